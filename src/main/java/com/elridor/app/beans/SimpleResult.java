/*
 * Status and message pair. states is a string, so codes are compared as text.
 */
package com.elridor.app.beans;

public class SimpleResult {
	public String states;// 反馈提交成功状态：1=成功，-1=失败,2=手机号已经被删除
	public String msg;
}
