/*
 * Shows one shop's header details and its products grouped by category. onCreate injects the
 * views, wires paging and clicks, then calls initFirstData. On success that call fills the header,
 * downloads a background image and hands it to setBackground to be blurred, and builds the
 * category list, whose first entry is loaded through getContentFromNet. The category click
 * handler, the load-more callback and each response handler share the fields page, ccode,
 * isLoading and loadGeneration. Each product page is appended to mallShopList, which the
 * right-hand adapter displays.
 */
package com.elridor.app.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.MallShopContentInfo;
import com.elridor.app.beans.MallShopInfo;
import com.elridor.map.GaoDeMapActivity;
import com.elridor.util.BlurUtil;
import com.elridor.util.LoadingUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.myinterface.MyRefreshIntercace;
import com.elridor.view.CircleImageView;
import com.elridor.view.MyLoadMore;
import com.elridor.view.popupwindow.PopupDetail;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Mall_detail_Activity extends BaseActivity implements View.OnClickListener{
	private DisplayImageOptions options;
	@ViewInject(R.id.lv_title) ListView lv_title;
	@ViewInject(R.id.iv_bg) ImageView iv_bg;
	@ViewInject(R.id.lv_right) ListView lv_right;
	@ViewInject(R.id.pb_loading1) ProgressBar pb_loading1;
	@ViewInject(R.id.iv_logo) CircleImageView iv_logo;
	@ViewInject(R.id.tv_name) TextView tv_name;
	@ViewInject(R.id.tv_address) TextView tv_address;
	@ViewInject(R.id.tv_nodata) TextView tv_nodata;
	@ViewInject(R.id.tv_phone) TextView tv_phone;
	@ViewInject(R.id.tv_goAddress) TextView tv_goAddress;
	@ViewInject(R.id.rl_bg) RelativeLayout rl_bg;
	private BitmapUtils bitmapUtils;
	private LoadingUtils loadingUtils;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private MallShopInfo mallShopInfo;
	private String shopId;
	private ArrayList<MallShopContentInfo>mallShopList=new ArrayList<>();
	private AdapterMallDetailLeft leftAdapter;
	private AdapterMallDetailRight rightAdapter;
	/**
	 * Category code set when a category row is clicked and reused by the load-more callback for
	 * later pages.
	 */
	private String ccode;
	/**
	 * Zero-based page index sent with each product request. Load-more increments it before
	 * requesting, and a failed response decrements it, so if page 2 fails it drops back to 1 and
	 * the next scroll asks for 2 again.
	 */
	private int page=0;
	/**
	 * True while a product request is outstanding; getContentFromNet does nothing while it is set,
	 * so at most one request runs at a time.
	 */
	private boolean isLoading;
	/**
	 * Bumped on every category switch. Each request captures the current value, and its response
	 * is applied only if the value is still the same.
	 */
	private int loadGeneration;
	private MyLoadMore myloadMore;
	/**
	 * Logs an analytics event, then starts this activity with the shop id as the "shopId" extra,
	 * which onCreate reads back.
	 */
	public static void actionStart(Context context, String shopId) {
		MobclickAgent.onEvent(UIUtils.getContext(), "tk_mall_shop");
		Intent intent = new Intent(context, Mall_detail_Activity.class);
		intent.putExtra("shopId", shopId);
		context.startActivity(intent);
	}

	private void initTitle() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setBackgroundDrawable(UIUtils
				.getDrawable(R.drawable.ic_back_gray));
		iv_back.setVisibility(View.VISIBLE);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Mall_detail_Activity.this.finish();
			}
		});
		tv_title.setTextColor(UIUtils.getColor(R.color.text_gray));
		tv_title.setTextColor(UIUtils.getColor(R.color.text_gray));
		tv_title.setTextColor(UIUtils.getColor(R.color.green));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mall_detail);
		// The refresh callback reruns initFirstData, so a retry from the error view starts the
		// whole shop load again.
		loadingUtils=new LoadingUtils(this,new MyRefreshIntercace() {
			@Override
			public void onRefresh() {
				initFirstData();
			}
		});
		// Fills the @ViewInject fields, which are null until this line, so every use of those
		// views must come after it.
		ViewUtils.inject(this);
		// Options for the logo: reset the view before loading, cache in memory and on disk, decode
		// as RGB_565 (2 bytes per pixel), and fade in over 300 ms.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true) 
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		shopId = getIntent().getStringExtra("shopId");
	
		// rightAdapter is still null here; it is created when the first non-empty product page
		// arrives.
		myloadMore = new MyLoadMore(this, lv_right, rightAdapter);
		myloadMore.setOnVertivalListViewListener(new MyLoadMore.onVerticalListViewListener() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onLoadMore() {
				// mallShopInfo is only set after the shop request succeeds, and the page only
				// advances when no request is pending.
				if (!isLoading) {
					page++;
					getContentFromNet(mallShopInfo.shopId,ccode);
				}
			}
		});
		initTitle();
		tv_goAddress.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		initFirstData();
		iv_bg.setOnClickListener(this);
	}
	
	/**
	 * Blurs the bitmap with radius 25 and posts the result as rl_bg's background. A null bitmap,
	 * such as a failed decode, leaves the current background unchanged.
	 */
	private void setBackground(Bitmap bmp ){
		if (bmp!=null) {
			bmp = BlurUtil.fastblur(this, bmp, 25);
			final BitmapDrawable newBitmapDrawable = new BitmapDrawable(bmp);
			rl_bg.post(new Runnable() {
				@Override
				public void run() {
					rl_bg.setBackgroundDrawable(newBitmapDrawable);
				}
			});
		}
	}
	/**
	 * Shows the loading view and requests the shop. An mCode of 1 is success; 0 and -2 show the
	 * error view with its retry; any other code leaves the loading view in place.
	 */
	private void initFirstData() {
		loadingUtils.showLoadingView();
		NetWork.NetWorkDrGetShopTask task = new NetWork.NetWorkDrGetShopTask();
		task.shopId=shopId;
		task.execute();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (task.mCode == 1) {
					rl_bg.setVisibility(View.VISIBLE);
					String result = task.taskResult;
					loadingUtils.showSuccessView(result);
					Gson gson=new Gson();
					mallShopInfo = gson.fromJson(result, MallShopInfo.class);
					imageLoader.displayImage(mallShopInfo.logoUrl, iv_logo, options);
					tv_name.setText(mallShopInfo.name+"  >");
					tv_address.setText("  "+mallShopInfo.address);
					tv_phone.setText("  "+mallShopInfo.phone);
					
					// The background is fetched as a raw bitmap rather than through imageLoader,
					// so setBackground can blur it before it is shown.
					getBitmapFromNet(mallShopInfo.bgUrl);
					
					leftAdapter = new AdapterMallDetailLeft(Mall_detail_Activity.this,mallShopInfo.categoryList);
					lv_title.setAdapter(leftAdapter);
					lv_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
									MallShopInfo.CategoryList categoryList = mallShopInfo.categoryList.get(position);
									// A category switch restarts at page 0 with a cleared list. A
									// load still in flight is superseded, and its response is
									// ignored.
									loadGeneration++;
									isLoading = false;
									page=0;
									mallShopList.clear();
									if (rightAdapter != null) rightAdapter.notifyDataSetChanged();
									showLoadingView(true, "");
									ccode = categoryList.ccode;
									getContentFromNet(mallShopInfo.shopId, ccode);
									leftAdapter.setSelectPositon(position);
									myloadMore.setHasNoMoreData(false);
								}
							});
					// The first category is loaded automatically; a shop with an empty
					// categoryList shows the empty-state text instead.
					if (mallShopInfo.categoryList.isEmpty()) {
						showLoadingView(false, "这里空空如也~");
					} else {
						showLoadingView(true, "");
						getContentFromNet(mallShopInfo.shopId, mallShopInfo.categoryList.get(0).ccode);
					}
					lv_right.setVisibility(View.VISIBLE);
					lv_title.setVisibility(View.VISIBLE);
				} else if (task.mCode == 0) {
					loadingUtils.showErrorView();
				} else if (task.mCode == -2) {
					loadingUtils.showErrorView();
				}
			}
		});
	}
	
	/**
	 * Requests one product page for the given shop and category, using the current page field. On
	 * success the decoded items are appended to mallShopList and the adapter is either created or
	 * given the list; on failure the page counter is rolled back. A call made while another
	 * request is pending is dropped without any callback.
	 */
	private void getContentFromNet(String shopId,String ccode) {
		if (!isLoading) {
			isLoading = true;
			final int generation = loadGeneration;
			NetWork.NetWorkDrGetProductByCategoryTask task=new NetWork.NetWorkDrGetProductByCategoryTask();
			task.shopId=shopId;
			task.ccode=ccode;
			task.page=page;
			task.execute();
			task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
				
				@Override
				public void onFinished(NetWork.NetWorkTask task) {
					// Example: a request made under generation 3 returns after a category click
					// has raised the count to 4. It returns here without touching isLoading or the
					// list, because the newer request now owns them.
					if (generation != loadGeneration) {
						return;
					}
					isLoading = false;
					if (task.mCode==1) {
						try {
							showLoadingView(false, "");
							// Each array element is read back as a string and parsed separately by
							// Gson into a MallShopContentInfo.
							JSONArray jsonArray=new JSONArray(task.taskResult);
							ArrayList<MallShopContentInfo>mallShopListNew=new ArrayList<MallShopContentInfo>();
							for (int i = 0; i < jsonArray.length(); i++) {
								Gson gson=new Gson();
								MallShopContentInfo mallShopContentInfo = gson.fromJson(jsonArray.getString(i), MallShopContentInfo.class);
								mallShopListNew.add(mallShopContentInfo);
							}
							// An empty page marks the end of data so that load-more stops asking
							// for further pages.
							if (mallShopListNew.size() == 0) {
								myloadMore.setHasNoMoreData(true);
							}
							myloadMore.setLoadMoreFinished(true);
							mallShopList.addAll(mallShopListNew);
							// The empty-state text depends on the accumulated list, so an empty
							// later page keeps the items already shown.
							if (mallShopList == null || mallShopList.size() == 0) {
								showLoadingView(false, "这里空空如也~");
							} else {
								if (rightAdapter == null) {
									rightAdapter = new AdapterMallDetailRight(Mall_detail_Activity.this,mallShopList);
									lv_right.setAdapter(rightAdapter);
								} else {
									rightAdapter.setData(mallShopList);
								}
							}
						} catch (JSONException e) {
							// A parse failure is only logged; isLoading is already cleared and
							// page is not rolled back.
							e.printStackTrace();
						}
					}else{
						// Undoes the increment made by load-more; page 0 is never decremented.
						if (page > 0) page--;
						myloadMore.setLoadMoreFinished(false);
					}
				}
			});
		}
	}
	
	/**
	 * The parameter isLoading hides the field of the same name, so this method never reads or
	 * changes the request flag.
	 */
	private void showLoadingView(boolean isLoading, String emptyString) {
		if (!TextUtils.isEmpty(emptyString)) {//显示空提示信息的布局和列表消失，loading消失。
			tv_nodata.setVisibility(View.VISIBLE);
			tv_nodata.setText(emptyString);
			lv_right.setVisibility(View.GONE);
			pb_loading1.setVisibility(View.GONE);
		} else {//没有空提示则显示列表或者loading试图
			tv_nodata.setVisibility(View.GONE);
			if (isLoading) {//展示loading试图，正在加载数据
				lv_right.setVisibility(View.GONE);
				pb_loading1.setVisibility(View.VISIBLE);
			} else {
				lv_right.setVisibility(View.VISIBLE);
				pb_loading1.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Each case reads mallShopInfo, which holds data only after the shop request has
		// succeeded.
		switch (v.getId()) {
		case R.id.tv_phone:
			Utils.phone(this,mallShopInfo.phone);
			break;
		case R.id.iv_bg:
			PopupDetail popupDetail=new PopupDetail(this,mallShopInfo);
			popupDetail.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			break;
		case R.id.tv_goAddress:
			Intent in=new Intent(this,GaoDeMapActivity.class);
			in.putExtra("jingdu", mallShopInfo.lat);
			in.putExtra("weidu", mallShopInfo.lng);
			in.putExtra("phoneNum", mallShopInfo.phone);
			in.putExtra("courseName", mallShopInfo.name);
			in.putExtra("address", mallShopInfo.address);
			startActivity(in);
			break;
		default:
			break;
		}
	}
	/**
	 * Opens the URL on a new thread, decodes the stream into a bitmap, and passes it to
	 * setBackground on the main thread, where the blur runs. Any exception, including a bad URL,
	 * is logged and the background stays as it was.
	 */
	private void getBitmapFromNet(final String urlstring){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL imageURl = new URL(urlstring);
					URLConnection con = imageURl.openConnection();
					con.connect();
					InputStream in = con.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					UIUtils.runInMainThread(new Runnable() {
						@Override
						public void run() {
							setBackground(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
}
