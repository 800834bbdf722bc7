/*
 * Custom view that paints one weekday label in a calendar header. It draws a white-filled box and
 * centers on it the day name, looked up through DayStyle from the date_week_names array, in green
 * bold text. The colors are static and loaded by init(Context), which only the sizing constructor
 * calls. The font size is shared and set by the first instance, and setData picks which name is
 * drawn.
 */
package com.elridor.app.calandar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import com.elridor.app.R;
import com.elridor.util.Utils;

public class DateDayHeader extends View {
	private static int fTextSize = 0;  // 日期字体
	public static int Calendar_WeekBgColor = 0;
	public static  int calendar_greed = 0;
	private Paint pt = new Paint();
	private RectF rect = new RectF();

	/**
	 * Index into the week-name array. setData must give a value of 0 or more before the first
	 * draw, because DayStyle.getWeekDayName checks only the upper bound.
	 */
	private int iWeekDay = -1;	

	public DateDayHeader(Context context) {
		super(context);
		if( fTextSize == 0 ) {
			fTextSize =Utils.dip2px(context, 44f/3);
		}
	}

	public DateDayHeader( Context context, int iWidth, int iHeight ) {
		super( context );

		init(context);
		setLayoutParams( new LinearLayout.LayoutParams( iWidth, iHeight ) );

		if( fTextSize == 0 ) {
			fTextSize =Utils.dip2px(context, 44f/3);
		}
	}
	
	public static void init(Context c) {
		Resources res = c.getResources();
		Calendar_WeekBgColor = res.getColor(R.color.white);
		calendar_greed = res.getColor(R.color.green);
	}
	
	@Override
	protected void onDraw( Canvas canvas ) {
		super.onDraw( canvas );
		rect.set( 0, 0, getWidth(), getHeight() );
		// Shrinks the box by 1 px on each side, so the background leaves a 1 px margin uncovered.
		rect.inset( 1, 1 );		
		drawDayHeader( canvas );	
	}
	
	private void drawDayHeader(Canvas canvas) {
		// 背景
		pt.setColor(Calendar_WeekBgColor);
		canvas.drawRect(rect,pt);
		pt.setTypeface( null  );
		pt.setTextSize( fTextSize );
		pt.setAntiAlias(true);
		pt.setFakeBoldText( true );
		pt.setColor(calendar_greed);

		String  sDayName = DayStyle.getWeekDayName(getContext(), iWeekDay );
		int iPosX = (int)rect.left + ( (int)rect.width() >> 1) - ((int)pt.measureText(sDayName) >> 1);
		// Centers the baseline vertically: with height 60 and text height 20, y = 60 - 40/2 = 40,
		// minus the font's bottom extent.
		int iPosY = (int)(getHeight() - ((getHeight() - getTextHeight()) / 2) - pt.getFontMetrics().bottom);
		canvas.drawText(sDayName, iPosX, iPosY, pt);
	}
	
	private int getTextHeight() {
		return (int)( - pt.ascent() + pt.descent() );
	}
	
	public void setData(int iWeekDay) {
		this.iWeekDay = iWeekDay;
	}
	
	private String[] getWeekDayNames(Context c) {
		String[] vec;
		vec = c.getResources().getStringArray(R.array.date_week_names);
		return vec;
	}
	
	
		
	/**
	 * Unlike DayStyle.getWeekDayName, this has no bounds check, so iDay must be a valid array
	 * index.
	 */
	public String getWeekDayName( Context c, int iDay ) {

		String[] vecStrWeekDayNames = getWeekDayNames(c);
		return vecStrWeekDayNames[iDay];
	}
}
