package com.elridor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带下拉刷新头和加载更多脚的ListView，头和脚都用代码创建。
 */
public class XListView extends ListView {

	private static final float RATIO = 2f; // 下拉阻尼
	private final int pullThreshold; // 超过该距离松开即刷新/加载

	private LinearLayout headerView;
	private TextView headerHint;
	private TextView headerTime;
	private ProgressBar headerProgress;
	private int headerHeight;

	private LinearLayout footerView;
	private TextView footerHint;
	private ProgressBar footerProgress;

	private boolean enablePullRefresh = true;
	private boolean enablePullLoad;
	private boolean pullRefreshing;
	private boolean pullLoading;

	private float lastY = -1;
	private float pullUpDistance;
	private IXListViewListener listener;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullThreshold = dp(50);
		initHeader(context);
		initFooter(context);
	}

	private int dp(int value) {
		// Rounds to the nearest pixel. For example, 50dp at density 1.5 gives 75px.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private void initHeader(Context context) {
		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.HORIZONTAL);
		headerView.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context);
		headerProgress.setVisibility(View.GONE);
		headerView.addView(headerProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerTime = new TextView(context);
		headerTime.setTextSize(12);
		texts.addView(headerHint);
		texts.addView(headerTime);
		headerView.addView(texts);
		headerView.setMinimumHeight(dp(60));
		// Measured before layout so the header can be hidden by its own height.
		headerView.measure(0, 0);
		// At least 60dp even if the content measures shorter.
		headerHeight = Math.max(headerView.getMeasuredHeight(), dp(60));
		// A negative top padding equal to the height hides the header above the list.
		setHeaderTop(-headerHeight);
		addHeaderView(headerView, null, false);
	}

	private void initFooter(Context context) {
		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, dp(12), 0, dp(12));
		footerProgress = new ProgressBar(context);
		footerProgress.setVisibility(View.GONE);
		footerView.addView(footerProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
		footerHint = new TextView(context);
		footerHint.setText("查看更多");
		footerView.addView(footerHint);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		// The footer starts disabled; load more stays off until setPullLoadEnable(true).
		setPullLoadEnable(false);
	}

	private void setHeaderTop(int top) {
		headerView.setPadding(0, top, 0, 0);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable) {
			pullRefreshing = false;
			setHeaderTop(-headerHeight);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		// Toggling also clears any load in progress from the footer display.
		pullLoading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText("查看更多");
		// 关闭时整块隐藏
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerView.setPadding(0, enable ? dp(12) : 0, 0, enable ? dp(12) : 0);
		footerView.setClickable(enable);
	}

	public void stopRefresh() {
		pullRefreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerHint.setText("下拉刷新");
		setHeaderTop(-headerHeight);
	}

	public void stopLoadMore() {
		// Only resets the footer when a load is running.
		if (pullLoading) {
			pullLoading = false;
			footerProgress.setVisibility(View.GONE);
			footerHint.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	private void startLoadMore() {
		if (!enablePullLoad || pullLoading) {
			return;
		}
		pullLoading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// lastY is -1 after each gesture ends, so the first event of a new gesture seeds it.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates, so padding changes on the list do not shift the delta.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Also keeps going while the header is partly shown, so pushing back up can hide it
			// again.
			if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (deltaY > 0 || headerView.getPaddingTop() > -headerHeight)) {
				// 下拉：头部跟随手指露出
				int top = Math.max(-headerHeight,
						Math.min(headerHeight, headerView.getPaddingTop() + (int) (deltaY / RATIO)));
				// Finger movement is divided by RATIO and clamped to [-headerHeight,
				// headerHeight]. For example, a 40px drag moves the header 20px.
				setHeaderTop(top);
				headerHint.setText(top > 0 ? "松开刷新数据" : "下拉刷新");
				// Keeps the list pinned at the top while the header grows.
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// Counts upward drag only while the last item is visible.
				pullUpDistance -= deltaY;
			}
			break;
		default:
			// Any other action, including up and cancel, ends the gesture.
			lastY = -1;
			if (enablePullRefresh && !pullRefreshing && headerView.getPaddingTop() > -headerHeight) {
				// Positive padding means the header was pulled past its full height.
				if (headerView.getPaddingTop() > 0) {
					pullRefreshing = true;
					// Stays fully shown until stopRefresh.
					setHeaderTop(0);
					headerProgress.setVisibility(View.VISIBLE);
					headerHint.setText("正在加载...");
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderTop(-headerHeight);
				}
			}
			// An upward drag over 50dp at the bottom asks for more. startLoadMore ignores it when
			// disabled or already loading.
			if (pullUpDistance > pullThreshold) {
				startLoadMore();
			}
			pullUpDistance = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
