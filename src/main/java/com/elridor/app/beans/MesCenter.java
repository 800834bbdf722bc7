package com.elridor.app.beans;

/**
 * Message entry with all fields stored as strings.
 */
public class MesCenter {
	public String mes_title;// 消息标题
	public String mes_time;// 消息时间
	public String mes_detail;// 消息详情

}
