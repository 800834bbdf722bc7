/*
 * Runs the "more" screen: version label and update check, about and help web pages, feedback,
 * sharing, language choice, edition switch and logout. onCreate injects the annotated views with
 * xUtils ViewUtils. initView then binds clicks and fills labels, and loadData starts an Umeng
 * update check whose callback writes the result into tv_more_text and sets NoNewVersion. onClick
 * dispatches on view id, and the update row reads NoNewVersion to skip a repeat check. Choosing a
 * language stores it under languageStr and restarts the app process. The two recommend queries
 * parse the first msg entry of the shared Utils.infoString into fields.
 */
package com.elridor.app.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elridor.app.BaseActivity;
import com.elridor.app.JspWebViewActivity;
import com.elridor.app.MainTabActivity;
import com.elridor.app.R;
import com.elridor.international.UI.InterMainTabActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.MyShareUtils;
import com.elridor.util.MyUtils;
import com.elridor.util.NetWork;
import com.elridor.util.NetWork.NetWorkQueryRecommendInfoTask;
import com.elridor.util.NetWork.NetWorkQueryRecommendMenuTask;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.NetWork.NetWorkTask.OnFinishedListener;
import com.elridor.util.SharePrefenceUtil;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.dialogutils.AdapterDialogSelectTxt.Item;
import com.elridor.util.dialogutils.DialogUtils;
import com.elridor.util.dialogutils.DialogUtils.OnDialogListener;
import com.elridor.util.dialogutils.DialogUtils.OnItemSelectListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：更多页面
 */
public class MoreActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.in_more_about_lh)
	private RelativeLayout in_more_about_lh;
	@ViewInject(R.id.in_more_feedback)
	private RelativeLayout in_more_feedback;
	@ViewInject(R.id.in_more_update)
	private RelativeLayout in_more_update;
	@ViewInject(R.id.in_more_share)
	private RelativeLayout in_more_share;
	@ViewInject(R.id.in_more_help)
	private RelativeLayout in_more_help;
	@ViewInject(R.id.in_more_language)
	private RelativeLayout in_more_language;
	@ViewInject(R.id.in_more_international)
	private RelativeLayout in_more_international;
	private TextView tv_banbenhao;
	private ImageView iv_back;
	private TextView tv_title;
	/**
	 * Set only by the loadData listener when Umeng reports status 1. Until that result arrives it
	 * stays false, so tapping the update row early starts a forced check.
	 */
	private Boolean NoNewVersion = false;
	private Bundle msavedInstanceState;
	@ViewInject(R.id.tv_logout)
	private TextView tv_logout;
	@ViewInject(R.id.tv_more_text)
	private TextView tv_more_text;
	private TextView tv_more_name;
	@ViewInject(R.id.tv_lanage)
	private TextView tv_lanage;
	private String title = "";
	private String url = "";

	/**
	 * Filled from the recommend menu response: 1 shows the recommend row, and any other value
	 * hides it.
	 */
	private int isShow = 0;
	private RelativeLayout in_more_tuijianyouli;
	private View view_tuijianyouli;
	/**
	 * Display name of the stored language, set in initView and passed to both select dialogs as
	 * their current value.
	 */
	private String defaultObject;
	private SharePrefenceUtil sharePrefenceUtil;
	private TextView tv_tuijian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msavedInstanceState = savedInstanceState;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);
		// Must run after setContentView, because the @ViewInject fields are looked up in the
		// inflated layout, and initView uses them straight away.
		ViewUtils.inject(this);
		
		initView();
		loadData();
		
		// Created after initView, which builds its own SharePrefenceUtil to read the language;
		// this field is first needed in the language dialog callback.
		sharePrefenceUtil = new SharePrefenceUtil();
	}

	protected String tuijian_title = "";
	protected String tuijian_url = "";

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadData() {
		// Checks on any network and turns off the SDK's own popup, so only the listener below
		// decides what the user sees.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				// Status 0: the label shows the findVersion text followed by updateInfo.version
				// inside full-width parentheses.
				case 0: // has update
					tv_more_text
							.setText("（" + UIUtils.getString(R.string.findVersion) + updateInfo.version
									+ "）");
					break;
				case 1: // has no update
					NoNewVersion = true;
					tv_more_text.setText("（" + UIUtils.getString(R.string.latestVersion) + "）");

					break;
				default:
					break;
				}
			}
		});
		// Starts the asynchronous check. The listener fires later and only touches tv_more_text
		// and NoNewVersion.
		UmengUpdateAgent.update(this);
	}

	private void initView() {
		// The logout entry is shown and clickable only when GetUserInfo returns a user; otherwise
		// it is removed from the layout.
		if (Utils.GetUserInfo()!=null) {
			tv_logout.setVisibility(View.VISIBLE);
			tv_logout.setOnClickListener(this);
		} else {
			tv_logout.setVisibility(View.GONE);
		}
		in_more_about_lh.setOnClickListener(this);
		in_more_feedback.setOnClickListener(this);
		in_more_update.setOnClickListener(this);
		in_more_share.setOnClickListener(this);
		in_more_help.setOnClickListener(this);
		in_more_language.setOnClickListener(this);
		in_more_international.setOnClickListener(this);
		tv_banbenhao = (TextView) findViewById(R.id.tv_banbenhao);
		
		// The label reads as the currentVersion string, a colon, then the value returned by
		// Utils.setBanBenHao.
		tv_banbenhao.setText(UIUtils.getString(R.string.currentVersion) + ":" + Utils.setBanBenHao(this));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.title_more));
		
		// "zh" and "en" map to their display names. Anything else, including the "default" written
		// by the language dialog or an absent key (read as ""), shows the auto option.
		String language = new SharePrefenceUtil().getString("languageStr","");
		if(language.equals("zh")){
			defaultObject = UIUtils.getString(R.string.language_zh);
		}else if(language.equals("en")){
			defaultObject = UIUtils.getString(R.string.language_en);
		}else{
			defaultObject = UIUtils.getString(R.string.language_auto);
		}
		tv_lanage.setText(defaultObject.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.tv_logout:// 退出登陆
			showAlertDialog();
			break;
		case R.id.in_more_about_lh:// 关于
			MobclickAgent.onEvent(this, "dianjiguanyulehuiwang");
			Intent intent = new Intent(this, JspWebViewActivity.class);
			intent.putExtra("url", NetWork.ABOUTMYTURL);
			intent.putExtra("title", UIUtils.getString(R.string.about_lehui));
			startActivity(intent);
			break;
		case R.id.in_more_feedback:// 意见反馈
			MobclickAgent.onEvent(this, "dianjiyijianfankui");
			startOtherActivity(FeedBackActivity.class);
			break;
		case R.id.in_more_update:// 版本更新
			// After a check has reported no update, tapping only repeats that message and does not
			// contact the server.
			if (NoNewVersion) {
				CustomToast.showToast(UIUtils.getString(R.string.latestVersion));
			} else {
				// Replaces the listener set in loadData, so from now on status 0 opens the SDK
				// update dialog instead of rewriting the label.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent
						.setUpdateListener(new UmengUpdateListener() {

							@Override
							public void onUpdateReturned(
									int updateStatus,
									UpdateResponse updateInfo) {
								switch (updateStatus) {
								case 0: // has update
									UmengUpdateAgent.showUpdateDialog(
											MoreActivity.this,
											updateInfo);
									break;
								default:
									break;
								}
							}
						});
				UmengUpdateAgent.forceUpdate(this);
			}
			break;

		case R.id.in_more_share:// 分享
			MobclickAgent.onEvent(this, "dianjifenxianggeiqiuyou");
			String title2 = UIUtils.getString(R.string.share_more_title);
			UMImage urlImage = new UMImage(MoreActivity.this,
					R.drawable.app_logo_share);
			String content2 = UIUtils.getString(R.string.share_more_content);
			String contentUrl = NetWork.elridorWeb;
			MyShareUtils myShare = new MyShareUtils(
					MoreActivity.this);
			myShare.showShare(title2, content2, contentUrl, urlImage, "");
			break;
		case R.id.in_more_help:// 帮助
			MobclickAgent.onEvent(this, "dianjibangzuzhongxin");
			Intent intentHelp = new Intent(this, JspWebViewActivity.class);
			intentHelp.putExtra("url", NetWork.HEEPCENTERURL);
			intentHelp.putExtra("title", UIUtils.getString(R.string.title_help));
			startActivity(intentHelp);
			break;
		case R.id.in_more_language://语言

			// The list order is auto, Chinese, English. The callback matches the selection by
			// display name, not by position.
			ArrayList<Item> items = new ArrayList<Item>();
			Item item = new Item();
			item.name = UIUtils.getString(R.string.language_zh);
			Item item1 = new Item();
			item1.name = UIUtils.getString(R.string.language_en);
			Item item2 = new Item();
			item2.name = UIUtils.getString(R.string.language_auto);
			items.add(item2);
			items.add(item);
			items.add(item1);
			DialogUtils.showSelectDialog(this,
					UIUtils.getString(R.string.language_select), items,defaultObject,
					new OnItemSelectListener() {

						@Override
						public void onItemSelected(Item selectItem) {
							if (selectItem.name.equals(UIUtils.getString(R.string.language_zh))) {
								MyUtils.switchLanguage("zh");
								sharePrefenceUtil.putString("languageStr", "zh");
								restart();
							} else if(selectItem.name.equals(UIUtils.getString(R.string.language_en))){
								MyUtils.switchLanguage("en");
								sharePrefenceUtil.putString("languageStr", "en");
								restart();
							}else{
								MyUtils.switchLanguage("default");
								sharePrefenceUtil.putString("languageStr", "default");
								restart();
							}
						}
					});
			break;
		case R.id.in_more_international://版本
			ArrayList<Item> itemsInter = new ArrayList<Item>();
			Item iteminter0 = new Item();
			iteminter0.name = "国内版";
			Item iteminter1 = new Item();
			iteminter1.name = "国际版";
			itemsInter.add(iteminter0);
			itemsInter.add(iteminter1);
			DialogUtils.showSelectDialog(this,
					UIUtils.getString(R.string.language_select), itemsInter,defaultObject,
					new OnItemSelectListener() {

						@Override
						public void onItemSelected(Item selectItem) {
							if (selectItem.name.equals("国内版")) {
								startActivity(new Intent(MoreActivity.this, MainTabActivity.class));
							} else if(selectItem.name.equals("国际版")){
								startActivity(new Intent(MoreActivity.this, InterMainTabActivity.class));
							}
						}
					});
			break;
			
		default:
			break;
		}
	}

	/**
	 * Starts a fresh MoreActivity in a new task with the activities above it cleared, then kills
	 * the current process and exits the VM. No state from the old process carries over.
	 */
	private void restart(){
		Intent it = new Intent(MoreActivity.this, MoreActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
        Process.killProcess(Process.myPid());
        System.exit(0);
	}
	
	/**
	 * Plain explicit-intent launch, used by the feedback row.
	 */
	public void startOtherActivity(Class<?> cls) {
		Intent in = new Intent(this, cls);
		startActivity(in);
	}

	private void showAlertDialog() {
		DialogUtils.showHintDialogTwo(this, UIUtils.getString(R.string.exit_userinfo), new OnDialogListener() {
			
			@Override
			public void onOk(View view) {
				// Runs before UserLogout, so both GetUserInfo calls here still see the signed-in
				// user, and the saved record keeps mAutoLogin set to false.
				Utils.GetUserInfo().mAutoLogin = false ;
				Utils.setUser(MoreActivity.this, Utils.GetUserInfo());
				Utils.UserLogout();
				// Stored credentials in the isFirstIn preferences are overwritten with empty
				// strings rather than removed.
				SharePrefenceUtil uitl = new SharePrefenceUtil(MoreActivity.this, "isFirstIn");
				uitl.putString("apiKey", "");
				uitl.putString("userPhone", "");
				uitl.putString("userPsw", "");
				MoreActivity.this.finish();
			}
			
			@Override
			public void onCancel(View view) {
				
			}
		});
	}
	
	private void QueryRecommendMenu() {
		NetWorkQueryRecommendMenuTask netWorkQueryRecommendMenuTask = new NetWorkQueryRecommendMenuTask();
		netWorkQueryRecommendMenuTask.setOnFinishedListener(new OnFinishedListener() {
			private String error;

			@Override
			public void onFinished(NetWorkTask task) {
				// mCode 1 parses the response. 0 shows task.error, -2 shows the failConetService
				// string, and any other code does nothing.
				if (task.mCode == 1) {
					// The response body comes through the static Utils.infoString, not the task.
					// The finally block clears it whether or not parsing succeeded.
					String jsonResult = Utils.infoString;
					try {
						JSONObject jsonObject = new JSONObject(jsonResult);
						JSONArray msgArray = jsonObject.getJSONArray("msg");
						// Only the first element of msg is read. An empty array throws
						// JSONException, which is only printed, and the row visibility is left
						// unchanged.
						JSONObject itemObject = msgArray.getJSONObject(0);
						if (null != itemObject && !"".equals(itemObject.toString())) {
							// If isShow or title is missing, the exception is thrown before the
							// visibility update, so the row keeps its current state.
							isShow = itemObject.getInt("isShow");
							title = itemObject.getString("title");
							
							if (isShow == 1) {
								in_more_tuijianyouli.setVisibility(View.VISIBLE);
								view_tuijianyouli.setVisibility(View.VISIBLE);
								tv_tuijian.setText(title);
							}else{
								in_more_tuijianyouli.setVisibility(View.GONE);
								view_tuijianyouli.setVisibility(View.GONE);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						Utils.infoString = "";
					}
				} else if (task.mCode == 0) {
					error = task.error;
					CustomToast.showToast(MoreActivity.this,error, 1000);
				} else if (task.mCode == -2) {
					CustomToast.showToast(MoreActivity.this,
							getResources().getString(R.string.failConetService), 1000);
				}
			}
		});
		netWorkQueryRecommendMenuTask.execute();
	}
	
	private void QueryRecommendInfo() {
		NetWorkQueryRecommendInfoTask netWorkQueryRecommendInfoTask = new NetWorkQueryRecommendInfoTask();
		netWorkQueryRecommendInfoTask.setOnFinishedListener(new OnFinishedListener() {
			private String error;

			@Override
			public void onFinished(NetWorkTask task) {
				// Same code handling as the menu query; here a success only stores the recommend
				// title and url.
				if (task.mCode == 1) {
					String jsonResult = Utils.infoString;
					try {
						JSONObject jsonObject = new JSONObject(jsonResult);
						JSONArray msgArray = jsonObject.getJSONArray("msg");
						JSONObject itemObject = msgArray.getJSONObject(0);
						if (null != itemObject && !"".equals(itemObject.toString())) {
							// If url is missing, tuijian_title has already been updated when the
							// exception is thrown, so the two fields can disagree.
							tuijian_title = itemObject.getString("title");
							tuijian_url = itemObject.getString("url");
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						Utils.infoString = "";
					}
				} else if (task.mCode == 0) {
					error = task.error;
					CustomToast.showToast(MoreActivity.this,error, 1000);
				} else if (task.mCode == -2) {
					CustomToast.showToast(MoreActivity.this,
							getResources().getString(R.string.failConetService), 1000);
				}
			}
		});
		
		// Reads the signed-in user's encrypted id and api key, so GetUserInfo must return a user
		// when this runs.
		netWorkQueryRecommendInfoTask.encryptedGolferId = Utils.GetUserInfo().encryptedGolferId;
		netWorkQueryRecommendInfoTask.apiKey = Utils.GetUserInfo().apiKey;
		netWorkQueryRecommendInfoTask.execute();
	}

}
