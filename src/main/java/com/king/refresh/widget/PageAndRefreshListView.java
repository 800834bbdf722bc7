/*
 * A list view that loads further pages while the user scrolls, wires pull-to-refresh to a
 * controller, and keeps an empty-state panel and a loading/retry footer in step with load results.
 * setAdapter links an adapter that implements PageAndRefreshController: this view becomes its
 * update listener, the first page is requested and scroll events are routed here. The controller
 * then calls beforeLoading/afterLoading and beforeRefresh/afterRefresh, which switch visibility in
 * the empty panel and the footer. updateEmptyView reads mEmptyView's tag, so setEmptyView(int)
 * must run before a first-page load is reported. The footer is hidden by giving it a negative top
 * padding equal to its measured height.
 */
package com.king.refresh.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.king.refresh.OnViewUpdateListener;
import com.king.refresh.PageAndRefreshController;
import com.king.refresh.R;

/**
 * 分页和下拉刷新ListView的实现类
 */
public class PageAndRefreshListView extends RefreshListView implements AbsListView.OnScrollListener, OnViewUpdateListener {

	private boolean mIsEnable = true;// 是否可分页
	/**
	 * beforeRefresh saves mIsEnable here and turns paging off; afterRefresh copies it back, so
	 * paging returns to the state it had before the refresh.
	 */
	private boolean mIsPageLock;// 锁，通过mIsEnable与该锁，可实现在分页过程中实现下拉刷新时锁定分页功能，刷新完成后自动解锁
	/**
	 * Measured once in setFootView; setFooterViewVisable uses its negative as the top padding that
	 * hides the footer.
	 */
	private int mFooterViewHight;// FootView布局的高度
	
	private int mNoDataGravity;// 无数据时显示图片位置
	private int mNoLinkGravity;// 无网络链接时显示图片位置
	private View mEmptyView;// 空数据布局
	private View mFooterView;// 脚布局
	private PageAndRefreshController mController;
	private Context mContext;
	private View mNoDataView;// 无数据时显示的视图
	private View mNoLinkView;// 无网络链接时显示的视图

	/**
	 * Footer states passed to updateFooterView; any other value falls into its default branch and
	 * changes nothing.
	 */
	private static final int FOOTERVIEW_GONE = 0;// FootView隐藏
	private static final int FOOTERVIEW_RETRY = 1;// FootView显示重试状态
	private static final int FOOTERVIEW_LOADING = 2;// FootView显示载入状态

	public PageAndRefreshListView(Context context) {
		this(context, null);
	}

	public PageAndRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageAndRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PageAndRefreshListView);
		mIsEnable = a.getBoolean(R.styleable.PageAndRefreshListView_pageDemandingEnable, true);
		setRefreshable(a.getBoolean(R.styleable.PageAndRefreshListView_refreshable, true));
		mNoDataGravity = a.getInt(R.styleable.PageAndRefreshListView_noDataGravity, Gravity.CENTER);
		mNoLinkGravity = a.getInt(R.styleable.PageAndRefreshListView_noLinkGravity, Gravity.CENTER);
		
		// mContext is assigned above because these calls build ImageViews with it; -1 is the
		// fallback when no image attribute is set, and the setters then do nothing.
		setNoDataImage(a.getResourceId(R.styleable.PageAndRefreshListView_noDataImage, -1), mNoDataGravity);
		setNoLinkImage(a.getResourceId(R.styleable.PageAndRefreshListView_noLinkImage, -1), mNoLinkGravity);
		a.recycle();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The controller decides from the last visible position; when it asks for a page, the
		// superclass does not see this scroll event, otherwise it handles it as usual.
		if (mIsEnable && mController != null && mController.isPageRequestEnable(view.getLastVisiblePosition())) {// 由Controller判断并处理分页加载，视图不处理
			mController.requestPage();
		} else {
			super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Runs before the adapter is attached so the footer is added first; its null check on
		// mFooterView keeps repeated setAdapter calls from adding a second footer.
		initListView();
		super.setAdapter(adapter);

		// Any other adapter gets no paging, no first request and no scroll routing.
		if (adapter instanceof PageAndRefreshController) {
			mController = (PageAndRefreshController) adapter;
			mController.setOnViewUpdateListener(this);
			mController.requestPage();
			super.setOnScrollListener(PageAndRefreshListView.this);
		}
	}

	@Override
	public void onLoading() {
	}
	
	@Override
	public void beforeLoading(boolean isFirstPage) {
		if (isFirstPage) {// 进行第一页载入
			updateEmptyView(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
		} else {
			updateFooterView(FOOTERVIEW_LOADING);
		}
	}

	@Override
	public void afterLoading(boolean isSuccess, boolean isFirstPage) {
		if (isFirstPage) {// 第一页载入过程完毕后隐藏进度条，失败时显示重试提示，成功时显示无数据视图
			// Success gives loading hidden, retry hidden, no-data shown (the list shows the panel
			// only while the adapter is empty); failure gives retry shown and no-data hidden.
			updateEmptyView(View.INVISIBLE, isSuccess ? View.INVISIBLE : View.VISIBLE, isSuccess ? View.VISIBLE
					: View.INVISIBLE);
		} else {
			updateFooterView(isSuccess ? FOOTERVIEW_GONE : FOOTERVIEW_RETRY);
		}
	}

	@Override
	public void beforeRefresh() {
		// Example: paging on gives lock true and enable false, and afterRefresh restores true; if
		// paging was already off it stays off.
		mIsPageLock = mIsEnable;// 加锁
		mIsEnable = false;
		updateFooterView(FOOTERVIEW_GONE);
	}

	@Override
	public void afterRefresh(boolean isSuccess) {
		mIsEnable = mIsPageLock;// 锁开
		onRefreshComplete(isSuccess);
	}

	/**
	 * A value set while a refresh is running is overwritten when afterRefresh restores the saved
	 * lock.
	 */
	public void setPageDemandingEnable(boolean isEnable) {
		this.mIsEnable = isEnable;
	}
	
	public void addNoDataView(int resId, int gravity) {
		addNoDataView(LayoutInflater.from(mContext).inflate(resId, null), gravity);
	}

	public void addNoLinkView(int resId, int gravity) {
		addNoLinkView(LayoutInflater.from(mContext).inflate(resId, null), gravity);
	}

	/**
	 * Only stores the view; it is attached inside setEmptyView(int), so this has to be called
	 * before that.
	 */
	public void addNoDataView(View view, int gravity) {
		mNoDataView = view;
		mNoDataGravity = gravity;
	}

	public void addNoLinkView(View view, int gravity) {
		mNoLinkView = view;
		mNoLinkGravity = gravity;
	}

	/**
	 * A valid id replaces any view given earlier through addNoDataView.
	 */
	public void setNoDataImage(int resId, int gravity) {
		if (resId != -1) {
			ImageView imageView = new ImageView(mContext);
			imageView.setImageResource(resId);
			addNoDataView(imageView, gravity);
		}
	}

	public void setNoLinkImage(int resId, int gravity) {
		if (resId != -1) {
			ImageView imageView = new ImageView(mContext);
			imageView.setImageResource(resId);
			addNoLinkView(imageView, gravity);
		}
	}
	
	public boolean isPageDemandingEnable() {
		return mIsEnable;
	}
	
	/**
	 * 完成分页及下拉刷新ListView的初始化
	 */
	public void initListView() {
		if (mFooterView == null) {
			setFootView(R.layout.unit_listview_foot_view);
			// The null check on mController lets a pull happen before a controller adapter is set
			// without failing.
			this.setOnRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (mController != null) {
						mController.doRefresh();
					}
				}
			});
		}
	}

	/**
	 * 此方法应在setAdapter前执行
	 * 
	 * @param resId
	 *            EmptyView的布局ID
	 */
	public void setEmptyView(int resId) {
		// The list must already have a ViewGroup parent, and the layout must contain every id
		// looked up below.
		mEmptyView = LayoutInflater.from(mContext).inflate(resId, null);
		EmptyViewHolder holder = new EmptyViewHolder();
		holder.emptyViewLoading = (LinearLayout) mEmptyView.findViewById(R.id.llCompRequestEmptyViewLoading);
		holder.emptyViewRetry = (LinearLayout) mEmptyView.findViewById(R.id.llCompRequestEmptyViewRetry);
		holder.emptyViewRetryBtn = (Button) mEmptyView.findViewById(R.id.btnCompRequestEmptyView);
		holder.emptyViewNoData = (LinearLayout) mEmptyView.findViewById(R.id.emptyViewNoData);
		holder.emptyViewNoLink = (LinearLayout) mEmptyView.findViewById(R.id.emptyViewNoLink);

		if (mNoDataView != null) {
			holder.emptyViewNoData.setGravity(mNoDataGravity);
			holder.emptyViewNoData.addView(mNoDataView, new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		if (mNoLinkView != null) {
			holder.emptyViewNoLink.setGravity(mNoLinkGravity);
			holder.emptyViewNoLink.addView(mNoLinkView, new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		
		holder.emptyViewRetryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doRetryRequest();
			}
		});
		mEmptyView.setTag(holder);
		
		// 将EmptyView加到与ListView同一父布局中，位置为ListView所在的位置
		int position = 0;
		// Finds this list's index in its parent; the empty panel is inserted at that index, moving
		// the list one slot later, or at 0 if not found.
		int tempCount = ((ViewGroup) getParent()).getChildCount();
		for(int i=0;i<tempCount;++i){
			if(((ViewGroup)getParent()).getChildAt(i) == PageAndRefreshListView.this){
				position = i;
				break;
			}
		}
		((ViewGroup) getParent()).addView(mEmptyView, position, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// AdapterView's setEmptyView swaps this panel in for the list whenever the adapter is
		// empty.
		setEmptyView(mEmptyView);
	}

	private void setFootView(int resId) {
		mFooterView = LayoutInflater.from(mContext).inflate(R.layout.unit_listview_foot_view, null);
		FootViewHolder holder = new FootViewHolder();
		holder.pbFootView = (ProgressBar) mFooterView.findViewById(R.id.pbCompRequestFootView);
		holder.tvFootViewLoadingTips = (TextView) mFooterView.findViewById(R.id.tvCompRequestFootViewLoadingTips);
		holder.tvFootViewRetryTips = (LinearLayout) mFooterView.findViewById(R.id.tvCompRequestFootViewRetryTips);
		holder.tvFootViewRetryTips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doRetryRequest();
			}
		});
		mFooterView.setTag(holder);
		
		// Setting any click listener makes the view clickable, so a tap on the footer outside the
		// retry area goes to the footer itself.
		mFooterView.setOnClickListener(null);
		// Measured before any layout pass so its height is known in time to hide it.
		measureView(mFooterView);
		mFooterViewHight = mFooterView.getMeasuredHeight();
		addFooterView(mFooterView);
		updateFooterView(FOOTERVIEW_GONE);
	}

	private void updateEmptyView(int pdVisible, int btnVisible, int noDataVisible) {
		EmptyViewHolder eh = (EmptyViewHolder) mEmptyView.getTag();
		eh.emptyViewLoading.setVisibility(pdVisible);
		// With a custom no-link view, failures show that container instead of the retry panel.
		if (mNoLinkView == null) {
			eh.emptyViewRetry.setVisibility(btnVisible);
		} else {
			eh.emptyViewNoLink.setVisibility(btnVisible);
		}
		eh.emptyViewNoData.setVisibility(noDataVisible);
	}

	private void updateFooterView(int flag) {
		FootViewHolder fh = (FootViewHolder) mFooterView.getTag();
		switch (flag) {
		case FOOTERVIEW_GONE:
			setFooterViewVisable(false);
			break;
		case FOOTERVIEW_RETRY:
			setFooterViewVisable(true);
			fh.pbFootView.setVisibility(View.GONE);
			fh.tvFootViewLoadingTips.setVisibility(View.GONE);
			fh.tvFootViewRetryTips.setVisibility(View.VISIBLE);
			break;
		case FOOTERVIEW_LOADING:
			setFooterViewVisable(true);
			fh.pbFootView.setVisibility(View.VISIBLE);
			fh.tvFootViewLoadingTips.setVisibility(View.VISIBLE);
			fh.tvFootViewRetryTips.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// 通过负的顶部内边距隐藏FootView，状态未变时不做处理
	private void setFooterViewVisable(boolean isVisable) {
		// Changes padding only when the state really differs. Example: height 40; showing when
		// padding is already 0 does nothing, hiding sets top padding to -40. Footer dividers are
		// switched along with it.
		if (!(isVisable && mFooterView.getPaddingTop() == 0) && !(!isVisable && mFooterView.getPaddingTop() == -mFooterViewHight)) {
			setFooterDividersEnabled(isVisable);
			mFooterView.setPadding(0, isVisable ? 0 : -mFooterViewHight, 0, 0);
		}
	}

	private void doRetryRequest() {
		// -100 cannot be a real visible position, so the controller can tell a retry apart from a
		// scroll-driven request.
		if (mController.isPageRequestEnable(-100)) {// -100，非firstVisiblePosition
			// 或lastVisiblePosition，特殊值以便在mController里判断，代表retry状态
			mController.requestPage();
		}
	}

	public static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A positive fixed height is measured exactly; otherwise the height is unspecified, so the
		// view reports its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Stored as mEmptyView's tag so updateEmptyView reaches its parts without repeated lookups.
	 */
	public static final class EmptyViewHolder {
		LinearLayout emptyViewLoading;
		LinearLayout emptyViewRetry;
		Button emptyViewRetryBtn;
		LinearLayout emptyViewNoData;
		LinearLayout emptyViewNoLink;
	}

	/**
	 * Stored as the footer's tag and read back by updateFooterView on each state change.
	 */
	public static final class FootViewHolder {
		ProgressBar pbFootView;
		TextView tvFootViewLoadingTips;
		LinearLayout tvFootViewRetryTips;
	}
}
