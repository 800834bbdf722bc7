/*
 * Shows one promotional banner in a dialog. The constructor stores the Activity and banner, and
 * onCreate inflates the layout, sizes the image and loads the banner's img URL into it. Tapping
 * the image or the go text logs an analytics event, passes the banner's type, data and title to
 * Utils.goAdActiviy, then dismisses the dialog. The close icon only dismisses.
 */
package com.elridor.view.popupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.R;
import com.elridor.app.beans.BannersInfoNew;
import com.elridor.util.ImageUtils;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class DialogHomeAd extends Dialog implements View.OnClickListener {

	private Activity context;
	private ImageView iv_dialog_show;
	private TextView tv_go;
	private ImageView iv_close;
	private ImageLoader imageLoader = ImageUtils.getImageLoader();
	private BannersInfoNew bannersInfo;

	public DialogHomeAd(Activity context, BannersInfoNew bannersInfo) {
		super(context, R.style.alert_dialogs);
		getWindow().setWindowAnimations(R.style.alpha_style);
		this.context = context;
		this.bannersInfo = bannersInfo;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_home);
		iv_dialog_show = (ImageView) findViewById(R.id.iv_dialog_show);
		tv_go = (TextView) findViewById(R.id.tv_go);
		iv_close = (ImageView) findViewById(R.id.iv_close);

		// The image height equals the full display width, while its width is 80% of that width. On
		// a 1080 px wide display this gives 864 x 1080.
		int height = context.getWindowManager().getDefaultDisplay().getWidth() * 1;
		android.view.ViewGroup.LayoutParams params2 = new RelativeLayout.LayoutParams(
				(int) (context.getWindowManager().getDefaultDisplay().getWidth() * 0.8),
				height);
		iv_dialog_show.setLayoutParams(params2);
		iv_dialog_show.setOnClickListener(this);
		tv_go.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		// With no banner or an empty img URL, nothing is loaded and the image view keeps whatever
		// the layout gives it.
		if (bannersInfo != null && !TextUtils.isEmpty(bannersInfo.img)) {
			imageLoader.displayImage(bannersInfo.img, iv_dialog_show);
		}
		
		// A type of 0 hides the go text, so only the image can be tapped. Any other type shows the
		// go text.
		if (bannersInfo.type==0) {
			tv_go.setVisibility(View.GONE);
		} else {
			tv_go.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		// The image and the go text run the same action, which logs the event, navigates and
		// closes. Only the close icon skips navigation.
		switch (v.getId()) {
		case R.id.iv_close:
			this.dismiss();
			break;
		case R.id.iv_dialog_show:
			MobclickAgent.onEvent(UIUtils.getContext(),"tk_main_tanchuang");
			Utils.goAdActiviy(context, bannersInfo.type, bannersInfo.data,bannersInfo.title);
			this.dismiss();
			break;
		case R.id.tv_go:
			MobclickAgent.onEvent(UIUtils.getContext(),"tk_main_tanchuang");
			Utils.goAdActiviy(context, bannersInfo.type, bannersInfo.data,bannersInfo.title);
			this.dismiss();
			break;

		default:
			break;
		}

	}
}
