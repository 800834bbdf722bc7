/*
 * Shows a title bar above a tabbed pager of product categories. onCreate sets up the title views,
 * fetches the category list over the network, and on success builds one list fragment per category
 * and links the pager to a tab indicator. The fetched list stays in retList, which each fragment
 * reads through getCategoryTitle to find its page's category code. A retry from the loading view,
 * or a reconnect reported by the network-state callback, repeats the fetch and rebuilds the pager.
 * When the user settles on a page, that page is given its position and asked to refresh.
 */
package com.elridor.app.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.util.LoadingUtils;
import com.elridor.util.LogUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.myinterface.MyInternetStateIntercace;
import com.elridor.util.myinterface.MyRefreshIntercace;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MallActivity extends BaseActivity {

	private ViewPager mPager;
	private TabPageIndicator indicator;
	/**
	 * Comes from the "stringAct" intent extra; when it is empty initTitle shows the back arrow,
	 * otherwise the arrow stays hidden.
	 */
	private String stringAct;
	private ArrayList<String> category;
	private List<CategoryTitle> retList;
	private LoadingUtils loadingUtils;
	/**
	 * Tab to open first, parsed from the "position" extra; stays 0 when the extra is missing or
	 * empty, and parseInt throws on a non-numeric value.
	 */
	private int position;
	/**
	 * Last scroll state seen by onPageScrollStateChanged; onPageScrolled compares it with 2,
	 * ViewPager's settling state.
	 */
	private int mPageState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mall);
		Intent intent = getIntent();
		stringAct = intent.getStringExtra("stringAct");
		if (!TextUtils.isEmpty(intent.getStringExtra("position"))) {
			position = Integer.parseInt(intent.getStringExtra("position"));
		}
		// The loading view's retry action repeats the category fetch.
		loadingUtils = new LoadingUtils(this, new MyRefreshIntercace() {

			@Override
			public void onRefresh() {
				getTitleFromNet();
			}
		});
		// initTitle must run first because it finds mPager and indicator, which the fetch result
		// uses.
		initTitle();
		getTitleFromNet();
		registerNetState();

	}

	private void registerNetState() {
		setMyInternetStateIntercace(new MyInternetStateIntercace() {

			@Override
			public void onFailed() {
				loadingUtils.showErrorView();
			}

			@Override
			public void onConnected() {
				getTitleFromNet();
			}
		});
		registerNetStateBoradcastReceiver();
	}

	/**
	 * Read by each MallItemFragment to look up the category code for its page; null until a fetch
	 * succeeds.
	 */
	public List<CategoryTitle> getCategoryTitle() {
		return retList;
	}

	private void initTitle() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setBackgroundDrawable(UIUtils
				.getDrawable(R.drawable.ic_back_gray));
		// Hidden here, then the stringAct check below sets the final visibility.
		iv_back.setVisibility(View.GONE);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_title.setBackgroundColor(UIUtils.getColor(R.color.white));
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (TextUtils.isEmpty(stringAct)) {
			iv_back.setVisibility(View.VISIBLE);
		} else {
			iv_back.setVisibility(View.GONE);
		}

		tv_title.setText(UIUtils.getString(R.string.mall_title));
		tv_title.setTextColor(UIUtils.getColor(R.color.text_gray));
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
	}

	/**
	 * Builds one fragment per category in retList order, so pager index i matches retList index i,
	 * which each fragment relies on through its pagePosition.
	 */
	private void initPager() {
		category = new ArrayList<String>();
		for (int i = 0; i < retList.size(); i++) {
			category.add(retList.get(i).cName);
		}
		ArrayList<MallItemFragment> postsPagerFagmengts = new ArrayList<MallItemFragment>();
		for (int i = 0; i < category.size(); i++) {
			postsPagerFagmengts.add(MallItemFragment.getInstance(loadingUtils));
		}
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager(), postsPagerFagmengts, category);

		mPager.setAdapter(adapter);
		// Selects the starting tab from position together with linking the pager.
		indicator.setViewPager(mPager, position);
		// May be null if the pager has not attached the page yet, and then no refresh is started
		// here.
		Fragment fragment = getCurrentFragment();
		if (fragment != null && fragment instanceof MallItemFragment) {
			((MallItemFragment) fragment).publicAutoRefresh();
		}
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				LogUtils.i(position + "::onPageSelected");

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// page has settled after a swipe
				if (positionOffsetPixels == 0 && mPageState == 2) {
					// setPagePosition shows cached data for the page or fetches it, then
					// publicAutoRefresh reloads from the network after a delay.
					Fragment fragment = getCurrentFragment();
					if (fragment != null
							&& fragment instanceof MallItemFragment) {
						((MallItemFragment) fragment)
								.setPagePosition(position);
						((MallItemFragment) fragment).publicAutoRefresh();
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int pageState) {
				mPageState = pageState;
				LogUtils.i(pageState + "::onPageScrollStateChanged");

			}
		});
	}

	/**
	 * FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + item id, and the
	 * item id defaults to the position, so current item 2 gives "android:switcher:<pager id>:2".
	 */
	private Fragment getCurrentFragment() {
		Fragment fragment = null;

		if (mPager != null) {
			FragmentManager mFragmentManager = getSupportFragmentManager();
			if (mFragmentManager != null) {
				fragment = mFragmentManager
						.findFragmentByTag("android:switcher:" + R.id.pager
								+ ":" + mPager.getCurrentItem());
			}
		}

		return fragment;
	}

	private void getTitleFromNet() {
		NetWork.NetWorkDrGetMallProductCatetoryTask task = new NetWork.NetWorkDrGetMallProductCatetoryTask();
		task.execute();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				// A code of 1 is success; anything else shows the error view and leaves the pager
				// unchanged.
				if (task.mCode == 1) {
					indicator.setVisibility(View.VISIBLE);
					String result = task.taskResult;
					loadingUtils.showSuccessView(result);
					// Gson fills cName and cCode by matching JSON field names; the TypeToken keeps
					// the List element type. Each success rebuilds the pager with new fragments.
					retList = new Gson().fromJson(result,
							new TypeToken<List<CategoryTitle>>() {
							}.getType());
					initPager();
				} else {
					loadingUtils.showErrorView();
				}
			}
		});
	}

	/**
	 * Holds the fragments and tab titles as parallel lists indexed by page.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		private List<MallItemFragment> postsPagerFagmengts;
		private List<String> categories;

		public TabPageIndicatorAdapter(FragmentManager fm,
				List<MallItemFragment> postsPagerFagmengts,
				List<String> categories) {
			super(fm);
			this.postsPagerFagmengts = postsPagerFagmengts;
			this.categories = categories;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// A missing title list, or an index past its end, gives an empty tab label instead of
			// throwing.
			return (categories == null || categories.size() <= position) ? ""
					: categories.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			return postsPagerFagmengts.get(position);
		}

		@Override
		public int getCount() {
			return postsPagerFagmengts.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes the pager drop and re-add pages whenever
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}

		public void setPostsPagerFagmengts(
				List<MallItemFragment> postsPagerFagmengts) {
			this.postsPagerFagmengts = postsPagerFagmengts;
		}

	}

	/**
	 * cName is the tab label; cCode is sent with each product request for that tab.
	 */
	class CategoryTitle {
		public String cName;
		public String cCode;
	}

}
