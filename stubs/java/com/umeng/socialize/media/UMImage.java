// Stand-in for the Umeng share SDK: no network; only holds what the share hands over.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private String title;
	private String targetUrl;

	public UMImage(Context context, int resId) {
	}

	public UMImage(Context context, String imageUrl) {
	}

	/** 分享卡片的标题 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/** 点开分享后打开的链接 */
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}
