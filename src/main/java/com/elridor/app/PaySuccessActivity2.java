/*
 * Shows a second payment-success screen that, for the bookId extra, asks the server for a share
 * gift offer. The listener reads the reply from the static Utils.infoString. An empty reply keeps
 * the share panel hidden; otherwise Gson maps the reply into SuccessInfo, and its title and
 * description fill the panel. Tapping the share title opens a share panel with the "name" extra as
 * text and the offer's content and URL, and a share that reports code 200 submits the points task.
 * The back arrow and the back key both open MainTabActivity and close this screen.
 */
package com.elridor.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elridor.app.beans.QueryProductByFinishinfo;
import com.elridor.app.beans.SuccessInfo;
import com.elridor.util.CustomToast;
import com.elridor.util.MyShareUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class PaySuccessActivity2 extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back;
	private TextView tv_title,tv_share_title,tv_share_desc;
	private LinearLayout ll_share;
	private String bookId;
	private ProgressDialog pDialog;
	/**
	 * Assigned only when the reply is non-empty; onClick reads its shareContent and shareUrl.
	 */
	private SuccessInfo successInfo;
	/**
	 * From the "name" extra; used as the main share text.
	 */
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_success2);

		initTitle();
		initView();
		Intent intent = getIntent();
		bookId = intent.getStringExtra("bookId");
		name=intent.getStringExtra("name");

		// Sent whatever bookId holds, since it is not checked here.
		getDataFromNet();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Shows a modal loading dialog and runs the gift query; the listener dismisses the dialog and
	 * decides whether the share panel appears.
	 */
	private void getDataFromNet() {

		// 发送网络请求,根据bookId获取赠送的分享信息
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
	NetWork.DrGetGiftByFinishProductTask queryProductByFinishBookingTask = new NetWork.DrGetGiftByFinishProductTask();

		queryProductByFinishBookingTask.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			private QueryProductByFinishinfo productByFinishinfo;

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;// 任务执行完后将pDialog置空
				}
				if (task.mCode == 1) {
					// 返回成功
					String jsonResult = Utils.infoString;
					// A null or empty Utils.infoString means no share offer. The string is not
					// reset here, so it keeps its value after this callback.
					if(TextUtils.isEmpty(jsonResult)){
						//没有推荐分享内容
						ll_share.setVisibility(View.GONE);
					}else{
						ll_share.setVisibility(View.VISIBLE);
						Gson gson=new Gson();
						// Gson fills SuccessInfo fields by matching JSON keys to field names, such
						// as btTitle and desc.
						successInfo = gson.fromJson(jsonResult, SuccessInfo.class);
						tv_share_title.setText(successInfo.btTitle);
						tv_share_desc.setText(successInfo.desc);

					}

				} else if (task.mCode == 0) {
					// 返回失败信息
					CustomToast.showToast(PaySuccessActivity2.this, task.error, 1000);
				} else if (task.mCode == -2) {
					// 连接服务器失败,网络出现问题
					CustomToast.showToast(PaySuccessActivity2.this, getResources().getString(R.string.failConetService), 1000);
				}
			}
		});

		Utils.UserInfo user = Utils.GetUserInfo();
		queryProductByFinishBookingTask.encryptedGolferId = user.encryptedGolferId;
		queryProductByFinishBookingTask.apiKey = user.apiKey;
		// The booking id goes in the task's bookingId field, next to the user's encrypted id and
		// apiKey.
		queryProductByFinishBookingTask.bookingId = bookId;
		queryProductByFinishBookingTask.execute();
	}

	private void initView() {
		tv_share_title=(TextView)findViewById(R.id.tv_share_title);
		tv_share_title.setOnClickListener(this);
		tv_share_desc=(TextView)findViewById(R.id.tv_share_desc);
		ll_share=(LinearLayout)findViewById(R.id.ll_share);

		// Hidden until a non-empty reply arrives, so nothing shows while loading or when there is
		// no offer.
		ll_share.setVisibility(View.GONE);

	}

	/**
	 * 初始化顶部view
	 *
	 */
	private void initTitle() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// The back arrow is made visible here rather than relying on the layout.
		iv_back.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					startActivity(new Intent(PaySuccessActivity2.this,MainTabActivity.class));
					finish();
			}
		});
		tv_title.setText(UIUtils.getString(R.string.pay_success));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Share text is the "name" extra, while the extra text and link come from the server's
		// SuccessInfo.
		case R.id.tv_share_title:
			String content = name;
			String content_extra=successInfo.shareContent;
			String groundUrl=successInfo.shareUrl;
			UMImage urlImage = new UMImage(this, R.drawable.app_logo_share);
			MyShareUtils share=new MyShareUtils(this);
			share.showShare(content, content_extra,groundUrl, urlImage,"");
			new MyShareUtils(this).setShareListener(new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {
				}
				@Override
				public void onComplete(SHARE_MEDIA shareMedia, int eCode, SocializeEntity socializeEntity) {
					// A 200 result submits the points task; any other code shows a share-failed
					// toast.
					if (eCode == 200) {//分享成功
						Utils.dosubmitPointTask(PaySuccessActivity2.this);
					} else {
						CustomToast.showToast("分享失败");
					}
				}
			});

			break;

		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key acts like the back arrow; other keys only get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(PaySuccessActivity2.this,MainTabActivity.class));
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
