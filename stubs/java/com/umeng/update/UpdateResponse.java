// Stand-in for the Umeng update SDK: no network.
package com.umeng.update;

public class UpdateResponse {
	public String version;
}
