/*
 * Pauses image loading while a list scrolls or flings, by installing a PauseOnScrollListener built
 * from the shared imageLoader. The two flags persist across recreation. Subclasses must assign
 * xListView before onResume runs.
 */
package com.elridor.app.image;

import android.os.Bundle;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class AbsListViewBaseActivity extends ImageBaseActivity {

	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	protected boolean pauseOnScroll = false;
	/**
	 * Defaults: loading continues during a slow scroll and pauses during a fling.
	 */
	protected boolean pauseOnFling = true;
	protected AbsListView xListView;


	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		applyScrollListener();
	}

	/**
	 * A fresh listener is set on every resume; a null xListView throws NullPointerException here.
	 */
	private void applyScrollListener() {
		xListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
	}

	@Override
	protected void onDestroy() {
	
		super.onDestroy();
	}


}
