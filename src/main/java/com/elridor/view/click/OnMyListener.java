/*
 * Callback interface with one argument-free method that signals a change.
 */
package com.elridor.view.click;

public interface OnMyListener
{

	public void myChange();

}
