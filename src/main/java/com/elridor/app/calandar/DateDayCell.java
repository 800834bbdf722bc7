/*
 * Custom view that paints one day of a calendar grid. It draws a filled, outlined box whose color
 * depends on selection, focus, past or today state. On it go the day text, an optional smaller
 * description line beneath, and a small corner triangle when the day has a record. Callers fill it
 * through setData or the setters, and the colors and font sizes are static, so every cell shares
 * them. Touch and key input highlight the cell and forward a click to the registered OnItemClick
 * listener.
 */
package com.elridor.app.calandar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.elridor.app.R;
import com.elridor.util.Utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期组件
 */
public class DateDayCell extends View {
	private static final String TAG = "DateDayCell";
	public interface OnItemClick {
		void OnClick( DateDayCell view );
	}
	
	/**
	 * Shared by all cells and set by the first constructor that finds it zero, using Utils.dip2px
	 * with that constructor's context; later cells reuse the value.
	 */
	private static int fTextSize = 0;  // 日期字体 
	private static int desTextSize = 0;
	public static int ANIM_ALPHA_DURATION = 100;
	/**
	 * These colors are filled only by init(Context). The three-argument constructor calls it and
	 * the one-argument constructor does not, so they stay 0 until init runs.
	 */
	public static int isPresentMonth_FontColor = 0;
	public static int isPresentMonth_DescFontColor = 0;
	public static int isToday_BgColor = 0;
	public static int special_Reminder = 0;
	public static int common_Reminder = 0;
	public static int todayColor = 0;
	public static int green = 0;
	public static int white = 0;
	private OnItemClick itemClick = null;
	
	private Paint paint = new Paint();
	private RectF rect = new RectF();
	
	private String	sDateDay  = "";		//  日期 day
	private String	sDateDesc = "";		//  日期 描述
	private int		iDateYear = 0;  	//  日期 Year
	private int		iDateMonth = 0;		//  日期 Month
	private int 	iDateDay = 0;		//  日期 Day
	private boolean bSelected = false;
	private boolean bToday = false;		//  日期 标示
	private boolean bTouchedDown = false;
	private boolean bHoliday = false;
	private boolean hasRecord = false;
	private boolean inactiveClickEnable = false;
	
	/**
	 * Marks a past day, which is drawn in passdayColor. As a Boolean it is null until setData
	 * runs, and drawDateRectView unboxes it whenever the cell is neither selected nor focused, so
	 * setData must come before such a draw.
	 */
	public Boolean ispass; 
	Calendar calDate = Calendar.getInstance();
	
	private boolean debug	=	true;
	public DateDayCell(Context context) {
		super( context );
		
		if( fTextSize == 0 ) {
			fTextSize = Utils.dip2px(context, 40f/3);
			desTextSize = Utils.dip2px(context, 34f/3);
		}
	}
		
	public DateDayCell( Context context, int iWidth, int iHeight ) {
		super( context );

		init(context);
		setFocusable(true);
		setLayoutParams( new LinearLayout.LayoutParams( iWidth, iHeight ) );
		
		if( fTextSize == 0 ) {
			fTextSize = Utils.dip2px(context, 40f/3);
			desTextSize = Utils.dip2px(context, 34f/3);	
		}
	}
	public static void init(Context c) {
		Resources res = c.getResources();
		isPresentMonth_FontColor  = res.getColor(R.color.textcolor_dan);
		isPresentMonth_DescFontColor = res.getColor(R.color.isPresentMonth_DescFontColor);
		isToday_BgColor = res.getColor(R.color.isToday_BgColor);
		special_Reminder =  res.getColor(R.color.specialReminder);
		common_Reminder =  res.getColor(R.color.commonReminder);
		todayColor = res.getColor(R.color.todayColor);
		 green = res.getColor(R.color.green);
		 white = res.getColor(R.color.white);
	}
    @Override
    public String toString()
    {
    	return "DateDayCell [calDate=" + new Date(calDate.getTimeInMillis()).toLocaleString() + "]";

    }
	/**
	 * Rebuilds the shared calDate from the stored fields after clear(), so its time fields are
	 * zero. iDateMonth goes to Calendar.MONTH as is, so it is the zero-based Calendar month. The
	 * same instance is returned each time, so a caller that changes it changes this cell's date.
	 */
	public Calendar getDate() {
		calDate.clear();
		calDate.set(Calendar.YEAR, iDateYear);
		calDate.set(Calendar.MONTH, iDateMonth);
		calDate.set(Calendar.DATE, iDateDay);
		return calDate;
	}
	
	public int getDateYear() {
		return iDateYear;
	}

	public void setDateYear( int iDateYear ) {
		this.iDateYear = iDateYear;
	}
	
	public int getDateMonth() {
		return iDateMonth;
	}
	
	public void setDateMonth( int iDateMonth ) {
		this.iDateMonth = iDateMonth; 
	}
	public int getDateDay() {
		return iDateDay;
	}
	public void setDateDay( int iDateDay ) {
		this.iDateDay = iDateDay; 
		sDateDay = Integer.toString(iDateDay);
	}
	public void setDateDay( String sDateDay ) {
		this.sDateDay = sDateDay; 
		// The text is stored before parsing, so a non-numeric value is still drawn while iDateDay
		// keeps its old number.
		try {
			this.iDateDay = Integer.valueOf(sDateDay);
		} catch (NumberFormatException e) {
			// keep the previous day when the text is not a number
		}
	}
	
	public String getDateDesc() {
		return sDateDesc;
	}
	public void setDateDesc( String sDateDesc ) {
		this.sDateDesc = sDateDesc; 
	}
	public void setData( int iYear,int iMonth,int iDay,
						 Boolean bToday, Boolean bHoliday, int iActiveMonth,boolean hasRecord,boolean ispass ) {
		// No description and no replacement text, so the plain day number is drawn.
		setData(iYear, iMonth, iDay, null, bToday, bHoliday, iActiveMonth, hasRecord,ispass,"");
		
	} 
	
	public void setData( int iYear,int iMonth,int iDay, String desc,
								  Boolean bToday, Boolean bHoliday, int iActiveMonth,boolean hasRecord,boolean ispass ,String today) {
		iDateYear = iYear;
		iDateMonth =iMonth;
		iDateDay = iDay;
		
		calDate = getDate();
		sDateDay = Integer.toString(iDateDay);
		// A non-empty today string replaces the day number as the drawn text, while iDateDay keeps
		// the number.
		if(!TextUtils.isEmpty(today)){
			sDateDay = today;
		}
		// desc may be null; drawDateItemText turns it into an empty string before measuring.
		this.sDateDesc = desc;
		this.bToday = bToday;
		this.bHoliday = bHoliday;
		this.hasRecord = hasRecord;
		this.ispass = ispass;
	}

	/**
	 * Unlike setData, this changes only the day and description and repaints at once.
	 */
	public void setDateItem(int dateDay, String dateDesc  ) {
		log("SET dateDay= " + dateDay + ", dateDesc= " + dateDesc );
		
		iDateDay = dateDay;
		sDateDay = Integer.toString( iDateDay );
		sDateDesc = dateDesc; 
		invalidate();		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		rect.set( 0, 0, getWidth(), getHeight() );
		rect.inset( -1, -1 );
		// A touch held down counts as focus, so a pressed cell draws with the highlight colors.
		boolean bFocused = IsViewFocused();
		drawDateRectView( canvas, bFocused );
		drawDateItemText( canvas, bFocused );
	}
	
	public boolean  IsViewFocused () {
		return isFocused() || bTouchedDown ;
	}

	public boolean isInactiveClickEnable() {
		return inactiveClickEnable;
	}

	public void setInactiveClickEnable(boolean inactiveClickEnable) {
		this.inactiveClickEnable = inactiveClickEnable;
	}
	
	private void drawDateRectView(Canvas canvas, boolean bFocused ) {
		rect.set( 0, 0, getWidth(), getHeight() );
		// Background priority is green when selected or focused, then passdayColor for past days,
		// then getColorBkg. The border color is the same in every case.
		if(bSelected || bFocused){
			setChangFangXingcolor(canvas, green, getResources().getColor(R.color.textcolor_dan));
		}else{
			if(ispass){
				setChangFangXingcolor(canvas,  getResources().getColor(R.color.passdayColor),   getResources().getColor(R.color.textcolor_dan));
			}else{
				setChangFangXingcolor(canvas, getColorBkg(bHoliday , bToday ), getResources().getColor(R.color.textcolor_dan));
			}
		}
		// 加小三角
		if(hasRecord){
			createReminder(canvas, special_Reminder);
		}
	}

	/**
	 * Fills rect, then strokes the same rect as the border, leaving the paint in STROKE style.
	 */
	private void setChangFangXingcolor(Canvas canvas ,int backcolor, int bianKangColor ) {
		// 背景
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(backcolor);
		canvas.drawRect(rect, paint);
		// 边框
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(bianKangColor);
		canvas.drawRect(rect, paint);
	}
	
	public void drawDateItemText(Canvas canvas, Boolean isfocus) {
		paint.setTypeface( null  );
		paint.setAntiAlias(true);
		paint.setShader(null);
		paint.setFakeBoldText( true );
		paint.setTextSize( fTextSize );
		paint.setUnderlineText(false);
		// Selected or focused cells switch the text to white so it shows on the green background.
		if(!isfocus && !bSelected) {
			paint.setColor(isPresentMonth_FontColor);
		} else {
			paint.setColor( white );
		}
		// Today is marked by underlining its number; the underline is turned off again before the
		// description is drawn.
		if(bToday ){
			paint.setUnderlineText(true);
		}
		// Centers the text with integer halving: for a 90 px wide cell and a 30 px wide text, x =
		// 0 + 45 - 15 = 30.
		int iPosX = (int)rect.left + ( (int)rect.width() >> 1) - ((int)paint.measureText( sDateDay ) >> 1);
		// Leaves a quarter of the spare height above the number: with height 100 and text height
		// 20, y = 100 - 80*3/4 = 40, minus the font's bottom extent.
		int iPosY = (int)(getHeight() - ((getHeight() - getTextHeight()) * 3 / 4) - paint.getFontMetrics().bottom);
		canvas.drawText(sDateDay, iPosX, iPosY, paint);
		
		if(TextUtils.isEmpty(sDateDesc)){
			sDateDesc = "";
		}
		int iDescPosX = (int)rect.left + ( (int)rect.width() >> 1) - ((int)paint.measureText( sDateDesc ) >> 1);
		// Puts the description near the bottom edge: with the same 100 and 20, y = 100 - 80/10 =
		// 92, minus the font's bottom extent.
		int iDescPosY = (int)(getHeight() - ((getHeight() - getTextHeight()) / 10) - paint.getFontMetrics().bottom);
		paint.setTextSize( desTextSize );
		if(!isfocus&&!bSelected){
			paint.setColor(isPresentMonth_DescFontColor);
		}else{
			paint.setColor( white );
		}
		
		paint.setUnderlineText(false);
		canvas.drawText(sDateDesc, iDescPosX, iDescPosY, paint);
		
	}
		
	private int getTextHeight() {
		// Ascent is negative in Android font metrics, so negating it and adding descent gives the
		// full line height at the paint's current size.
		return (int)( - paint.ascent() + paint.descent() );
	}

	public static  int getColorBkg(boolean bHoliday, boolean bToday ) {
		// Only bToday decides: today gets todayColor, every other day white.
		return bToday ? todayColor  : white ;
	}
		
	@Override
	public void setSelected(boolean bEnable) {
		// Repaints only when the state actually changes.
		if( bSelected != bEnable ) {
			bSelected = bEnable;	
			invalidate();
		}
	}
	
	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	public void doItemClick() {
		if(itemClick != null) {
			itemClick.OnClick( this );
		}
	}
	/**
	 * Consumes down, cancel and up, and returns false for any other action. Down shows the pressed
	 * highlight with a fade-in, cancel drops it without a click, and up drops it and fires the
	 * click.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bHandled = false;
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			bHandled = true;
			bTouchedDown = true;
			invalidate();
			startAlphaAnimIn( this );
		} 

		if(event.getAction() == MotionEvent.ACTION_CANCEL) {
			bHandled = true;
			bTouchedDown = false;
			invalidate();
		} 
		
		if(event.getAction() == MotionEvent.ACTION_UP) {
			bHandled = true;
			bTouchedDown = false;
			invalidate();		
			doItemClick();
		}
		return bHandled;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Default key handling still runs and its result is returned; centre and enter also fire
		// the click.
		boolean bResult = super.onKeyDown( keyCode, event) ;
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode== KeyEvent.KEYCODE_ENTER ) {
			doItemClick();
		}
		return bResult;
	}

	public static void startAlphaAnimIn(View view) {
		// Fades from half to full opacity over ANIM_ALPHA_DURATION milliseconds, 100 unless
		// changed.
		AlphaAnimation anim = new AlphaAnimation( 0.5f, 1.0f );
		anim.setDuration( ANIM_ALPHA_DURATION );
		anim.startNow();
		view.startAnimation(anim);
	}
	
	/**
	 * Draws a right triangle in the top-right corner whose legs are a quarter of the cell width.
	 * For an 80 px wide cell its points are (right-20, top), (right, top) and (right, top+20).
	 */
	public void createReminder(Canvas canvas,int color){
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(color);
		Path path = new Path();
		path.moveTo(
				rect.right - rect.width() / 4,
				rect.top);
		path.lineTo(
				rect.right,
				rect.top);
		path.lineTo(
				rect.right,
				rect.top + rect.width() / 4);
		path.lineTo(
				rect.right - rect.width() / 4,
				rect.top);
		path.close();
		canvas.drawPath(path, paint);
		
	}
	private void log(String msg){
		// Output depends on debug, which is set to true.
		if(debug)
			Log.d(TAG, msg);
	}
	
}
