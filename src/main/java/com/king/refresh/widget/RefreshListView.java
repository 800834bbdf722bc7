package com.king.refresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.king.refresh.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新ListView：文字头部（箭头、进度条、提示、最近更新时间），下拉超过头部高度松开即刷新。
 */
public class RefreshListView extends ListView implements OnScrollListener {
	private static final int INVALID_POINTER = -1;
	private static final int RATIO = 2;

	private static final int REFRESH_DONE = 0;
	private static final int REFRESH_PULLING = 1; // 下拉中，未到刷新距离
	private static final int REFRESH_RELEASE = 2; // 松开即可刷新
	private static final int REFRESH_REFRESHING = 3;

	private int mFirstVisibleItem;
	private int mRefreshState = REFRESH_DONE;
	private int mActivePointerId = INVALID_POINTER;
	private int mStartY;
	private boolean isRecored;
	private boolean isRefreshable = true;

	private OnRefreshListener refreshListener;
	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	private int mHeadViewHeight;
	private Animation mArrowUp;
	private Animation mArrowDown;

	public RefreshListView(Context context) {
		super(context);
		initHeadView(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeadView(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeadView(context);
	}

	private void initHeadView(Context context) {
		// Inflated without a parent, so the root layout params from the XML are not applied.
		mHeadView = LayoutInflater.from(context).inflate(R.layout.util_refresh_header, null);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		mArrowUp = AnimationUtils.loadAnimation(context, R.anim.refresh_arrow_up);
		mArrowDown = AnimationUtils.loadAnimation(context, R.anim.refresh_arrow_down);

		// 头部未布局前先测量高度，用等量负内边距把它藏在列表上方
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadViewHeight = mHeadView.getMeasuredHeight();
		mHeadView.setPadding(0, -mHeadViewHeight, 0, 0);
		mProgressBar.setVisibility(View.GONE);
		addHeaderView(mHeadView, null, false);
		setOnScrollListener(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Also recorded here, because a child that takes ACTION_DOWN keeps it from reaching
		// onTouchEvent.
		if (isRefreshable && ev.getAction() == MotionEvent.ACTION_DOWN) {
			recordStart(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void recordStart(MotionEvent ev) {
		// 只有列表显示第一行且不在刷新中时才记录下拉起点
		if (mFirstVisibleItem == 0 && mRefreshState == REFRESH_DONE) {
			isRecored = true;
			mStartY = (int) ev.getY();
			// Tracks the first pointer so later moves follow the same finger.
			mActivePointerId = ev.getPointerId(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isRefreshable) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			recordStart(event);
			break;
		case MotionEvent.ACTION_MOVE: {
			if (!isRecored) {
				// The list may reach the top mid-drag, so the start point is taken from the first
				// move that qualifies.
				recordStart(event);
				break;
			}
			int index = event.findPointerIndex(mActivePointerId);
			// The tracked pointer is gone, or a refresh is running, so the move is ignored.
			if (index == -1 || mRefreshState == REFRESH_REFRESHING) {
				break;
			}
			// Halved drag. For example, 240px of finger travel moves the header 120px.
			int distance = ((int) event.getY(index) - mStartY) / RATIO;
			// Dragging back above the start point cancels the pull.
			if (distance <= 0) {
				if (mRefreshState != REFRESH_DONE) {
					mRefreshState = REFRESH_DONE;
					updateHeader();
				}
				break;
			}
			// Release state once the halved drag reaches the full header height.
			int state = distance >= mHeadViewHeight ? REFRESH_RELEASE : REFRESH_PULLING;
			if (state != mRefreshState) {
				boolean fromRelease = mRefreshState == REFRESH_RELEASE;
				mRefreshState = state;
				updateHeader();
				if (state == REFRESH_RELEASE) {
					mArrowImageView.startAnimation(mArrowUp);
				} else if (fromRelease) {
					mArrowImageView.startAnimation(mArrowDown);
				}
			}
			// 拉动时列表停在第一行，头部跟随手指露出
			setSelection(0);
			// Padding runs from -height (hidden) up through 0 (fully shown) as the drag grows.
			mHeadView.setPadding(0, distance - mHeadViewHeight, 0, 0);
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ACTION_CANCEL never starts a refresh, even past the threshold.
			if (mRefreshState == REFRESH_RELEASE && event.getAction() == MotionEvent.ACTION_UP) {
				mRefreshState = REFRESH_REFRESHING;
				updateHeader();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (mRefreshState != REFRESH_REFRESHING) {
				// A running refresh stays until onRefreshComplete.
				mRefreshState = REFRESH_DONE;
				updateHeader();
			}
			isRecored = false;
			mActivePointerId = INVALID_POINTER;
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private void updateHeader() {
		switch (mRefreshState) {
		case REFRESH_PULLING:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText("下拉刷新");
			break;
		case REFRESH_RELEASE:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText("松开刷新");
			break;
		case REFRESH_REFRESHING:
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.loading);
			// The header stays fully visible while refreshing.
			mHeadView.setPadding(0, 0, 0, 0);
			break;
		default:
			mArrowImageView.clearAnimation();
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText("下拉刷新");
			mHeadView.setPadding(0, -mHeadViewHeight, 0, 0);
			break;
		}
	}

	/**
	 * Overwritten by onScroll whenever the list scrolls.
	 */
	public void setmFirstVisibleItem(int mFirstVisibleItem) {
		this.mFirstVisibleItem = mFirstVisibleItem;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新结束，收起头部；成功时更新“最近更新”时间，失败时提示检查网络
	 */
	public void onRefreshComplete(boolean success) {
		// Resetting the state also collapses the header.
		mRefreshState = REFRESH_DONE;
		updateHeader();
		if (success) {
			// Locale fixed so the format does not follow device settings.
			mLastUpdatedTextView.setText("最近更新:"
					+ new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		} else {
			mLastUpdatedTextView.setText(R.string.check_network);
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public void setRefreshable(boolean isEnable) {
		// When off, touches go straight to ListView and no pull starts.
		isRefreshable = isEnable;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// recordStart reads this, so a pull only starts at the first row.
		mFirstVisibleItem = firstVisibleItem;
	}
}
