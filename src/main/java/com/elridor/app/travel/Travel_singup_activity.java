/*
 * Shows a paged list of golf travel offers for one travel type, filtered by city. Startup first
 * fetches the open cities for the type and fills a city selector pager, and that response then
 * loads page 1 of offers. Scrolling to the end loads the next page, and tapping a city resets the
 * list and reloads it for that city. Both network callbacks read their JSON from the shared
 * Utils.infoString and clear it afterwards. The load-more listener, the city taps and the response
 * handlers all share page, ccid, travlelist, isRefreshing and requestSeq, so each entry point
 * resets them before calling initData.
 */
package com.elridor.app.travel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.Travel_list_Info;
import com.elridor.util.CustomToast;
import com.elridor.util.LoadingUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.myinterface.MyRefreshIntercace;
import com.elridor.view.MyLoadMore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅游报名列表
 */
public class Travel_singup_activity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * While non-null, initData refuses to start a request. Each callback and onDestroy dismiss it
	 * and set it back to null.
	 */
	private ProgressDialog pDialog;
	/**
	 * While true, page-1 loads skip the full-screen loading view. refreshFinish can only turn it
	 * off, never on.
	 */
	protected boolean isRefreshingShowLoading = false;

	private TextView tv_title, tv_nodata;
	private ImageView iv_back;
	private ListView lvListView;
	private ViewPager vp_select;

	/**
	 * Holds the offers of every loaded page in page order. The adapter is handed this same list,
	 * so appending here and notifying is what updates the rows.
	 */
	private ArrayList<Travel_list_Info> travlelist = new ArrayList<Travel_list_Info>();
	private Travel_singup_adapter adapter;
	// 标识是否正在刷新(控件标识)
	protected boolean isRefreshing;

	/**
	 * Page number sent with each offer request, starting at 1. A new city list or a city tap
	 * resets it to 1, and load-more raises it.
	 */
	private int page = 1;
	/**
	 * Parsed from the intent extra. It stays 0 if the extra is missing or empty.
	 */
	private int travelType;
	/**
	 * Sent as the city filter. getCityData resets it to 0, and a city tap sets it to that city's
	 * ccid.
	 */
	private int ccid;// 城市id

	private LoadingUtils loadingUtils;
	private MyLoadMore myloadMore;
	/**
	 * The spacer header currently on the list, kept so that a repeated city load can remove it
	 * before adding a new one.
	 */
	private View cityHeadView;
	/**
	 * Incremented for every offer request. A response whose captured number no longer matches is
	 * dropped, so only the latest request updates the list.
	 */
	private int requestSeq;

	/**
	 * The type travels as a String extra and onCreate parses it with Integer.parseInt, so a
	 * non-numeric string would throw there.
	 */
	public static void actionStart(Context context, String travelType) {
		Intent intent = new Intent(context, Travel_singup_activity.class);
		intent.putExtra("travelType", travelType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_travel_singup);

		// The loading view's retry restarts from the city query, not from the offer page.
		loadingUtils = new LoadingUtils(this, new MyRefreshIntercace() {
			@Override
			public void onRefresh() {
				getCityData();
			}
		});

		if (!TextUtils.isEmpty(this.getIntent().getStringExtra("travelType"))) {
			travelType = Integer.parseInt(this.getIntent().getStringExtra(
					"travelType"));
		}
		initView();
		// Stays hidden until the first successful offer response makes it visible.
		lvListView.setVisibility(View.GONE);
		lvListView.setOnItemClickListener(this);

		// adapter is still null here, because it is only created in the first successful offer
		// callback.
		myloadMore = new MyLoadMore(this, lvListView, adapter, vp_select);
		myloadMore
				.setOnVertivalListViewListener(new MyLoadMore.onVerticalListViewListener() {
					@Override
					public void onRefresh() {
					}

					@Override
					public void onLoadMore() {
						// 判断是否正在刷新
						if (isRefreshing == false) {

							// The page is advanced before the request, and a failed load does not
							// step it back.
							page++;
							initData();
						}
					}
				});
		// Starts the chain: the city list comes first, and its success callback requests the first
		// offer page.
		getCityData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Requests page `page` of ten offers for the current type and city, appends the results to
	 * travlelist and switches the loading view between list, empty and error states.
	 */
	private void initData() {
		if (pDialog != null || isRefreshing == true) {
			return;
		}
		// Set before the request and cleared in the callback, so a second scroll cannot start an
		// overlapping request; a city tap replaces the request in flight.
		isRefreshing = true;
		final int seq = ++requestSeq;
		// Only a first page shows the full-screen loading view; later pages leave the current list
		// on screen.
		if (page == 1 && isRefreshingShowLoading == false) {
			loadingUtils.showLoadingView();
		}
		NetWork.NetWorkTravelForCountryCityTask task = new NetWork.NetWorkTravelForCountryCityTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			private ArrayList<Travel_list_Info> travelListNew;

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				// A stale response returns before touching isRefreshing, which stays true until
				// the newer request's callback clears it.
				if (seq != requestSeq) {
					return;
				}
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				isRefreshing = false;

				if (task.mCode == 1) {
					lvListView.setVisibility(View.VISIBLE);
					String jsonResult = Utils.infoString;
					try {
						travelListNew = new ArrayList<Travel_list_Info>();
						JSONObject obj1 = new JSONObject(jsonResult);
						// Each element of the "msg" array is parsed by Gson into one offer. A
						// missing "msg" makes getJSONArray throw JSONException, which lands in the
						// catch and leaves the loading view as it was.
						JSONArray jsonArray = obj1.getJSONArray("msg");
						for (int i = 0; i < jsonArray.length(); i++) {
							Gson gson = new Gson();
							Travel_list_Info mathInfo = gson.fromJson(
									jsonArray.getString(i),
									Travel_list_Info.class);
							travelListNew.add(mathInfo);
						}

						// An empty page tells the load-more helper that there is no more data.
						if (travelListNew.size() == 0) {
							myloadMore.setHasNoMoreData(true);
						}
						travlelist.addAll(travelListNew);
						myloadMore.setLoadMoreFinished(true);
						refreshFinish(true);

						// The adapter is created on the first success; later calls hand it the
						// same list and notify it.
						if (adapter == null) {
							adapter = new Travel_singup_adapter(
									Travel_singup_activity.this, travlelist);
							lvListView.setAdapter(adapter);
						} else {
							adapter.setCourseList(travlelist);
							adapter.notifyDataSetChanged();
						}

						// Example: a city with no offers returns an empty array on page 1, so
						// travlelist stays empty and the empty view is shown.
						if (travlelist.isEmpty()) {
							loadingUtils.showEmptyView();
						} else {
							loadingUtils.showSuccessView();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Cleared in finally, so a later callback never reads this response again,
						// even after a parse error.
						Utils.infoString = "";
					}
				} else if (task.mCode == 0) {
					// Code 0 carries a server message in task.error, and -2 shows a generic
					// connection failure string. Any other code leaves the screen unchanged apart
					// from clearing isRefreshing.
					loadingUtils.showErrorView();
					refreshFinish(false);
					CustomToast.showToast(Travel_singup_activity.this,
							task.error, 1000);
					myloadMore.setLoadMoreFinished(false);
				} else if (task.mCode == -2) {
					loadingUtils.showErrorView();
					refreshFinish(false);
					CustomToast.showToast(Travel_singup_activity.this,
							getResources().getString(R.string.failConetService),
							1000);
					myloadMore.setLoadMoreFinished(false);
				}
			}
		});
		task.count = 10;
		task.page = page;
		task.type = travelType;
		task.ccid = ccid;
		task.execute();
	}

	/**
	 * 获取已开通高尔夫旅游城市数据
	 */
	private void getCityData() {
		loadingUtils.showLoadingView();
		NetWork.NetWorkQueryCountCityTask task = new NetWork.NetWorkQueryCountCityTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			private ArrayList<Travel_list_Info> travelListNew;

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}

				if (task.mCode == 1) {
					String jsonResult = Utils.infoString;
					try {
						travelListNew = new ArrayList<Travel_list_Info>();
						ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();
						JSONObject obj1 = new JSONObject(jsonResult);
						// optJSONArray returns null when "msg" is missing or not an array, and that
						// case is treated as no cities.
						JSONArray jsonArray = obj1.optJSONArray("msg");
						for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
							JSONObject ob = jsonArray.getJSONObject(i);
							CityInfo city = new CityInfo();
							city.name = ob.optString("name");
							city.ccid = ob.optInt("ccid");
							cityList.add(city);
						}
						// With no cities the selector pager is hidden; otherwise it gets a new
						// adapter built from this list.
						if (cityList == null || cityList.size() == 0) {
							vp_select.setVisibility(View.GONE);
						} else {
							vp_select.setVisibility(View.VISIBLE);
							vp_select.setAdapter(new CityPagerAdapter(
									Travel_singup_activity.this, cityList));
						}
						// A fresh city list resets the city filter, the offers and the paging
						// before loading page 1.
						ccid = 0;
						travlelist.clear();
						page = 1;
						initData();

						// The header is an empty spacer whose height matches what instantiateItem
						// gives vp_select. It is 80dp for two rows when there are more than four
						// cities, 40dp for one row, and 0 with no cities. Example: 6 cities give
						// 80dp.
						boolean ishezi = false;
						View headView = new View(Travel_singup_activity.this);
						if (cityList.size() > 4) {
							ishezi = true;
						} else {
							ishezi = false;
						}
						if (ishezi) {
							AbsListView.LayoutParams params = new AbsListView.LayoutParams(
									AbsListView.LayoutParams.FILL_PARENT,
									UIUtils.dip2px(80));
							headView.setLayoutParams(params);
						} else {
							AbsListView.LayoutParams params = new AbsListView.LayoutParams(
									AbsListView.LayoutParams.FILL_PARENT,
									UIUtils.dip2px(40));
							headView.setLayoutParams(params);
						}
						if (cityList.size() == 0) {
							AbsListView.LayoutParams params = new AbsListView.LayoutParams(
									AbsListView.LayoutParams.FILL_PARENT,
									UIUtils.dip2px(0));
							headView.setLayoutParams(params);
						}
						// Removing the previous spacer keeps a retry from stacking headers, which
						// would break the position-1 offset used by onItemClick.
						if (cityHeadView != null) {
							lvListView.removeHeaderView(cityHeadView);
						}
						cityHeadView = headView;
						lvListView.addHeaderView(headView);

					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						Utils.infoString = "";
					}
				} else if (task.mCode == 0) {
					loadingUtils.showErrorView();
					CustomToast.showToast(Travel_singup_activity.this,
							task.error, 1000);
				} else if (task.mCode == -2) {
					loadingUtils.showErrorView();
					CustomToast.showToast(Travel_singup_activity.this,
							getResources().getString(R.string.failConetService),
							1000);
				}
			}
		});
		// The city query is filtered only by travel type.
		task.tpye = travelType;
		task.execute();
	}

	/**
	 * 刷新结束
	 */
	protected void refreshFinish(boolean b) {
		// Only a true flag can change: success (b true) keeps it, while failure (b false) clears
		// it, so later page-1 loads show the loading view again.
		if (isRefreshingShowLoading == true) {
			isRefreshingShowLoading = b;
		}
	}

	private void initView() {
		vp_select = (ViewPager) findViewById(R.id.vp_select);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_nodata.setText("没有找到相关数据");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lvListView = (ListView) findViewById(R.id.lv_travel);
		// Titles cover types 0 (domestic), 1 (outbound) and 2 (nearby); any other value gets the
		// generic title.
		if (travelType == 0) {
			tv_title.setText("高尔夫旅游(国内游)");
		} else if (travelType == 1) {
			tv_title.setText("高尔夫旅游(出境游)");
		} else if (travelType == 2) {
			tv_title.setText("高尔夫旅游(周边游)");
		} else {
			tv_title.setText("高尔夫旅游");
		}
		// The back button is looked up again and made visible here, overriding the GONE set above.
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the spacer header, so list entry position-1 is the tapped offer.
		if (position != 0)
			Travel_detail_Activity.actionStart(this,
					travlelist.get(position - 1).encryptedTravelId,
					travlelist.get(position - 1).fullName);
	}

	/**
	 * One selectable city: its display name and the ccid sent as the offer filter.
	 */
	class CityInfo {
		public String name;
		public int ccid;
	}

	/**
	 * Lays cities out in pages of up to eight slots (two rows of four) and turns a slot tap into a
	 * change of city filter.
	 */
	class CityPagerAdapter extends PagerAdapter {
		private Context context;
		private ArrayList<CityInfo> _myList;

		public CityPagerAdapter(Context context, ArrayList<CityInfo> myList) {
			this._myList = myList;
			this.context = context;
		}

		@Override
		public int getCount() {
			// Ceiling of size/8. Example: 9 cities give 9/8=1 with remainder 1, so 2 pages; 8
			// cities give 1 page; 0 cities give 0.
			return _myList.size() % 8 > 0 ? _myList.size() / 8 + 1 : _myList
					.size() / 8;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			LinearLayout ll_main = new LinearLayout(context);
			LinearLayout.LayoutParams params_ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_main.setLayoutParams(params_ll);
			ll_main.setOrientation(LinearLayout.VERTICAL);

			boolean ishezi = false;
			if (_myList.size() > 4) {
				ishezi = true;
			} else {
				ishezi = false;
			}
			// The pager height follows the row count and matches the spacer header heights chosen
			// in getCityData.
			if (ishezi) {
				ViewGroup.LayoutParams layoutParams = vp_select
						.getLayoutParams();
				layoutParams.height = UIUtils.dip2px(80);
				vp_select.setLayoutParams(layoutParams);
			} else {
				ViewGroup.LayoutParams layoutParams = vp_select
						.getLayoutParams();
				layoutParams.height = UIUtils.dip2px(40);
				vp_select.setLayoutParams(layoutParams);
			}
			// 行数：城市多于4个时用2行，否则用1行
			int count = 0;
			if (ishezi) {
				count = 2;
			} else {
				count = 1;
			}

			for (int i = 0; i < count; i++) {
				LinearLayout ll_item = new LinearLayout(context);
				ll_item.setLayoutParams(params_ll);
				ll_item.setOrientation(LinearLayout.HORIZONTAL);

				for (int j = 0; j < 4; j++) {
					RelativeLayout rl_item = new RelativeLayout(context);
					rl_item.setLayoutParams(new LinearLayout.LayoutParams(0,
							UIUtils.dip2px(40), 1));
					ImageView iv = new ImageView(context);
					RelativeLayout.LayoutParams params_iv = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params_iv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					params_iv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					iv.setLayoutParams(params_iv);
					iv.setVisibility(View.VISIBLE);

					TextView tv = new TextView(context);
					tv.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));
					tv.setBackgroundDrawable(UIUtils
							.getDrawable(R.drawable.button_zhi_gray_kongxin_dan));
					tv.setGravity(Gravity.CENTER);

					// Global city index of this slot. Example: page 1, row 1, column 2 gives
					// 1*4+2+1*8 = 14. The one-row layout has only four slots, which is enough
					// because it is used only when there is a single page.
					int tvposition = (i * 4 + j) + position * 8;
					// Slot 0 starts highlighted with the green frame and the corner marker.
					if (tvposition == 0) {
						rl_item.setBackgroundDrawable(UIUtils
								.getDrawable(R.drawable.button_zhi_green_kongxin));
						iv.setImageResource(R.drawable.green_sanjiao);
					}

					// Slots past the end of the list render blank and are ignored on tap.
					if (_myList.size() > tvposition) {
						tv.setText(_myList.get(tvposition).name);
					} else {
						tv.setText("");
					}

					tv.setPadding(0, UIUtils.dip2px(10), 0,
							UIUtils.dip2px(10));
					tv.setTextColor(UIUtils.getResources().getColor(
							R.color.textcolor_hei2));
					rl_item.addView(iv);
					rl_item.addView(tv);
					ll_item.addView(rl_item);

					// The tag stores the same global index for the click handler.
					rl_item.setTag(i * 4 + j + position * 8);
					rl_item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int s = (Integer) v.getTag();
							if (s < _myList.size()) {
								// The parent chain runs from the slot RelativeLayout to its row,
								// then to the page LinearLayout, then to the ViewPager.
								ViewPager vp = (ViewPager) v.getParent()
										.getParent().getParent();
								// Clears the frame and marker on every page the pager currently
								// holds as children, then highlights only the tapped slot.
								for (int m = 0; m < vp.getChildCount(); m++) {
									LinearLayout ll_main = (LinearLayout) vp
											.getChildAt(m);
									for (int k = 0; k < ll_main.getChildCount(); k++) {
										LinearLayout ll_item = (LinearLayout) ll_main
												.getChildAt(k);
										for (int n = 0; n < ll_item
												.getChildCount(); n++) {
											ll_item.getChildAt(n)
													.setBackgroundDrawable(
															UIUtils.getDrawable(R.drawable.button_zhi_gray_kongxin_dan));
											RelativeLayout vg = (RelativeLayout) ll_item
													.getChildAt(n);
											for (int h = 0; h < vg
													.getChildCount(); h++) {
												((ImageView) vg.getChildAt(0))
														.setImageDrawable(new BitmapDrawable());
											}
										}
									}
								}
								RelativeLayout vg = (RelativeLayout) v;
								for (int h = 0; h < vg.getChildCount(); h++) {
									((ImageView) vg.getChildAt(0))
											.setImageResource(R.drawable.green_sanjiao);
								}
								v.setBackgroundDrawable(UIUtils
										.getDrawable(R.drawable.button_zhi_green_kongxin));
								// Switching city restarts paging: it clears the data, goes back to
								// page 1 and re-enables load-more. It also clears isRefreshing so
								// that an in-flight request does not block initData; requestSeq
								// then drops that older response.
								ccid = _myList.get(s).ccid;
								travlelist.clear();
								page = 1;
								myloadMore.setHasNoMoreData(false);
								isRefreshing = false;
								initData();
							}
						}
					});
				}
				ll_main.addView(ll_item);
			}
			container.addView(ll_main);
			return ll_main;
		}
	}
}
