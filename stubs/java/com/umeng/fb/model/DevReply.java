// Stand-in for the Umeng feedback SDK: no network; no developer reply ever arrives.
package com.umeng.fb.model;

public class DevReply extends Reply {

	DevReply(String content) {
		super(content);
	}
}
