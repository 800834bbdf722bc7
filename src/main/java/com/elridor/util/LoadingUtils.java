package com.elridor.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elridor.util.myinterface.MyRefreshIntercace;

/**
 * 覆盖在界面内容之上的加载中 / 加载失败（点击重试）/ 暂无数据状态，界面用代码构建。
 * 暂无数据只是居中的一行提示：不遮盖也不拦截界面（标题、Tab、返回仍可用），列表由界面自己隐藏。
 * 须在 setContentView 之后创建。无参构造只是占位，所有方法都不做事。
 */
public class LoadingUtils {
	private Activity activity;
	private MyRefreshIntercace refresh;
	private FrameLayout overlay;
	private LinearLayout loadingView, errorView;
	private TextView emptyView;

	public LoadingUtils() {
	}

	public LoadingUtils(Activity activity) {
		this(activity, null);
	}

	public LoadingUtils(Activity activity, MyRefreshIntercace refresh) {
		this.activity = activity;
		this.refresh = refresh;
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (content == null) {
			return;
		}
		overlay = new FrameLayout(activity);
		overlay.setBackgroundColor(Color.WHITE);
		overlay.setClickable(true);
		overlay.setVisibility(View.GONE);

		loadingView = column();
		loadingView.addView(new ProgressBar(activity));
		loadingView.addView(text("加载中..."));

		errorView = column();
		errorView.addView(text("加载失败，点击重试"));
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				right_click();
			}
		});
		if (activity.getParent() == null) {
			// 不在 Tab 内的界面，失败时可返回
			TextView back = text("返回");
			back.setTextColor(Color.GRAY);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					left_click();
				}
			});
			errorView.addView(back);
		}

		emptyView = text("暂无数据");
		overlay.addView(loadingView, center());
		overlay.addView(errorView, new FrameLayout.LayoutParams(-1, -1));
		overlay.addView(emptyView, center());
		content.addView(overlay, new FrameLayout.LayoutParams(-1, -1));
	}

	private LinearLayout column() {
		LinearLayout l = new LinearLayout(activity);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setGravity(Gravity.CENTER);
		return l;
	}

	private TextView text(String s) {
		TextView tv = new TextView(activity);
		tv.setText(s);
		tv.setTextSize(15);
		tv.setTextColor(Color.DKGRAY);
		tv.setGravity(Gravity.CENTER);
		int p = UIUtils.dip2px(10);
		tv.setPadding(p, p, p, p);
		return tv;
	}

	private FrameLayout.LayoutParams center() {
		return new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER);
	}

	private void show(View v) {
		if (overlay == null) {
			return;
		}
		overlay.setVisibility(v == null ? View.GONE : View.VISIBLE);
		overlay.setBackgroundColor(v == emptyView ? Color.TRANSPARENT : Color.WHITE);
		overlay.setClickable(v != emptyView);
		loadingView.setVisibility(v == loadingView ? View.VISIBLE : View.GONE);
		errorView.setVisibility(v == errorView ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(v == emptyView ? View.VISIBLE : View.GONE);
		if (v != null) {
			overlay.bringToFront();
		}
	}

	public void showLoadingView() {
		show(loadingView);
	}

	/** 加载成功：去掉覆盖层，显示界面内容 */
	public void showSuccessView() {
		show(null);
	}

	/** 同 showSuccessView()；result 为请求返回的数据，不影响显示 */
	public void showSuccessView(String result) {
		show(null);
	}

	public void showErrorView() {
		show(errorView);
	}

	public void showEmptyView() {
		showEmptyView("暂无数据");
	}

	public void showEmptyView(String msg) {
		if (emptyView != null) {
			emptyView.setText(msg);
		}
		show(emptyView);
	}

	/** 失败界面点击重试；默认回调 MyRefreshIntercace.onRefresh() */
	public void right_click() {
		if (refresh != null) {
			refresh.onRefresh();
		}
	}

	/** 失败界面点击返回；默认关闭界面 */
	public void left_click() {
		if (activity != null) {
			activity.finish();
		}
	}
}
