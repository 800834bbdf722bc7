/*
 * Claims a single coupon whose encrypted id arrives as the "encryptedId" intent extra. onCreate
 * binds the views, then initData wires the two result buttons, reads the id and fires a POST. The
 * request body is a JSON object of user credentials, locale and coupon id, encrypted with
 * CryptoUtil, URL-encoded and sent as the "result" field. On success, Gson parses the reply into
 * fromJson and initDataFromJson shows success or failure based on the reply's msg; on a network
 * failure a timeout toast is shown. The buttons either close the screen, open MyLeTicketActivity,
 * or open the coupon rules page in a web view.
 */
package com.elridor.app.aboutmy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.LeTicketGet;
import com.elridor.util.CryptoUtil;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.Utils.UserInfo;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LeticketGetActivity extends BaseActivity implements OnClickListener {

	private TextView tv_state;
	private TextView tv_state_info;
	private TextView tv_state_back;
	private TextView tv_state_go;
	private TextView tv_title_ticket_rule;
	private ImageView iv_state_image;
	private ProgressDialog pDialog;
	/** 将json解析到bean类中 */
	private LeTicketGet fromJson;
	/**
	 * Read from the launching intent and sent to the server as couponId.
	 */
	private String encryptedId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_leticket_state);
		initView();
		// Must follow initView, because initData sets listeners on the views that initView finds.
		initData();

	}

	private void initData() {
		tv_state_back.setOnClickListener(this);
		tv_state_go.setOnClickListener(this);
		encryptedId = getIntent().getStringExtra("encryptedId");
		getDataFromNet();
	}

	/** 将数据加密拼接成请求字符串，联网领取优惠券 */
	private void getDataFromNet() {
		RequestParams params = new RequestParams();
		UserInfo localUser = Utils.GetUserInfo();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("encryptedGolferId", localUser.encryptedGolferId);
			jsonObject.put("apiKey", localUser.apiKey);
			// The locale is sent as the fixed value "2".
			jsonObject.put("localeId", "2");
			jsonObject.put("couponId", encryptedId);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// The whole JSON is encrypted first, and the cipher text is then URL-encoded into one body
		// parameter named "result".
		params.addBodyParameter("result", URLEncoder.encode(CryptoUtil.encrypt((jsonObject.toString()))));
		HttpUtils_2 httpUtils = new HttpUtils_2();
		String leticketUrl = NetWork.TEEKARTURL + "SubGolferCoupon/";
		httpUtils.send(HttpMethod.POST, leticketUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				CustomToast.showToast(LeticketGetActivity.this, "网络超时", 1000);
				// Both callbacks close the dialog, so it does not outlive the request whichever
				// way it ends.
				dimissDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				// Parsing must come before initDataFromJson, which reads the fromJson field that
				// parseJson fills.
				parseJson(result);
				initDataFromJson();
				dimissDialog();
			}

		});
	}

	private void dimissDialog() {
		// Checking for null and then clearing the field makes repeated calls harmless.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	/** 根据请求回来的数据解析不同的状态 */
	protected void initDataFromJson() {
		// The two buttons only become visible once a reply arrives. Only an exact match of msg
		// with the success text shows the success info and image; any other message shows the
		// failure text and image.
		String msg = fromJson.msg;
		tv_state.setText(msg);
		tv_state_go.setVisibility(View.VISIBLE);
		tv_state_back.setVisibility(View.VISIBLE);
		if (msg.equals("领取成功")) {
			tv_state_info.setText("优惠券将于5-10分钟之后,发送到您的账户");
			iv_state_image.setBackgroundResource(R.drawable.leticket_success);
		} else {
			tv_state_info.setText("领取失败");
			iv_state_image.setBackgroundResource(R.drawable.leticket_failed);
		}

	}

	/** 使用gson解析JSON字符串 */
	protected void parseJson(String result) {
		// A null reply leaves fromJson as it was.
		if (result != null) {
			Gson gson = new Gson();
			fromJson = gson.fromJson(result, LeTicketGet.class);
		}
	}

	private void initView() {
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_state_info = (TextView) findViewById(R.id.tv_state_info);
		tv_state_back = (TextView) findViewById(R.id.tv_state_back);
		tv_state_go = (TextView) findViewById(R.id.tv_state_go);
		iv_state_image = (ImageView) findViewById(R.id.iv_state_image);

		// initHead
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(UIUtils.getString(R.string.title_getleticket));
		// The header's share slot is reused as the link to the coupon rules page.
		TextView tv_title_ticket_rule = (TextView) findViewById(R.id.tv_title_ticket_share);
		tv_title_ticket_rule.setText(UIUtils.getString(R.string.leticket_des));
		tv_title_ticket_rule.setVisibility(View.VISIBLE);
		tv_title_ticket_rule.setOnClickListener(this);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_state_back:
			finish();
			break;
		case R.id.tv_state_go:
			// Finishing after opening the coupon list means Back from that list does not return to
			// this result screen.
			Intent intent = new Intent(LeticketGetActivity.this, MyLeTicketActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_title_ticket_share:
			String leticketUrl = NetWork.TK_COUPONSURL;
			Utils.gotoWebViewActivity(LeticketGetActivity.this, leticketUrl, UIUtils.getString(R.string.leticket_des));
			break;
		default:
			break;
		}

	}
}
