/*
 * Response pair of status and message, both kept as strings.
 */
package com.elridor.app.beans;

public class LeTicketGet {
	public String status;
	public String msg;
}
