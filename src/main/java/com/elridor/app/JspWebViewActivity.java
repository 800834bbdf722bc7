/*
 * Shows a web page in a WebView with a title bar, a share button and a load progress bar, and lets
 * page scripts open native screens by calling ResponseCallback through the object registered as
 * "Android". The URL and title come from the launching intent, or from the saved state after the
 * activity is recreated, and initView loads the URL. For itinerary pages, setXingcheng turns the
 * right-hand text into a save button: it draws the whole page into a bitmap and writes a PNG on a
 * worker thread, and mHandler then shows the result. The static pDialog is shared by the save and
 * course-loading flows and is dismissed in onDestroy, which also clears the cache folder and the
 * WebView databases.
 */
package com.elridor.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elridor.app.bookcourse.CourseDetailActivity;
import com.elridor.app.bookcourse.CourseListActivity;
import com.elridor.app.bookcourse.TeeTimeListActivity;
import com.elridor.app.bookcourse.TeeTimeListActivityNew;
import com.elridor.app.mall.Discount_Activity;
import com.elridor.app.match.Match_detail_Activity;
import com.elridor.app.travel.Travel_detail_Activity;
import com.elridor.app.travel.Travel_road_Activity;
import com.elridor.util.CustomToast;
import com.elridor.util.InsideWebViewClient;
import com.elridor.util.LocationUtils;
import com.elridor.util.MyShareUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JspWebViewActivity extends BaseActivity {
	private WebView webView;
	private TextView tv_title;
	private ProgressBar myProgressBar;
	private ImageView iv_back;
	private ImageView iv_phone;
	private String title;
	private String url;
	private TextView tv_right;
	/**
	 * Last JSON message received from the page; the js2share runnable reads it later on the UI
	 * thread.
	 */
	private JSONObject obj;
	String clubid;
	/**
	 * Title reported by the loaded page, used as the share text when it is not empty.
	 */
	private String contents;
	/**
	 * Static, so at most one progress dialog exists at a time across instances; a non-null value
	 * also blocks a second save click.
	 */
	private static ProgressDialog pDialog;
	/**
	 * Static name for the saved screenshot file, set only from the launching intent.
	 */
	private static String fullName;
	/**
	 * Static result of the last save; savePic's worker thread writes it and handleMessage reads
	 * it.
	 */
	static boolean flag = false;// 保存图片是否成功
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may dismiss
	 * dialogs and show the result alert.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				String message;
				// Picks the message from flag, which the worker thread set before posting message
				// 1.
				if (flag)
					message = UIUtils.getString(R.string.save_pic_success);
				else
					message = UIUtils.getString(R.string.save_failed);
				showDialog(message);
				break;

			}
			return false;
		}
	});

	/**
	 * Builds a cancelable alert with one confirm button that simply closes it.
	 */
	private void showDialog(String message) {
		AlertDialog.Builder buider = new AlertDialog.Builder(this);
		buider.setTitle(UIUtils.getString(R.string.dialog_tip))
				.setMessage(message)
				.setPositiveButton(UIUtils.getString(R.string.dialog_sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		buider.setCancelable(true);
		buider.show();
	}

	/**
	 * 行程单专用 右上角显示保存按钮。 保存截图
	 */
	public void setXingcheng() {
		// Replaces the share icon with a visible save text button.
		iv_phone.setVisibility(View.GONE);
		tv_right.setText(UIUtils.getString(R.string.dialog_save));
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checking the static dialog ignores repeat taps while a save is still running.
				if (pDialog == null) {
					pDialog = ProgressDialog.show(JspWebViewActivity.this, "",
							UIUtils.getString(R.string.dialog_saveing));
					// The bitmap is captured here on the UI thread and only the file write goes to
					// a background thread; the path is relative to "sdcard/" plus fullName, e.g.
					// fullName "trip" gives "sdcard/trip.png".
					savePic(captureWebView(webView), "sdcard/" + fullName
							+ ".png");
				}

			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only url and title are kept; onCreate and onRestoreInstanceState read the same two keys
		// back through getSaveData.
		outState.putString("url", url);
		outState.putString("title", title);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Reapplies the saved url and title after onStart, even though onCreate has already
			// read them from the same bundle.
			getSaveData(savedInstanceState);
		}
	}

	private void getSaveData(Bundle savedInstanceState) {
		url = savedInstanceState.getString("url");
		title = savedInstanceState.getString("title");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity takes its url and title from the bundle instead of the intent.
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		} else {
			url = getIntent().getStringExtra("url");
			// Adds a scheme when the text has no "http" anywhere, so a value already containing
			// "http" or "https" is left unchanged.
			if (!TextUtils.isEmpty(url) && !url.contains("http")) {
				url = "http://" + url;
			}
			title = getIntent().getStringExtra("title");
			fullName = getIntent().getStringExtra("fullName");
		}

		// Must come before setContentView, because window features cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jspwebview);

		initView();
		// 在UA后追加HFWSH标识
		WebSettings ws = webView.getSettings();
		// Appends a fixed marker to the WebView's default user agent.
		String ua = ws.getUserAgentString();
		ws.setUserAgentString(ua + "; HFWSH /1.0");
	}

	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	private void initView() {
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		// The same view is reused as a share button by giving it the share icon.
		iv_phone.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_phone.setBackgroundResource(R.drawable.ic_share);

		iv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("thread id", "" + Thread.currentThread().getId());
				MobclickAgent.onEvent(JspWebViewActivity.this,
						"dianjiqiuchangxiangqingzhongdefenxiang");
				UMImage urlImage = new UMImage(JspWebViewActivity.this,
						R.drawable.app_logo_share);
				// The share text falls back to the activity title when the page has reported no
				// title.
				String content = contents;
				String sid = url;
				if (TextUtils.isEmpty(content)) {
					content = title;
				}
				new MyShareUtils(JspWebViewActivity.this).showShare(title,
						content, sid, urlImage, "");
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is needed for pages to call the "Android" interface.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// On API 11 and above the on-screen zoom buttons are hidden while pinch zoom stays
		// enabled.
		if (Build.VERSION.SDK_INT >= 11)
			webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		// Exposes this activity to page scripts; only methods annotated with JavascriptInterface,
		// here ResponseCallback, can be called from the page.
		webView.addJavascriptInterface(this, "Android");
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any lower value makes it visible again and updates it,
				// so a new page load shows it once more.
				if (newProgress == 100) {
					myProgressBar.setVisibility(View.GONE);
				} else {
					if (View.GONE == myProgressBar.getVisibility()) {
						myProgressBar.setVisibility(View.VISIBLE);
					}
					myProgressBar.setProgress(newProgress);
				}

				super.onProgressChanged(view, newProgress);
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.d("ANDROID_LAB", "TITLE=" + title);
				// An empty intent title lets the page title fill the title bar.
				contents = title;
				if (TextUtils.isEmpty(JspWebViewActivity.this.title))
					tv_title.setText(title);
			}

		});
		// Sets the client before loadUrl so the first navigation already goes through it.
		webView.setWebViewClient(new InsideWebViewClient(this));
		webView.loadUrl(url);
	}

	@JavascriptInterface
	public void ResponseCallback(String json) {
		Log.v("thread id", "" + Thread.currentThread().getId());
		final String method;
		try {
			// Runs on the WebView's JavaScript bridge thread rather than the UI thread; a parse
			// failure is only logged and nothing opens.
			obj = new JSONObject(json);
			method = obj.optString("method");
			// Dispatches on the "method" field, ignoring case; an unknown or missing method does
			// nothing.
			if (method.equalsIgnoreCase("js2club")) {
				clubid = obj.optString("clubid");
				Intent intent = new Intent(this, CourseDetailActivity.class);
				intent.putExtra("id", clubid);
				startActivity(intent);
			} else if (method.equalsIgnoreCase("js2teetime")) {
				clubid = obj.optString("clubid");
				teedate = obj.optString("teedate");
				Intent intent = new Intent(this, TeeTimeListActivityNew.class);
				intent.putExtra("date", teedate);
				intent.putExtra("cid", clubid);
				// The region id comes from the current location, not from the page.
				intent.putExtra("rid", LocationUtils.getCityId());
				intent.putExtra("isBannesCome", true);
				startActivity(intent);
			} else if (method.equalsIgnoreCase("js2list")) {
				// optInt yields 0 when "rid" is absent, so the list is then opened with city id
				// "0".
				int rid = obj.optInt("rid");
				String cityName = obj.optString("cityName");
				Intent intent = new Intent(this, CourseListActivity.class);
				intent.putExtra("cityId", rid + "");
				// Without a city name from the page, the child city id from the current location
				// is passed instead.
				if (TextUtils.isEmpty(cityName)) {
					intent.putExtra("cityIdCity", LocationUtils.getChildCityId());
				} else {
					intent.putExtra("cityName", cityName);
				}
				startActivity(intent);
			} else if (method.equalsIgnoreCase("js2share")) {
				// The share dialog must be shown on the UI thread, so the work is posted there
				// with runOnUiThread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								MobclickAgent
										.onEvent(JspWebViewActivity.this,
												"dianjiqiuchangxiangqingzhongdefenxiang");
								UMImage urlImage = new UMImage(
										JspWebViewActivity.this,
										R.drawable.zhuceyouli_icon);
								String title = obj.optString("title");
								String sid = obj.optString("url");
								// The timeline title is passed as its own argument next to the
								// regular title.
								String content = obj.optString("content");
								String tlinetitle = obj.optString("tlinetitle");
								new MyShareUtils(JspWebViewActivity.this)
										.showShare(title, content, sid,
												urlImage, tlinetitle);
							}
						});

					}
				}).start();

			} else if (method.equalsIgnoreCase("js2match")) {
				String matchid = obj.optString("matchid");// 加密id
				Intent intent = new Intent(this, Match_detail_Activity.class);
				intent.putExtra("matchid", matchid);
				startActivity(intent);
			} else if (method.equalsIgnoreCase("js2travel")) {
				String travelid = obj.optString("travelid");
				String travelname = obj.optString("travelname");
				Intent intent = new Intent(this, Travel_detail_Activity.class);
				intent.putExtra("travelid", travelid);
				intent.putExtra("travelname", travelname);
				startActivity(intent);
			} else if (method.equalsIgnoreCase("js2daily")) {
				Discount_Activity.actionStart(this);
			} else if (method.equalsIgnoreCase("js2customtravel")) {
				Travel_road_Activity.actionStart(this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	String teedate;

	/**
	 * Shows a loading dialog, clears the cached course details and fetches the club for clubid; on
	 * success it opens the tee-time list with teedate and the fetched club name.
	 */
	private void loadCourseDetail() {
		pDialog = ProgressDialog.show(JspWebViewActivity.this, "",
				getResources().getString(R.string.loading_title));
		Utils.clearDetailInfo();
		NetWork.NetWorkQueryClubTask task = new NetWork.NetWorkQueryClubTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				// A code of 1 means success, 0 shows the server error and -2 shows a connection
				// failure; any other code only closes the dialog.
				if (task.mCode == 1) {
					Utils.CourseDetailInfo info = Utils.getCourseDetailInfo();
					Intent intent = new Intent(JspWebViewActivity.this,
							TeeTimeListActivity.class);
					intent.putExtra("date", teedate);
					intent.putExtra("cid", clubid);
					intent.putExtra("clubName", info.name);
					intent.putExtra("isBannesCome", true);
					startActivity(intent);
				} else if (task.mCode == 0) {
					CustomToast.showToast(JspWebViewActivity.this, task.error,
							2000);
				} else if (task.mCode == -2) {
					CustomToast.showToast(
							JspWebViewActivity.this,
							getResources().getString(R.string.failConetService),
							2000);
				}
			}
		});
		// The id must be set before execute so the task queries the current club.
		task.id = clubid;
		task.execute();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; only when there is none does it close the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here because the static dialog would otherwise outlive this activity's window.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		// Passing the current time as the cutoff deletes every cache entry modified before this
		// moment, except files named homead.jpg.
		clearCacheFolder(getCacheDir(), System.currentTimeMillis());
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
	}

	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		// Returns 0 for a null or non-directory argument.
		if (dir != null && dir.isDirectory()) {
			try {
				// listFiles gives null when listing fails; the resulting exception is caught and
				// the count so far is returned.
				for (File child : dir.listFiles()) {
					// Entries with this name are kept at every level of the tree.
					if (!child.getName().equals("homead.jpg")) {
						// first delete subdirectories recursively
						if (child.isDirectory()) {
							// Child directories are emptied first, because File.delete removes a
							// directory only when it is empty.
							deletedFiles += clearCacheFolder(child, numDays);
						}

						// then delete the files and subdirectories in this dir
						// only empty directories can be deleted, so subdirs
						// have been done first
						if (child.lastModified() < numDays) {
							// Only successful deletions are counted, so the result is the number
							// of files and folders actually removed.
							if (child.delete()) {
								deletedFiles++;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/**
	 * 截取webView内容的截图
	 */
	private Bitmap captureWebView(WebView webView) {
		// capturePicture records the whole page, not just the visible part, so the bitmap is sized
		// to the full content.
		Picture snapShot = webView.capturePicture();
		// ARGB_8888 takes 4 bytes per pixel, so a 1080 by 5000 page needs 1080 × 5000 × 4 =
		// 21,600,000 bytes.
		Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(),
				snapShot.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		snapShot.draw(canvas);
		return bmp;
	}

	/**
	 * 在后台线程保存图片，结果通过mHandler提示
	 */
	public boolean savePic(final Bitmap bitmap, final String strFileName) {
		// A null bitmap returns false at once, with no thread started and no dialog message.
		if (null == bitmap) {
			return false;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				{
					FileOutputStream fos;
					try {
						// The file is opened on the worker thread so the UI thread does not block
						// on disk.
						fos = new FileOutputStream(strFileName);

						if (null != fos) {
							// PNG is lossless, so the quality value of 90 has no effect on the
							// output.
							bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
							fos.flush();
							fos.close();
							// flag is set before posting message 1 so that handleMessage reads the
							// new result.
							flag = true;
							if (mHandler != null) {
								Message msg = new Message();
								msg.what = 1;
								mHandler.sendMessage(msg);
							}
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// An unopenable path reports failure through the same message; an
						// IOException during writing is only logged.
						flag = false;
						if (mHandler != null) {
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}).start();
		return flag;

	}
}
