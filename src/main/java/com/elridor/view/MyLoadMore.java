/*
 * Adds a "load more" footer to a plain ListView or a PageAndRefreshListView, and can slide a
 * second header in and out as the list scrolls. Each constructor stores its views, then calls
 * initLoadMore and hideLoadMoreView. initLoadMore inflates the footer, attaches it, and installs
 * one scroll listener. That listener calls back through mListener when the footer row comes into
 * view, and moves headView in the opposite direction to the scroll. Callers must register a
 * listener with setOnVertivalListViewListener before the user can reach the end of the list. They
 * report results back through setHasNoMoreData and setLoadMoreFinished.
 */
package com.elridor.view;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.king.refresh.widget.PageAndRefreshListView;
import com.king.refresh.widget.RefreshListView;
import com.elridor.app.R;
import com.elridor.util.CustomToast;
import com.elridor.util.Utils;

import java.util.ArrayList;

/**
 * 为listview添加加载更多
 *
 */
public class MyLoadMore {
	private Activity activity;
	private View loadMoreView;

	private ListView lv;
	private View headView;
	private PageAndRefreshListView refreshlv;
	private onVerticalListViewListener mListener;
	/**
	 * When true, reaching the footer shows a toast instead of calling onLoadMore.
	 */
	private boolean hasNoMoreData = false;
	private ObjectAnimator mHiddenAction;
	// 是否执行完隐藏动画
	private boolean HiddenActionFinish = true;
	/**
	 * 判断显示或者隐藏控件
	 */
	private int lastPosition;

	private ObjectAnimator mShowAction;
	// 是否完成显示动画
	public boolean ShowActionFinish = true;
	public interface onVerticalListViewListener {
		public void onLoadMore();
		public void onRefresh();
	}

	/**
	 * Records the header's target state. It is set when an animation starts, not when it ends, so
	 * repeated scroll callbacks do not start the same animation again.
	 */
	private boolean isShowing = true;
	
	private ArrayList list;

	/**
	 * 没有二级header和集合的listview加载更多
	 * 
	 * @param activity
	 * @param lv
	 * @param adapter
	 */
	public MyLoadMore(Activity activity, ListView lv, Adapter adapter) {
		// activity and lv must be assigned before initLoadMore, which inflates the footer through
		// the activity and attaches the footer and scroll listener to lv.
		this.activity = activity;
		this.lv = lv;
		initLoadMore();
		hideLoadMoreView();
	}

	/**
	 * 只有二级header的listview加载更多
	 * 
	 * @param activity
	 * @param lv
	 * @param adapter
	 * @param headView
	 */
	public MyLoadMore(Activity activity, ListView lv, Adapter adapter,
			View headView) {
		this.activity = activity;
		this.lv = lv;
		this.list = list;
		this.headView = headView;
		initLoadMore();
		hideLoadMoreView();
	}
	
	/**
	 * 只有集合的listview加载更多
	 * 
	 * @param activity
	 * @param lv
	 * @param adapter
	 * @param list
	 */
	public MyLoadMore(Activity activity, ListView lv, Adapter adapter,
			ArrayList list) {
		this.activity = activity;
		this.lv = lv;
		this.list = list;
		initLoadMore();
		hideLoadMoreView();
	}

	/**
	 * 可下拉刷新的listview加载更多
	 * 
	 * @param activity
	 * @param lv
	 * @param adapter
	 */
	public MyLoadMore(Activity activity, PageAndRefreshListView lv,
			Adapter adapter) {

		this.activity = activity;
		// Only refreshlv is set here; initLoadMore then points lv at it, so the rest of the class
		// works through a single ListView reference.
		this.refreshlv = lv;
		initLoadMore();
		hideLoadMoreView();
	}

	/**
	 * 加载更多
	 *
	 */
	private void initLoadMore() {

		// Pull-to-refresh is enabled only for the refresh list, and the refresh gesture is
		// forwarded to mListener.onRefresh.
		if (refreshlv != null) {
			refreshlv.setRefreshable(true);
			refreshlv
					.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

						@Override
						public void onRefresh() {

							mListener.onRefresh();
						}

					});
			lv = refreshlv;
		}

		loadMoreView = activity.getLayoutInflater().inflate(
				R.layout.load_more, null);
		if (lv.getLastVisiblePosition() == lv.getCount()) {
			hideLoadMoreView();
		}
		// The footer becomes the last adapter position, so getCount() includes it. The later check
		// getLastVisiblePosition() == getCount() - 1 is therefore true exactly when the footer row
		// is on screen.
		lv.addFooterView(loadMoreView);

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			private AnimationDrawable ad;
			private ImageView iv_animation;
			public int state;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				state = scrollState;

				// This runs on every scroll-state change. onLoadMore is therefore called again at
				// each state change while the footer stays the last visible row.
				if (lv.getLastVisiblePosition() == lv.getCount() - 1) {

					if (!hasNoMoreData) {
						// Zero top padding undoes the negative padding from hideLoadMoreView and
						// reveals the spinner.
						loadMoreView.setPadding(0, 0, 0, 0);
						mListener.onLoadMore();
						// The frame animation is set again from the drawable resource and
						// restarted on each trigger.
						iv_animation = (ImageView) loadMoreView
								.findViewById(R.id.iv_animation);
						iv_animation.setBackgroundResource(R.drawable.animations);
						ad = (AnimationDrawable) iv_animation.getBackground();
						ad.start();
					} else {
						CustomToast.showToast(activity, "没有更多数据了", 1000);
					}

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (refreshlv != null) {
					refreshlv.setmFirstVisibleItem(firstVisibleItem);
				}

				// Header sliding applies only when a second header was given to the constructor.
				if (headView != null) {
					// 将要移出屏幕执行回弹的动画
					if (firstVisibleItem == 0 && !isShowing) {
						animateBack();
					}

					if (firstVisibleItem >= 1) {

						// A first visible index that grows means the user is scrolling down, so
						// the header hides. For example, with lastPosition 3 and firstVisibleItem
						// 5 while showing, animateHide runs; going back from 5 to 3 while hidden
						// runs animateBack.
						if (firstVisibleItem > lastPosition && isShowing) {
							animateHide();
						}

						// 将要显示在屏幕执行显示的动画
						if (firstVisibleItem < lastPosition && !isShowing) {
							animateBack();
						}

					}

					// Saved on every callback, so each comparison is against the previous callback
					// rather than the last direction change.
					lastPosition = firstVisibleItem;

				}

			}
		});

	}

	/**
	 * 将加载更多布局隐藏
	 *
	 */
	public void hideLoadMoreView() {

		// The footer is collapsed by giving it a negative top padding of 66 dp converted to
		// pixels, which pulls its content up out of view.
		loadMoreView.setPadding(0, -Utils.dip2px(activity, 66), 0, 0);

	}

	/**
	 * 设置是否有更多数据
	 *
	 * @param hasNoData
	 */
	public void setHasNoMoreData(boolean hasNoData) {
		// When no data is left, the footer is hidden at once. Later scrolls to the end then only
		// show the toast.
		if (hasNoData)
			hideLoadMoreView();
		hasNoMoreData = hasNoData;
	}

	/**
	 * 设置加载更多时候是否失败
	 *
	 * @param success
	 */
	public void setLoadMoreFinished(boolean success) {

		// On success the footer is left as it is; only a failure hides it here.
		if (!success) {
			hideLoadMoreView();
		}
	}

	public void setOnVertivalListViewListener(onVerticalListViewListener listener) {
		mListener = listener;
	}
	
	/**
	 * header执行回弹的动画
	 */
	@TargetApi(11)
	private void animateBack() {

		if (mHiddenAction != null && !HiddenActionFinish) {
			mHiddenAction.cancel();
		}

		// A show animation already running is not restarted. isShowing flips to true immediately,
		// so the next scroll callbacks see the header as shown.
		if (mShowAction == null || !(mShowAction.isRunning())) {
			isShowing = true;
			// Height is read at call time and the header slides from fully above its position down
			// to 0. If headView has not been laid out yet, its height is 0 and nothing visibly
			// moves.
			mShowAction = ObjectAnimator.ofFloat(headView, "translationY",
					-headView.getHeight(), 0);
			mShowAction.setDuration(100);
			mShowAction.start();

		}
	}

	/**
	 * header执行隐藏的动画
	 */
	@TargetApi(11)
	private void animateHide() {
		if (mShowAction != null && !ShowActionFinish) {
			mShowAction.cancel();
		}

		if (mHiddenAction == null || !(mHiddenAction.isRunning())) {
			isShowing = false;
			// This mirrors animateBack: the header slides from 0 up by its own height over 100 ms.
			mHiddenAction = ObjectAnimator.ofFloat(headView, "translationY",
					0, -headView.getHeight());
			mHiddenAction.setDuration(100);
			mHiddenAction.start();
		}
	}

}
