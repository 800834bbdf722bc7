/*
 * Shows the payment-success screen for a booking and fills it from the launching intent's extras.
 * activityStr picks the wording for three cases: "travel", "match", and anything else, which uses
 * the tee-time texts. When bookId is non-empty, getDataFromNet asks the server for a coupon
 * granted with the booking. The listener reads the reply from the shared static Utils.infoString,
 * fills the coupon panel or hides it, then clears that string. The back arrow and the back key
 * both open MainTabActivity and close this screen. The share button opens a share panel, and a
 * share that reports code 200 submits the points task.
 */
package com.elridor.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elridor.app.beans.QueryProductByFinishinfo;
import com.elridor.util.CustomToast;
import com.elridor.util.MyShareUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back;
	private TextView tv_title;

	private TextView tv_paysuccess_info;
	private TextView tv_courseTime;
	private TextView tv_courseName;
	private TextView tv_teepersons;
	private TextView tv_couponInfo;
	private TextView tv_couponEndDate;
	private TextView tv_couponMoney;

	private TextView tv_share_ledou;// 分享送乐豆
	private LinearLayout ll_songquan;

	private String teetime;// 球场起球时间
	private String seletedPartnerList;
	private String courseName;
	private String names;
	/**
	 * Encrypted booking id from the "bookId" extra; when it is null or empty no coupon request is
	 * sent and the coupon panel keeps its layout default.
	 */
	private String bookId;
	private ProgressDialog pDialog;
	/**
	 * Booking kind from the "activityStr" extra; compared to "travel" and "match" for the labels
	 * and also sent with the coupon request.
	 */
	private String activityStr;

	/**
	 * The empty default is replaced in onCreate by the "matchbookId" extra, which is null when the
	 * intent lacks it.
	 */
	private String matchbookId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_success);

		initTitle();
		initView();
		Intent intent = getIntent();
		intent.getStringExtra("info");

		courseName=intent.getStringExtra("courseName");
		teetime = intent.getStringExtra("teetime");
		bookId = intent.getStringExtra("bookId");
		matchbookId=intent.getStringExtra("matchbookId");
		names = intent.getStringExtra("names");
		activityStr=intent.getStringExtra("activityStr");

		// Runs after initView and after the extras are read, because it writes those extras into
		// the views that initView looked up.
		initData();

		//获取网络请求获取赠送的乐豆
		if(!TextUtils.isEmpty(bookId)){
			//如果bookId不为空
			getDataFromNet();
		}


		//设置文字信息
		if(activityStr.equals("travel")){
			// Same three-way choice as initData: "travel", "match", and otherwise the tee-time
			// message.
			tv_paysuccess_info.setText(UIUtils.getString(R.string.pay_success_travel));
		}else if(activityStr.equals("match")){
			tv_paysuccess_info.setText(UIUtils.getString(R.string.pay_success_match));
		}else{
			tv_paysuccess_info.setText(UIUtils.getString(R.string.pay_success_tee));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Shows a modal loading dialog, then runs the coupon query for bookId; everything after that
	 * happens in the listener, on the task's completion.
	 */
	private void getDataFromNet() {

		// 发送网络请求,根据bookId获取赠送的电子券信息
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
	NetWork.NetWorkQueryProductByFinishBookingTask queryProductByFinishBookingTask = new NetWork.NetWorkQueryProductByFinishBookingTask();

		queryProductByFinishBookingTask.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			private QueryProductByFinishinfo productByFinishinfo;

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				// Dismissed in every outcome and then nulled, so the field never refers to a
				// closed dialog.
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;// 任务执行完后将pDialog置空
				}
				// 1 means success, 0 a server-side error whose text is in task.error, and -2 a
				// failed connection; any other code only closes the dialog.
				if (task.mCode == 1) {
					// 返回成功
					String  jsonResult = Utils.infoString;
					productByFinishinfo = new QueryProductByFinishinfo();
					try {
						// 解析数据
						JSONObject obj = new JSONObject(jsonResult);
						JSONArray jsonArray = obj.getJSONArray("msg");
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						JSONArray couponMsg = jsonObject.getJSONArray("couponMsg");

						JSONObject couponMsgs = couponMsg.getJSONObject(0);
						// A first coupon entry that is an empty object {} means no coupon was
						// granted, so the panel is hidden.
						if(couponMsgs!=null&&!couponMsgs.toString().equals("{}")&&!couponMsgs.toString().equals("")){
							ll_songquan.setVisibility(View.VISIBLE);
							productByFinishinfo.summaryDesc=couponMsgs.getString("summaryDesc");
							productByFinishinfo.couponEndDate=couponMsgs.getString("couponEndDate");
							productByFinishinfo.detailDesc=couponMsgs.getString("detailDesc");
							productByFinishinfo.cost=couponMsgs.getInt("cost");

							tv_couponInfo.setText(productByFinishinfo.detailDesc);
							// Prefixes the currency sign to the integer cost, so a cost of 50
							// shows as ￥50.
							tv_couponMoney.setText("\uffe5"+productByFinishinfo.cost);
							tv_couponEndDate.setText(UIUtils.getString(R.string.valid_to)+productByFinishinfo.couponEndDate);
						}else{
							ll_songquan.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Runs whether parsing succeeded or failed, so a later task never reads
						// this stale reply.
						Utils.infoString = "";
					}
				} else if (task.mCode == 0) {
					// 返回失败信息
					CustomToast.showToast(PaySuccessActivity.this, task.error, 1000);
				} else if (task.mCode == -2) {
					// 连接服务器失败,网络出现问题
					CustomToast.showToast(PaySuccessActivity.this, getResources().getString(R.string.failConetService), 1000);
				}
			}
		});

		// The request carries the current user's encrypted id and apiKey along with the booking id
		// and kind. The listener is set before execute so that the result is delivered to it.
		Utils.UserInfo user = Utils.GetUserInfo();
		queryProductByFinishBookingTask.encryptedGolferId = user.encryptedGolferId;
		queryProductByFinishBookingTask.apiKey = user.apiKey;
		queryProductByFinishBookingTask.encryptedBookId = bookId;
		queryProductByFinishBookingTask.activityStr=activityStr;
		queryProductByFinishBookingTask.execute();
	}

	/**
	 * Each line is a grey (#919191) caption, a colon and spaces, then the value, rendered by
	 * Html.fromHtml. A null extra is concatenated as the text "null".
	 */
	private void initData() {
		if(activityStr.equals("travel")){
			tv_courseTime.setText(Html
				.fromHtml("<font color=\"#919191\">"+UIUtils.getString(R.string.pay_time_travel)+":  </font>" + teetime));
			tv_courseName.setText(Html
				.fromHtml("<font color=\"#919191\">"+UIUtils.getString(R.string.pay_name_travel)+":  </font>" + courseName));

		}else if(activityStr.equals("match")){
			tv_courseTime.setText(Html
				.fromHtml("<font color=\"#919191\">"+UIUtils.getString(R.string.pay_time_match)+":  </font>" + teetime));
			tv_courseName.setText(Html
				.fromHtml("<font color=\"#919191\">"+UIUtils.getString(R.string.pay_name_match)+":  </font>" + courseName));

		}else{
			tv_courseTime.setText(Html
				.fromHtml("<font color=\"#919191\">"+UIUtils.getString(R.string.pay_time_tee)+":  </font>" + teetime));
			tv_courseName.setText(Html
				.fromHtml("<font color=\"#919191\">"+UIUtils.getString(R.string.pay_name_tee)+":  </font>" + courseName));

		}
		// The companions line uses the same caption for every booking kind.
		tv_teepersons.setText(Html
			.fromHtml("<font color=\"#919191\">"+UIUtils.getString(R.string.pay_people)+":   </font>" + names));
		// The only click wiring for the share button; onClick dispatches it by view id.
		tv_share_ledou.setOnClickListener(this);
	}

	private void initView() {
		tv_paysuccess_info=(TextView)findViewById(R.id.tv_paysuccess_info);
		tv_courseTime = (TextView) findViewById(R.id.tv_courseTime);
		tv_courseName = (TextView) findViewById(R.id.tv_courseName);
		tv_teepersons = (TextView) findViewById(R.id.tv_teepersons);// 同行球友
		tv_couponInfo = (TextView) findViewById(R.id.tv_couponInfo);// 电子券信息

		tv_couponEndDate = (TextView) findViewById(R.id.tv_couponEndDate);// 电子券有效期
		tv_couponMoney = (TextView) findViewById(R.id.tv_couponMoney);// 电子券金额

		tv_share_ledou=(TextView)findViewById(R.id.tv_share_ledou);

	  ll_songquan=(LinearLayout)findViewById(R.id.ll_songquan);
	}

	/**
	 * 初始化顶部view
	 *
	 */
	private void initTitle() {
		// The back arrow opens MainTabActivity, then finishes this screen.
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PaySuccessActivity.this,MainTabActivity.class));
				finish();
			}
		});
		tv_title.setText(UIUtils.getString(R.string.pay_success));
	}

	@Override
	public void onClick(View v) {
		// Only the share button is handled here; other ids fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.tv_share_ledou:// 分享
			String content = UIUtils.getString(R.string.share_content);
			String content_extra=UIUtils.getString(R.string.share_content);
			// The shared link is the fixed NetWork.elridorWeb address, and both content and
			// content_extra are the same share_content string.
			String groundUrl=NetWork.elridorWeb;
			UMImage urlImage = new UMImage(this, R.drawable.app_logo_share);
			MyShareUtils share=new MyShareUtils(this);
			share.showShare(content, content_extra,groundUrl, urlImage, "");
		  new MyShareUtils(this).setShareListener(new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {
				}
				@Override
				public void onComplete(SHARE_MEDIA shareMedia, int eCode, SocializeEntity socializeEntity) {
					// A 200 result submits the points task for this activity; any other code shows
					// a share-failed toast.
					if (eCode == 200) {//分享成功
								Utils.dosubmitPointTask(PaySuccessActivity.this);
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
		// The back key behaves like the back arrow; other keys only reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				startActivity(new Intent(PaySuccessActivity.this,MainTabActivity.class));
				finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
