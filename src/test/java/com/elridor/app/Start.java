package com.elridor.app;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * The README's start: runs the app from its launcher against the backend in stubs/, follows each activity it starts,
 * and prints every screen reached (a picture of each goes to target/screens/). On the guide it taps through to the
 * last page's button, as a first-time user does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Backend backend = Host.startBackend();
		try {
			Activity screen = Host.launch();
			while (screen != null) {
				Host.show(screen);
				// Two seconds covers the loading screen's delay before it starts the next
				// activity; the tests wait 1700 ms for the same step.
				Host.run(2000);
				// Only the guide waits for a tap. The loop ends when follow gives null.
				if (screen instanceof GuideActivity) {
					Host.swipeToLastPage(screen);
					Host.tap(screen.findViewById(R.id.bt_login));
				}
				screen = Host.follow();
			}
		} finally {
			// The backend is stopped even when a screen throws, so the next run can start its own.
			backend.stop();
		}
	}
}
