/*
 * Shows the logged-in user's balance, the day count from the server, and a paged list of cost
 * records. onResume resets to page 1, clears the shared costList and calls initData. The load-more
 * callback advances page and calls initData again, while isLoading keeps requests from
 * overlapping. Each response is parsed with Gson into PayDetailInfo, and its records are appended
 * to costList, which the adapter displays. If the user is not logged in, the class name is saved
 * in Utils.preActivityName and the activity finishes.
 */
package com.elridor.app.aboutmy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.PayDetailInfo;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.view.MyLoadMore;

import java.util.ArrayList;
import java.util.List;

public class PayDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private ListView lv_paydetail;
	/**
	 * Requested page number, starting at 1; it is advanced before a load-more request and stepped
	 * back when the request fails.
	 */
	private int page = 1;
	private PayDetailAdapter adapter;
	private TextView tv_day;
	private TextView tv_credits;
	private Button bt_summit;
	private ArrayList<PayDetailInfo.CostMsg> costList = new ArrayList<PayDetailInfo.CostMsg>();
	/**
	 * True from the start of initData until its onFinished runs; it blocks both new requests and
	 * page advances.
	 */
	private boolean isLoading;
	private RelativeLayout rl_empty_state;//空白状态
	private MyLoadMore myloadMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_paydetail);

		if (!isLogin()) {
			Utils.preActivityName = this.getClass().getName();
			finish();
		} else {
			initTitle();
			initView();
			myloadMore = new MyLoadMore(this, lv_paydetail, adapter);
			myloadMore.setOnVertivalListViewListener(new MyLoadMore.onVerticalListViewListener() {

				@Override
				public void onRefresh() {
					
				}
				
				@Override
				public void onLoadMore() {
					// Page is advanced only when no request is running, so two scroll events
					// cannot skip a page.
					if(!isLoading){
						page++;
						initData();
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads from the first page; without the clear, page 1 would
		// be appended twice.
		page = 1 ;
		if(costList != null)
		costList.clear();
		if(adapter != null)
		adapter.notifyDataSetChanged();
		initData();
	}

	private void initData() {
		if (!isLoading) {
			isLoading = true;
			NetWork.NetWorkQueryGolferCreditsNewTask task = new NetWork.NetWorkQueryGolferCreditsNewTask();
			task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

				@Override
				public void onFinished(NetWork.NetWorkTask task) {
					isLoading = false;
					if (task.mCode == 1) {
						
						// The parsed JSON comes from Utils.infoString, where the finished task
						// leaves its response, not from the task object.
						String result = Utils.infoString;
						Gson gson = new Gson();
						PayDetailInfo payDetailInfo = gson.fromJson(result, PayDetailInfo.class);
						List<PayDetailInfo.CostMsg> costListNew = payDetailInfo.costMsg;
						
						tv_credits.setText("" + payDetailInfo.credits);
						tv_day.setText("亲爱的,乐挥已陪伴你走过"+payDetailInfo.day+"天");
						
						// An empty page ends loading more, but the empty result is still appended
						// below, so the empty state is decided by the total list.
						if(costListNew.size() == 0){
							myloadMore.setHasNoMoreData(true);
						}
						costList.addAll(costListNew);
						
						if(costList.size() > 0){
							rl_empty_state.setVisibility(View.GONE);
							
						}else{
							rl_empty_state.setVisibility(View.VISIBLE);
						}
						// initView attached a null adapter, so the first successful load creates
						// one. Later loads pass the same costList and refresh it.
						if(adapter == null){
							adapter = new PayDetailAdapter(PayDetailActivity.this,costList);
							lv_paydetail.setAdapter(adapter);
						}else{
							adapter.setData(costList);
							adapter.notifyDataSetChanged();
						}
						
					myloadMore.setLoadMoreFinished(true);

					}else if (task.mCode == 0) {
						CustomToast.showToast(PayDetailActivity.this,task.error,1000);
						// Example: a load-more for page 3 fails, so page returns to 2, and the
						// next onLoadMore asks for page 3 again.
						page--;
						myloadMore.setLoadMoreFinished(false);

					} else if (task.mCode == -2) {
						CustomToast.showToast(PayDetailActivity.this,getResources().getString(R.string.failConetService),1000);
						page--;
						myloadMore.setLoadMoreFinished(false);

					} 
				}
			});
			Utils.UserInfo userinfo = Utils.GetUserInfo();
			task.encryptedGolferId = userinfo.encryptedGolferId;
			task.apiKey = userinfo.apiKey;
			task.page = page;
			//一页显示10条
			task.count = 10;
			task.execute();
		}
	}

	private void initTitle() {
	    ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
	    TextView tv_title = (TextView) findViewById(R.id.tv_title);
	    iv_back.setVisibility(View.VISIBLE);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText(UIUtils.getString(R.string.title_yue));
		
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText(UIUtils.getString(R.string.yue_des));
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            Utils.gotoWebViewActivity(PayDetailActivity.this, NetWork.TK_CREDITSURL, UIUtils.getString(R.string.yue_des));
	        }
        });
	}

	private void initView() {
		bt_summit = (Button) findViewById(R.id.bt_summit);
		bt_summit.setOnClickListener(this);
		
		lv_paydetail = (ListView) this.findViewById(R.id.lv_paydetail);
		// The header row carries the day count and balance views, which the responses fill in.
		View headView = View.inflate(this, R.layout.activity_paydetail_head, null);
		lv_paydetail.setAdapter(adapter);
		lv_paydetail.addHeaderView(headView);
		tv_day = (TextView) headView.findViewById(R.id.tv_day);
		tv_credits = (TextView) headView.findViewById(R.id.tv_credits);
		
		rl_empty_state = (RelativeLayout) findViewById(R.id.rl_home);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_summit://进入支付界面
			Intent intent = new Intent(this, MyPaymentActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
}
