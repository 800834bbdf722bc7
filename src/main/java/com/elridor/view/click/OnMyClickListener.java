/*
 * Callback interface whose single method receives the View that was clicked.
 */
package com.elridor.view.click;

import android.view.View;

public interface OnMyClickListener
{

	public void myClick(View v);

}
