/*
 * Extends ListView with a pull-to-refresh header and a load-more footer. Both start hidden behind
 * negative top padding equal to their measured heights. onTouchEvent moves through idle,
 * pull-down, release and refreshing states as the finger drags. A release past the header height
 * fires onRefreshing. The inner scroll listener reveals the footer when scrolling settles on the
 * last row, and fires onLoadingMore. Callers must call addSecondHeader before any drag, and must
 * later call setRefreshFinshed and setLoadMoreFinished to collapse the header and footer again.
 */
package com.elridor.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elridor.app.R;

import java.text.SimpleDateFormat;

public class RefreshListview extends ListView {
	private static final int STATE_IDLE = 0; // 初始化状态
	private static final int PULL_DOWN_REFRESH = 1; // 下拉刷新状态
	private static final int RELEASE_REFRESH = 2; // 松开刷新状态
	private static final int REFRESHING = 3; // 正在刷新状态
	/**
	 * The refresh state of this instance.
	 */
	private int CURRENT_STATE = STATE_IDLE; // 当前刷新状态
	/**
	 * -1 means no press start is known. A MOVE that arrives without a recorded DOWN takes its own
	 * Y as the start.
	 */
	private int downY = -1;
	private ImageView refresh_arr;
	private TextView refresh_state;
	private ProgressBar refresh_progress;
	private TextView refresh_updatetime;
	private View footer_view;
	private int footer_height; // 脚布局的高度
	/**
	 * Prevents more onLoadingMore calls until setLoadMoreFinished clears it.
	 */
	private boolean isLoadMore; // 标记当前是否正在加载更多
	private OnRefreshListener mListener;
	private RotateAnimation down;
	private RotateAnimation up;
	private View refresh_header;
	private int header_height;
	private View secondHeader;
	private ImageView iv;
	private AnimationDrawable ad;

	public RefreshListview(Context context) {
		super(context);
		initHeader();
		initFooter();
	}

	public RefreshListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
		initFooter();
	}

	public RefreshListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader();
		initFooter();
	}

	// 初始化脚布局
	private void initFooter() {
		footer_view = View.inflate(getContext(), R.layout.refrech_footer, null);
		// measure(0, 0) passes UNSPECIFIED specs, so the unattached view reports its natural
		// height before any layout.
		footer_view.measure(0, 0);
		footer_height = footer_view.getMeasuredHeight();
		footer_view.setPadding(0, -footer_height, 0, 0);// 隐藏脚布局
		addFooterView(footer_view);
		// The list installs its own scroll listener. Calling setOnScrollListener from outside
		// would replace it and stop load-more.
		setOnScrollListener(new MyOnScrollListener());
	}

	// 初始化头布局
	private void initHeader() {
		initAnimation();
		refresh_header = View.inflate(getContext(), R.layout.refresh_head, null);
		refresh_arr = (ImageView) refresh_header
				.findViewById(R.id.iv_refresh_arr);
		refresh_progress = (ProgressBar) refresh_header
				.findViewById(R.id.pb_refresh_progress);
		refresh_state = (TextView) refresh_header
				.findViewById(R.id.tv_refresh_state);
		refresh_updatetime = (TextView) refresh_header
				.findViewById(R.id.tv_refresh_updatetime);

		// The refresh header is added before any second header, so it is always the top row.
		addHeaderView(refresh_header);
		refresh_header.measure(0, 0);
		header_height = refresh_header.getMeasuredHeight();
		refresh_header.setPadding(0, -header_height, 0, 0);
	}

	// 初始化旋转动画
	private void initAnimation() {

		// up turns the arrow from 0 to -180 degrees about its centre; down continues from -180 to
		// -360, back to the starting orientation. fillAfter keeps each end angle.
		up = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		up.setDuration(500);
		up.setFillAfter(true);

		down = new RotateAnimation(-180, -360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		down.setDuration(500);
		down.setFillAfter(true);
	}

	// 添加二级头布局 让控件监听滑动事件
	public void addSecondHeader(View v) {
		secondHeader = v;
		// secondHeader must be set before the first drag, because isSecondHeaderDisplay reads it
		// on every MOVE.
		addHeaderView(v);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			if (downY == -1) {
				downY = (int) ev.getY();
			}
			int moveY = (int) ev.getY();
			int diffY = moveY - downY;
			// Pulling works only while not refreshing and while the second header's top has not
			// scrolled above the list's top, meaning the list is at its start.
			if (CURRENT_STATE != REFRESHING && isSecondHeaderDisplay()) {

				if (diffY > 0) {
					// Drag is damped by a third and offset by the header height. With
					// header_height 150, a 90 px drag gives -20 (pull state, header partly shown)
					// and 300 px gives 50 (release state). Between 148 and 152 px the result
					// truncates to 0 and the state does not change.
					int diffPanding = (diffY - header_height) / 3;
					if (diffPanding < 0 && CURRENT_STATE != PULL_DOWN_REFRESH) {
						CURRENT_STATE = PULL_DOWN_REFRESH;
						System.out.println("进入下拉刷新状态");
						updateRefreshState(CURRENT_STATE);

					} else if (diffPanding > 0
							&& CURRENT_STATE != RELEASE_REFRESH) {
						CURRENT_STATE = RELEASE_REFRESH;
						System.out.println("进入松开刷新状态");
						updateRefreshState(CURRENT_STATE);
					}

					refresh_header.setPadding(0, diffPanding, 0, 0);
					// Consuming the move stops the ListView from scrolling while the header is
					// being pulled.
					return true;
				}
			}

			break;

		case MotionEvent.ACTION_UP:
			downY = -1;
			// Released short of the threshold, the header snaps back to hidden. Released past it,
			// the header is pinned fully open and the listener is told to refresh.
			if (CURRENT_STATE == PULL_DOWN_REFRESH) {
				System.out.println("进入初始刷新状态");
				refresh_header.setPadding(0, -header_height, 0, 0);
				CURRENT_STATE = STATE_IDLE;
			} else if (CURRENT_STATE == RELEASE_REFRESH) {
				System.out.println("进入正在刷新状态");
				CURRENT_STATE = REFRESHING;
				refresh_header.setPadding(0, 0, 0, 0);
				updateRefreshState(CURRENT_STATE);
				if (mListener != null) {
					mListener.onRefreshing();
				}

			}
			break;
		default:
			break;
		}
		// Every event that was not consumed above still reaches normal ListView handling.
		return super.onTouchEvent(ev);
	}

	/**
	 * 提供给外界刷新完毕，好隐藏头布局
	 * 
	 * @param refreshFinshed
	 */
	public void setRefreshFinshed(boolean refreshFinshed) {
		if (refreshFinshed) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
		}

		// The state is reset and the header hidden whatever the argument is.
		CURRENT_STATE = STATE_IDLE;
		refresh_header.setPadding(0, -header_height, 0, 0);
	}

	/**
	 * 提供给外界加载更多完毕，好隐藏脚布局
	 * 
	 * @param refreshFinshed
	 */
	public void setLoadMoreFinished(boolean refreshFinshed) {
		// The footer is hidden and the load guard cleared, so the next scroll to the end can
		// trigger again.
		footer_view.setPadding(0, -footer_height, 0, 0);
		isLoadMore = false;
		if (!refreshFinshed) {
			Toast.makeText(getContext(), "加载更多失败", Toast.LENGTH_SHORT).show();
		}
	}

	class MyOnScrollListener implements OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires when scrolling stops or a fling begins while the last adapter position, which
			// is the footer, is visible.
			if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
					&& getLastVisiblePosition() == getCount() - 1) {
				if (isLoadMore == false) {
					isLoadMore = true;
					footer_view.setPadding(0, 0, 0, 0);
					// Scrolls to the end so the footer, just given full height, is actually on
					// screen.
					setSelection(getCount());
					System.out.println("上拉加载");
					if (mListener != null) {
						mListener.onLoadingMore();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * STATE_IDLE is not handled, so returning to idle leaves the text and arrow as they were.
	 */
	private void updateRefreshState(int state) {
		switch (state) {
		case PULL_DOWN_REFRESH:
			refresh_state.setText("下拉刷新");
			refresh_arr.startAnimation(down);
			break;
		case RELEASE_REFRESH:
			refresh_state.setText("松开刷新");
			refresh_arr.startAnimation(up);
			break;
		case REFRESHING:
			refresh_arr.clearAnimation();
			refresh_state.setText("正在刷新");
			break;
		default:
			break;
		}
	}

	/**
	 * Compares window Y positions. For example, with the list at y=200 and the second header at
	 * y=180, it returns false because the header has scrolled partly off the top.
	 */
	private boolean isSecondHeaderDisplay() {
		int[] location1 = new int[2];
		secondHeader.getLocationInWindow(location1);
		int secondHeaderY = location1[1];
		int[] location2 = new int[2];
		getLocationInWindow(location2);
		int listviewY = location2[1];
		return secondHeaderY >= listviewY;
	}

	public interface OnRefreshListener {
		public void onRefreshing();

		public void onLoadingMore();
	}
}
