// Stand-in for the Umeng share SDK: a share opens nothing and needs no network. It is recorded in
// lastShare and reported to the caller's listener on the main thread: code 200 (done) if shareDone is set,
// else 40000 (cancelled by the user). Only a test's own call may set shareDone.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	/** 一次分享交出去的内容 */
	public static class Share {
		public final SHARE_MEDIA platform;
		public final String title;
		public final String text;
		public final String url;

		Share(SHARE_MEDIA platform, String title, String text, String url) {
			this.platform = platform;
			this.title = title;
			this.text = text;
			this.url = url;
		}
	}

	/** 最近一次分享；没有分享过时为 null */
	public static volatile Share lastShare;
	/** false：分享按用户取消上报（40000）；true：按成功上报（200） */
	public static volatile boolean shareDone;

	private String content;
	private UMImage media;

	UMSocialService() {
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareMedia(UMImage media) {
		this.media = media;
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
		lastShare = new Share(platform, media == null ? null : media.getTitle(), content,
				media == null ? null : media.getTargetUrl());
		final int code = shareDone ? 200 : 40000;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStart();
					listener.onComplete(platform, code, new SocializeEntity());
				}
			}
		});
	}
}
