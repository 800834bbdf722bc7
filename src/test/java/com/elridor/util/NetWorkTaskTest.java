package com.elridor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTaskTest {

	/** The envelope's three outcomes: success, the server's error text, and an answer that is no JSON. */
	@Test
	public void parseJsonBodyReadsTheEnvelope() {
		NetWork.NetWorkLogin task = new NetWork.NetWorkLogin();
		// Status "#S" sets mCode to 1, while "#F" sets it to 0 and puts msg in error.
		task.ParseJsonBody("{\"status\":\"#S\",\"msg\":null}");
		assertEquals(1, task.mCode);
		task.ParseJsonBody("{\"status\":\"#F\",\"msg\":\"密码错误\"}");
		assertEquals(0, task.mCode);
		assertEquals("密码错误", task.error);
		// An empty body is not JSON, so the parser gives null and mCode -2.
		assertNull(task.ParseJsonBody(""));
		assertEquals(-2, task.mCode);
	}
}
