/*
 * Shows the logged-in user's coupon list, fetched from the server each time the screen comes to
 * the foreground. onCreate either finishes at once for a logged-out user or binds the views.
 * onResume then runs initData, which builds a JSON body from the golfer id, api key and locale
 * "2". That body is encrypted and POSTed by getDataFromNet. A successful reply goes through
 * parseJson into ticketinfos, and initDataFromJson then shows either the list or the empty layout;
 * the progress dialog is dismissed on success and on failure.
 */
package com.elridor.app.aboutmy;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.TicketCenterInfo;
import com.elridor.util.CryptoUtil;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乐票中心
 */
public class LeTicketCenter extends BaseActivity implements
		View.OnClickListener {

	private ProgressDialog pDialog;
	private ImageView iv_back;
	/**
	 * Holds the "msg" list from the latest parsed reply; initDataFromJson treats null the same as
	 * an empty list and shows the empty layout.
	 */
	private List<TicketCenterInfo.Msg> ticketinfos = null;
	private ListView ll_leticket;
	private LinearLayout ll_LeTicket_center_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_leticket_center);
		// When not logged in, this class name is recorded in Utils.preActivityName and the screen
		// closes before any view lookup or request runs.
		if (!isLogin()) {
			Utils.preActivityName = this.getClass().getName();
			finish();
			return;
		}
		initView();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate re-fetches the list every time the screen resumes.
		initData();
	}

	private void initData() {
		pDialog = ProgressDialog.show(this, "",
				getResources().getString(R.string.loading_title));
		RequestParams params = new RequestParams();
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("encryptedGolferId", userInfo.encryptedGolferId);
			jsonObject.put("apiKey", userInfo.apiKey);
			jsonObject.put("localeId", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON is encrypted first and the ciphertext URL-encoded, so the server receives a
		// single form field named "result".
		params.addBodyParameter("result", URLEncoder.encode(CryptoUtil.encrypt(jsonObject.toString())));
		System.out.println(jsonObject);
		getDataFromNet(params);
	}

	private void getDataFromNet(RequestParams params) {
		HttpUtils_2 httpUtils = new HttpUtils_2();
		String url = NetWork.TEEKARTURL + "QueryGolferCouponCenter/";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						CustomToast.showToast(LeTicketCenter.this, "网络超时", 1000);
						dimissDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// parseJson must run first because initDataFromJson reads the ticketinfos
						// it sets.
						parseJson(responseInfo.result);
						initDataFromJson();
						dimissDialog();

					}
				});

	}
	
	private void dimissDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			// Nulling the field makes a second call a no-op.
			pDialog = null;
		}
	}

	protected void initDataFromJson() {
		if (ticketinfos != null && !ticketinfos.isEmpty()) {
			ll_LeTicket_center_empty.setVisibility(View.GONE);
			ll_leticket.setVisibility(View.VISIBLE);
			MyLeCenterAdapter myLeCenterAdapter = new MyLeCenterAdapter(
					LeTicketCenter.this, ticketinfos);
			ll_leticket.setAdapter(myLeCenterAdapter);

		} else {
			ll_LeTicket_center_empty.setVisibility(View.VISIBLE);
			ll_leticket.setVisibility(View.GONE);

		}

	}

	protected void parseJson(String result) {
		// A null body leaves ticketinfos at whatever the previous reply set.
		if (result != null) {
			Gson gson = new Gson();
			TicketCenterInfo fromJson = gson.fromJson(result,
					TicketCenterInfo.class);
			Log.i("leticketCenter", fromJson.toString());
			ticketinfos = fromJson.msg;

		}
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(UIUtils.getString(R.string.title_getleticket));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_leticket = (ListView) findViewById(R.id.ll_leticket);
		
		ll_LeTicket_center_empty = (LinearLayout) findViewById(R.id.ll_LeTicket_center_empty);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
		
	}
}
