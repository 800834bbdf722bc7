package com.elridor.util;

import android.app.Activity;
import android.view.Gravity;

import com.elridor.app.CustomShareBoard;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * 分享：弹出底部分享面板（CustomShareBoard）。
 * setShareListener 设置的回调对下一次分享生效（可以在另一个实例上、在 showShare 之后设置），
 * 每次 showShare 先清掉上一次的回调。
 */
public class MyShareUtils {
	private static SocializeListeners.SnsPostListener shareListener;
	private final Activity activity;

	public MyShareUtils(Activity activity) {
		this.activity = activity;
	}

	/** timelineTitle：朋友圈标题，空串时用 title */
	public void showShare(String title, String text, String url, UMImage image, String timelineTitle) {
		shareListener = null;
		CustomShareBoard board = new CustomShareBoard(activity, title, text, url, image,
				UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL));
		board.setTimelineTitle(timelineTitle);
		board.setShareListener(new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				if (shareListener != null) {
					shareListener.onStart();
				}
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				SocializeListeners.SnsPostListener l = shareListener;
				shareListener = null;
				if (l != null) {
					l.onComplete(platform, eCode, entity);
				}
			}
		});
		board.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	public void setShareListener(SocializeListeners.SnsPostListener listener) {
		shareListener = listener;
	}
}
