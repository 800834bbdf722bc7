package com.elridor.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elridor.view.click.OnMyListener;

/**
 * 倒计时TextView：运行时每秒减一秒并刷新显示，到零时回调OnMyListener.myChange()。
 */
public class TimeTextView extends TextView implements Runnable {

	private long days, hours, minutes, seconds;
	private boolean run;
	private String timeText = ""; // 时间前面的html前缀，如“距开始 ”
	private OnMyListener onMyListener;

	public TimeTextView(Context context) {
		super(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param times {天, 时, 分, 秒}
	 */
	public void setTimes(long[] times) {
		// Expects at least four elements; a shorter array throws.
		days = times[0];
		hours = times[1];
		minutes = times[2];
		seconds = times[3];
	}

	public void setTimeText(String timeText) {
		this.timeText = timeText == null ? "" : timeText;
	}

	public boolean isRun() {
		return run;
	}

	/**
	 * Setting true does not start ticking; run() must be called afterwards.
	 */
	public void setRun(boolean run) {
		this.run = run;
		if (!run) {
			// Drops the queued tick so no callback stays pending after stopping.
			removeCallbacks(this);
		}
	}

	public void setOnMyListener(OnMyListener onMyListener) {
		this.onMyListener = onMyListener;
	}

	/** 减一秒 */
	private void tick() {
		// Borrows from the next larger unit. For example, 1 day 0:00:00 becomes 0 days 23:59:59.
		if (seconds > 0) {
			seconds--;
		} else if (minutes > 0) {
			minutes--;
			seconds = 59;
		} else if (hours > 0) {
			hours--;
			minutes = 59;
			seconds = 59;
		} else if (days > 0) {
			days--;
			hours = 23;
			minutes = 59;
			seconds = 59;
		}
	}

	private static String two(long v) {
		// Pads to two digits, for example 5 becomes 05.
		return v < 10 ? "0" + v : String.valueOf(v);
	}

	@Override
	public void run() {
		// 重复调用run()时只保留一个计时
		removeCallbacks(this);
		if (!run) {
			return;
		}
		String day = days > 0 ? days + "天" : "";
		setText(Html.fromHtml(timeText + "<font color=\"#ffffff\">" + day + two(hours) + ":"
				+ two(minutes) + ":" + two(seconds) + "</font>"));
		// 00:00:00 is shown once before the listener fires, so the display ends on zero.
		if (days == 0 && hours == 0 && minutes == 0 && seconds == 0) {
			// 倒计时结束
			run = false;
			if (onMyListener != null) {
				onMyListener.myChange();
			}
			return;
		}
		// Ticks after showing, so the first call displays the starting time unchanged.
		tick();
		// Posting on the view keeps every tick on the UI thread.
		postDelayed(this, 1000);
	}
}
