package com.elridor.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elridor.util.UIUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

/**
 * 底部分享面板：选择平台后把标题、文字、链接和图片交给友盟分享服务。
 */
public class CustomShareBoard extends PopupWindow {
	private final Activity activity;
	private final String title, content, url;
	private final UMImage image;
	private final UMSocialService controller;
	private String timelineTitle = "";
	private SnsPostListener listener;

	public CustomShareBoard(Activity activity, String title, String content, String url, UMImage image,
			UMSocialService controller) {
		super(activity);
		this.activity = activity;
		this.title = title;
		this.content = content;
		this.url = url;
		this.image = image;
		this.controller = controller;

		LinearLayout panel = new LinearLayout(activity);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		panel.addView(item("分享到", null));
		LinearLayout row = new LinearLayout(activity);
		row.addView(item("微信好友", SHARE_MEDIA.WEIXIN), weight());
		row.addView(item("微信朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE), weight());
		row.addView(item("QQ", SHARE_MEDIA.QQ), weight());
		row.addView(item("新浪微博", SHARE_MEDIA.SINA), weight());
		panel.addView(row);
		TextView cancel = item("取消", null);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		panel.addView(cancel);

		setContentView(panel);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/** 朋友圈只显示标题，可单独指定 */
	public void setTimelineTitle(String timelineTitle) {
		this.timelineTitle = timelineTitle;
	}

	public void setShareListener(SnsPostListener listener) {
		this.listener = listener;
	}

	/**
	 * Width 0 with weight 1 lets the four platform cells split the row evenly, whatever their text
	 * length.
	 */
	private LinearLayout.LayoutParams weight() {
		return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
	}

	/**
	 * Builds one centred text cell. With a platform, a tap closes the board first and then shares.
	 * A null platform gives a plain label, used for the header and the cancel row.
	 */
	private TextView item(String text, final SHARE_MEDIA platform) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.DKGRAY);
		int p = UIUtils.dip2px(15);
		tv.setPadding(0, p, 0, p);
		if (platform != null) {
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					share(platform);
				}
			});
		}
		return tv;
	}

	private void share(SHARE_MEDIA platform) {
		// With no image given, an empty UMImage is still built, because the title and target URL
		// are carried on the media object.
		UMImage media = image != null ? image : new UMImage(activity, (String) null);
		// The separate title applies only to WeChat Moments and only when it is non-empty. A null
		// or empty timelineTitle falls back to the normal title.
		boolean timeline = platform == SHARE_MEDIA.WEIXIN_CIRCLE && !TextUtils.isEmpty(timelineTitle);
		media.setTitle(timeline ? timelineTitle : title);
		media.setTargetUrl(url);
		// The shared controller keeps the last content and media, so both are set again before
		// every postShare.
		controller.setShareContent(content);
		controller.setShareMedia(media);
		controller.postShare(activity, platform, listener);
	}
}
