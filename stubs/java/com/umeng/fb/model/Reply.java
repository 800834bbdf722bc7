// Stand-in for the Umeng feedback SDK: no network.
package com.umeng.fb.model;

public class Reply {
	public final String content;

	Reply(String content) {
		this.content = content;
	}
}
