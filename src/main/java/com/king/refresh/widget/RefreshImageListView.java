/*
 * A ListView that places an image header above its rows, collapsed by negative padding, and
 * reveals it as the user drags down from the top of the list. onInterceptTouchEvent records the
 * start point only when the list is at its top and idle. onTouchEvent then moves through done,
 * pulling and dropping states, resizing the header padding in proportion to the drag. On release,
 * SmoothScrollRunnable reposts itself through smoothScroll to shrink the padding back step by
 * step. A release past the threshold calls the refresh listener, which is not called again until
 * onRefreshComplete. An optional fixed header view nested in the image header has its top margin
 * kept in step with that padding.
 */
package com.king.refresh.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.king.refresh.R;

public class RefreshImageListView extends ListView implements OnScrollListener{
	private static final int INVALID_POINTER = -1;
	private static final int HEADVIEW_UP_TIME = 600;
	private static final int REFREH_HEIFHT = 40;
	
	/**
	 * Drag distance is divided by this to get the padding change, so a 240px drag gives 40px and
	 * reaches REFREH_HEIFHT.
	 */
	private static final int RATIO = 6;
	private static final int REFRESH_DROPING = 1;
	private static final int REFRESH_PULLING = 2;
	private static final int REFRESH_DONE = 0;
	
	private int mFirstVisibleItem;
	private int mRefreshState;
	private int mActivePointerId = INVALID_POINTER;
	private int mStartY;
	private int mPointDownY;
	
	
	private boolean isRecored;
	private boolean isRefreshing;
	
	/**
	 * Elapsed time of the return animation: each runnable step adds 100, and smoothScroll resets
	 * it to 0 once it reaches the scroll time.
	 */
	private int mDelayMillis;
	
	/**
	 * How far the header's top padding stood above IMAGE_PADDING at release; the animation scales
	 * this down to zero.
	 */
	private int mMoveHeight;
	
	/**
	 * Applied to both top and bottom padding so the header starts collapsed; every padding
	 * computed below is an offset from this base.
	 */
	private static final int IMAGE_PADDING = -150;
	
	private OnRefreshListener refreshListener;
	private ImageView mHeadImage;
	private ProgressBar mProgressBar;
	private View mHeadImageView;
	private View mFixedHeadView;
	private int mFixedHeadViewHeight;
	
	private boolean isRefreshable = true;
	
	private SmoothScrollRunnable mCurrentSmoothScrollRunnable;
	
	public RefreshImageListView(Context context) {
		super(context);
		initHeadView(context);
	}
	
	public RefreshImageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeadView(context);
	}
	
	public RefreshImageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeadView(context);
	}

	private void initHeadView(Context context){
		mHeadImageView = LayoutInflater.from(context).inflate(R.layout.util_image_refresh_header, null);
		mHeadImage = (ImageView)mHeadImageView.findViewById(R.id.head_image);
		
		mHeadImageView.setPadding(0, IMAGE_PADDING, 0, IMAGE_PADDING);
		// Added as a non-selectable header, so position 0 is this view and mFirstVisibleItem == 0
		// means it is at the top.
		this.addHeaderView(mHeadImageView, null, false);
		setOnScrollListener(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isRefreshable) {
			return super.onInterceptTouchEvent(ev);
		}
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:{
			// Recording starts only when the header row is first, no pull or return animation is
			// running (the state is reset to done only when the animation ends) and the header
			// sits at top 0. A drag begun mid-list therefore never opens the header.
			if (mFirstVisibleItem == 0 && mRefreshState == REFRESH_DONE && mHeadImageView.getTop() == 0) {
				isRecored = true;
				mStartY = (int)ev.getY();
				mActivePointerId = ev.getPointerId(0);
			}
			break;
		}
		case MotionEvent.ACTION_UP:{
			Log.v("test", "onInterceptTouchEvent MotionEvent ACTION_UP");
			break;
		}
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!isRefreshable)
			return super.onTouchEvent(event);
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_POINTER_DOWN: {
			if (mActivePointerId != INVALID_POINTER) {
				// Kept for onSecondaryPointerUp, which uses it to shift mStartY when a finger
				// lifts.
				mPointDownY = (int) event.getY(event.findPointerIndex(mActivePointerId));
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			final int activePointerIndex = event.findPointerIndex(mActivePointerId);
			// Moves are ignored when the tracked pointer is not in this event, for example when no
			// DOWN was recorded and the id is still INVALID_POINTER.
			if (activePointerIndex == -1) {
				break;
			}
			int tempY = (int)event.getY(activePointerIndex);
		
			if (isRecored) {
				// The three blocks run in order within one move. Dropping means drag/6 is at least
				// 40 (a drag of 240px or more), pulling means a positive drag below that, and done
				// means the finger is at or above the start. A state set by the last block takes
				// effect on the next move. setSelection(0) keeps the list pinned to the top while
				// the header grows.
				if (mRefreshState == REFRESH_DROPING) {
					setSelection(0);
					if ((tempY - mStartY)/RATIO < REFREH_HEIFHT && (tempY - mStartY) > 0) {
						mRefreshState = REFRESH_PULLING;
					}else if ((tempY - mStartY) <= 0) {
						mRefreshState = REFRESH_DONE;
					}
				}
				
				if (mRefreshState == REFRESH_PULLING) {
					setSelection(0);
					if ((tempY - mStartY)/RATIO >= REFREH_HEIFHT) {
						mRefreshState = REFRESH_DROPING;
					}else if ((tempY - mStartY) <= 0) {
						mRefreshState = REFRESH_DONE;
					}
				}
				
				
				
				if (mRefreshState == REFRESH_DONE) {
					if ((tempY - mStartY) > 0) {
						mRefreshState = REFRESH_PULLING;
					}
				}
				// beyond this distance the pull is damped
				final double d = 900;
				// Example: a 1900px drag exceeds 900 by 1000, the cube root is about 10, and
				// 10*10*3 adds roughly 300, so the effective drag becomes about 1200.
				if ((tempY - mStartY) >= d) {
					double ins = Math.pow(tempY - mStartY - d, (double)1/3);
					tempY = mStartY + (int) d + (int)(ins * ins * 3);
				}
				if (mRefreshState == REFRESH_PULLING) {
					// Example: a 600px drag gives 100-150 = -50 for both paddings, and a 1200px
					// drag gives top 50 with bottom 0. Bottom padding follows top only while it is
					// negative. The fixed header's margin tracks that bottom value.
					int paddingTop = (tempY - mStartY)/RATIO + IMAGE_PADDING;
					int paddingBottom = paddingTop <= 0 ? paddingTop: 0;
					mHeadImageView.setPadding(0, paddingTop, 0, paddingBottom);
					setFixedHeadMargins(0, -mFixedHeadViewHeight + paddingBottom, 0, 0);
				}
				if (mRefreshState == REFRESH_DROPING) {
					int paddingTop = (tempY - mStartY)/RATIO + IMAGE_PADDING;
					Log.v("test", "paddingTop  " + paddingTop);
					int paddingBottom = paddingTop <= 0 ? paddingTop: 0;
					mHeadImageView.setPadding(0, paddingTop, 0, paddingBottom);
						setFixedHeadMargins(0, -mFixedHeadViewHeight + paddingBottom, 0, 0);
					
				}
			}
			
			break;
		}
		case MotionEvent.ACTION_UP: {
			Log.v("test", "MotionEvent ACTION_UP");
			// Captured before animating; for example, a top padding of 50 gives 200.
			mMoveHeight = mHeadImageView.getPaddingTop() - IMAGE_PADDING;
			// A release past the threshold animates back and fires the refresh once; isRefreshing
			// blocks repeats until onRefreshComplete.
			if (mRefreshState == REFRESH_DROPING) {
				smoothScroll(HEADVIEW_UP_TIME);
				if (!isRefreshing) {
					onRefresh();
					isRefreshing = true;
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
				}
			}
			if (mRefreshState == REFRESH_PULLING) {
				smoothScroll(HEADVIEW_UP_TIME);
			}
			// Tracking is reset so the next gesture must begin with a DOWN recorded by
			// onInterceptTouchEvent.
			mActivePointerId = INVALID_POINTER;
			mStartY = 0;
			mPointDownY = 0;
			isRecored = false;
			break;
		}
		
		case MotionEvent.ACTION_CANCEL: 
			// A cancel snaps the header shut at once instead of animating.
			mHeadImageView.setPadding(0, IMAGE_PADDING, 0, IMAGE_PADDING);
			setFixedHeadMargins(0, -mFixedHeadViewHeight + IMAGE_PADDING, 0, 0);
			mRefreshState = REFRESH_DONE;
			mActivePointerId = INVALID_POINTER;
			mStartY = 0;
			mPointDownY = 0;
			isRecored = false;
			break;
		case MotionEvent.ACTION_POINTER_UP:{
			onSecondaryPointerUp(event);
			break;
		}
		default: {
			break;
		}
		}
		return super.onTouchEvent(event);
	}
	
	public void setmFirstVisibleItem(int mFirstVisibleItem) {
		this.mFirstVisibleItem = mFirstVisibleItem;
	}
	
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	/**
	 * Only clears the refresh flag and hides the bar; the header itself is collapsed by the
	 * release animation.
	 */
	public void onRefreshComplete(boolean success){
		isRefreshing =false;
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
	
	public void setRefreshable(boolean isEnable) {
		isRefreshable = isEnable;
	}
	
	public void setHeadImage(int resId){
		mHeadImage.setImageResource(resId);
	}
	public void setHeadImage(Bitmap bitmap){
		mHeadImage.setImageBitmap(bitmap);
	}
	
	public void setPrograssBar(ProgressBar progressBar){
		this.mProgressBar = progressBar;
	}
	private void onRefresh(){
		if(refreshListener != null){
			refreshListener.onRefresh();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
	}
	
	private void onSecondaryPointerUp(MotionEvent ev){
		// The index of the lifting pointer is packed into the action bits.
		int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointId = ev.getPointerId(pointerIndex);
		if (pointId == mActivePointerId) {
			// The other of the first two indexes becomes the active one.
			int newPointerIndex = pointerIndex == 0 ? 1: 0;
			mActivePointerId = ev.getPointerId(newPointerIndex);
			// mStartY is shifted so tempY - mStartY stays continuous for the new pointer. When id
			// 0 lifted, the shift is the gap between the new pointer and index 0. Otherwise it is
			// index 0's distance from the Y recorded at ACTION_POINTER_DOWN.
			if (pointId == 0) {
				mStartY += (int)(ev.getY(ev.findPointerIndex(mActivePointerId)) - ev.getY());
			}else{
				mStartY += (int)(ev.getY() - mPointDownY);
			}
		}
	}
	
	
	public void setFixedHeaderView(View fixedHeadView){
		if (fixedHeadView != null) {
			mFixedHeadView = fixedHeadView;
			// Measured before layout to learn its height, then hung above the image's top edge by
			// that height plus the base padding.
			measureView(fixedHeadView);
			mFixedHeadViewHeight = fixedHeadView.getMeasuredHeight();
			((ViewGroup)mHeadImageView).addView(fixedHeadView);
			setFixedHeadMargins(0, -mFixedHeadViewHeight+IMAGE_PADDING, 0, 0);
		}
	}
	
	public void setFixedHeadMargins(int left, int top, int right, int bottom) {
		if (mFixedHeadView == null) {
			return;
		}
		ViewGroup.LayoutParams layoutParams = mFixedHeadView.getLayoutParams();
		// Margins change only for these three parameter types; any other type is set back
		// unchanged.
		if (layoutParams instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams) layoutParams).setMargins(left, top, right, bottom);
		} else if (layoutParams instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) layoutParams).setMargins(left, top, right, bottom);
		} else if (layoutParams instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) layoutParams).setMargins(left, top, right, bottom);
		}
		mFixedHeadView.setLayoutParams(layoutParams);
	}
	
	
	
	/**
	 * Each call cancels the pending step, then either posts the next step after time/100 ms (6 ms
	 * for 600) or ends the animation. With 600 there are six steps before mDelayMillis reaches 600
	 * and the state returns to done.
	 */
	private void smoothScroll(int time) {
		
		if (mCurrentSmoothScrollRunnable != null) {
			mCurrentSmoothScrollRunnable.stop();
		}
		
		mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(time);
		if (mDelayMillis < time) {
			postDelayed(mCurrentSmoothScrollRunnable, time/100);
		}
		else {
			mDelayMillis = 0;
			mRefreshState = REFRESH_DONE;
		}
	}

	
	public final class SmoothScrollRunnable implements Runnable {
		public int mScrollTime;
		public SmoothScrollRunnable(int time) {
			this.mScrollTime = time;
		}
		
		public void run() {
			mDelayMillis += 100;
			// With mMoveHeight 200, step 1 gives 200*500/600 = 166, so padding 16. The last step
			// gives 0, landing exactly on IMAGE_PADDING.
			int paddingTop = mMoveHeight*(mScrollTime - mDelayMillis)/mScrollTime + IMAGE_PADDING;
			int paddingBottom = paddingTop <= 0 ? paddingTop : 0;
			mHeadImageView.setPadding(0, paddingTop, 0, paddingBottom);
			setFixedHeadMargins(0, -mFixedHeadViewHeight + paddingBottom, 0, 0);
			// Reposting through smoothScroll is what drives the next step or stops the animation.
			smoothScroll(mScrollTime);
			mHeadImageView.invalidate();
		}

		public void stop() {
			RefreshImageListView.this.removeCallbacks(this);
		}
	}
	/**
	 * Gives a height spec that is exact for a positive layout height and unspecified otherwise, so
	 * getMeasuredHeight returns the view's natural height before it is attached.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0,
				layoutParams.width);
		int lpHeight = layoutParams.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	public interface OnNewScrollListener{
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);
	}
	
	public View getHeaderImageView(){
		return this.mHeadImageView;
	}
}
