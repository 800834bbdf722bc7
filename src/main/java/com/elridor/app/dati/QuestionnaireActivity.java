/*
 * Runs a four-page preference questionnaire inside a ViewFlipper and hands the answers on when the
 * user confirms. Pages one, three and four are single-choice button groups that write a price
 * range, a yes/no and a reason into string fields. Page two is a set of checkboxes whose listener
 * fills one field per checkbox. These choose_* fields are the only state the pages share; on
 * confirm the checkbox fields are joined into one comma-separated string before use. Confirming or
 * skipping both record the version code and a flag in the "isFirstIn" preferences, then replace
 * this screen with ShakeActivity; only confirming sends or stores answers.
 */
package com.elridor.app.dati;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.shake.ShakeActivity;
import com.elridor.util.CustomToast;
import com.elridor.util.SharePrefenceUtil;
import com.elridor.util.Utils;
import com.umeng.socialize.utils.Log;

/**
 * Acts as the single click and checked-change listener for every page, so onClick and
 * onCheckedChanged route events by comparing view references.
 */
public class QuestionnaireActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	//declare variable
	private ImageView iv_back;
	/**
	 * Page one price buttons; a click goes through resetOneButton, which highlights one and sets
	 * choose_price.
	 */
	private Button bt_one;
	private Button bt_two;
	private Button bt_three;
	private Button bt_four;
	private Button bt_one_3;
	private Button bt_two_3;
	private TextView tv_next_one;
	private TextView tv_tiaoguo;
	/**
	 * Page two checkboxes, handled in onCheckedChanged rather than onClick.
	 */
	private CheckBox cb_one_2;
	private CheckBox cb_two_2;
	private CheckBox cb_three_2;
	private CheckBox cb_four_2;
	private TextView tv_next_two;
	private TextView tv_next_three;
	/**
	 * Page four reason buttons; bt_reset steps back a page and bt_sure submits the questionnaire.
	 */
	private Button bt_one_4;
	private Button bt_two_4;
	private Button bt_three_4;
	private Button bt_four_4;
	private Button bt_reset;
	private Button bt_sure;
	private TextView tv_upPage_2;
	private TextView tv_upPage_3;
	private TextView tv_title2;
	
	/**
	 * Root views of the four inflated pages, added to the flipper in this order.
	 */
	View in_questionOne;
	View in_questionTwo;
	View in_questionThree;
	View in_questionFour;
	private ViewFlipper view_flipper;
	//variable for ser choose data to service
	private String choose_price="200-400";
	private String choose_goOut="不";
	private String choose_courseStyle="";
	/**
	 * Per-checkbox values: the checkbox label when checked, empty when unchecked; the first starts
	 * filled as if its checkbox were checked.
	 */
	private String choose_courseStyle_one="山地球场";
	private String choose_courseStyle_two="";
	private String choose_courseStyle_three="";
	private String choose_courseStyle_four = "";
	private String choose_reson = "价格";
	private int versionNum = 0; //version code stored to tell whether the app has been updated
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, since Android rejects window
		// features once content is set.
		super.onCreate(savedInstanceState);
		//no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//set layout
		setContentView(R.layout.activity_questionnaire);
		initView();
	}
	/**
	 * 当界面回收的时候处理
	 * @param savedInstanceState
	 */
	private void getSaveData(Bundle savedInstanceState) {
		// Keys mirror the field names; Bundle.getString returns null for an absent key, and
		// TextUtils.isEmpty treats such a null as an empty choice.
		choose_price = savedInstanceState.getString("choose_price");
		choose_goOut = savedInstanceState.getString("choose_goOut");
		choose_courseStyle = savedInstanceState.getString("choose_courseStyle");
		choose_courseStyle_one = savedInstanceState.getString("choose_courseStyle_one");
		choose_courseStyle_two = savedInstanceState.getString("choose_courseStyle_two");
		choose_courseStyle_three = savedInstanceState.getString("choose_courseStyle_three");
		choose_courseStyle_four = savedInstanceState.getString("choose_courseStyle_four");
		choose_reson  = savedInstanceState.getString("choose_reson");
	}

	private void initView() {
		view_flipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		/**
		 * 点击后关闭当前的activity
		 */
		iv_back.setOnClickListener(new View.OnClickListener() {
	
			public void onClick(View v) {
				// Closing here writes nothing: no version code, flag or answers are stored.
				QuestionnaireActivity.this.finish();
			}
		});
		addViewTofliper();
	}
	/**
	 * 将4个view填充到viewfliper中
	 */
	private void addViewTofliper() {
		// Every page is inflated separately; the controls are looked up on the page view and given
		// this activity as listener.
		in_questionOne = LayoutInflater.from(this).inflate(R.layout.questionnaire_one, null);
		bt_one = (Button) in_questionOne.findViewById(R.id.bt_one);
		bt_two = (Button) in_questionOne.findViewById(R.id.bt_two);
		bt_three = (Button) in_questionOne.findViewById(R.id.bt_three);
		bt_four = (Button) in_questionOne.findViewById(R.id.bt_four);
		// Page one carries both the next control and the skip control; there is no previous
		// control on this page.
		tv_next_one = (TextView) in_questionOne.findViewById(R.id.tv_next);
		tv_tiaoguo = (TextView) in_questionOne.findViewById(R.id.tv_tiaoguo);
		
		
		bt_one.setOnClickListener(this);
		bt_two.setOnClickListener(this);
		bt_three.setOnClickListener(this);
		bt_four.setOnClickListener(this);
		tv_next_one.setOnClickListener(this);
		tv_tiaoguo.setOnClickListener(this);
		//two view
		in_questionTwo = LayoutInflater.from(this).inflate(R.layout.questionnaire_two, null);
		cb_one_2 = (CheckBox) in_questionTwo.findViewById(R.id.cb_one);
		cb_two_2 = (CheckBox) in_questionTwo.findViewById(R.id.cb_two);
		cb_three_2 = (CheckBox) in_questionTwo.findViewById(R.id.cb_three);
		cb_four_2 = (CheckBox) in_questionTwo.findViewById(R.id.cb_four);
		tv_next_two = (TextView) in_questionTwo.findViewById(R.id.tv_next);
		tv_title2 = (TextView) in_questionTwo.findViewById(R.id.tv_title2);
		tv_upPage_2 = (TextView) in_questionTwo.findViewById(R.id.tv_upPage);
		// The title and the first three labels are set in code; the fourth checkbox keeps its
		// layout text, and its checked value is set in onCheckedChanged.
		tv_title2.setText("请选择您喜欢的球场类型(可多选)");
		cb_one_2.setOnCheckedChangeListener(this);
		cb_two_2.setOnCheckedChangeListener(this);
		cb_three_2.setOnCheckedChangeListener(this);
		cb_four_2.setOnCheckedChangeListener(this);
		tv_next_two.setOnClickListener(this);
		tv_upPage_2.setOnClickListener(this);
		cb_one_2.setText("山地球场");
		cb_two_2.setText("平原球场");
		cb_three_2.setText("海景球场");
		//three view
		in_questionThree = LayoutInflater.from(this).inflate(R.layout.questionnaire_three, null);
		// Pages one and three reuse the ids bt_one, bt_two and tv_next, so these lookups must stay
		// scoped to the inflated page rather than the activity.
		bt_one_3 = (Button) in_questionThree.findViewById(R.id.bt_one);
		bt_two_3 = (Button) in_questionThree.findViewById(R.id.bt_two);
		tv_next_three = (TextView) in_questionThree.findViewById(R.id.tv_next);
		tv_upPage_3 = (TextView) in_questionThree.findViewById(R.id.tv_upPage);
		tv_upPage_3.setOnClickListener(this);
		bt_one_3.setOnClickListener(this);
		bt_two_3.setOnClickListener(this);
		tv_next_three.setOnClickListener(this);
		//four view
		in_questionFour = LayoutInflater.from(this).inflate(R.layout.questionnaire_four, null);
		bt_reset = (Button) in_questionFour.findViewById(R.id.bt_reset);
		bt_sure = (Button) in_questionFour.findViewById(R.id.bt_sure);
		bt_one_4 = (Button) in_questionFour.findViewById(R.id.bt_one);
		bt_two_4 = (Button) in_questionFour.findViewById(R.id.bt_two);
		bt_three_4 = (Button) in_questionFour.findViewById(R.id.bt_three);
		bt_four_4 = (Button) in_questionFour.findViewById(R.id.bt_four);
		
		//每个view加入viewfliper
		view_flipper.addView(in_questionOne);
		// Insertion order fixes the page order; showNext and showPrevious move one step through
		// it.
		view_flipper.addView(in_questionTwo);
		view_flipper.addView(in_questionThree);
		view_flipper.addView(in_questionFour);
		
		bt_reset.setOnClickListener(this);
		bt_sure.setOnClickListener(this);
		bt_one_4.setOnClickListener(this);
		bt_two_4.setOnClickListener(this);
		bt_three_4.setOnClickListener(this);
		bt_four_4.setOnClickListener(this);
		
	}
	/**
	
	 * @return 版本号
	 */
	private int setBanBenHao(){
		// Stays 0 if the package lookup fails, so that 0 is what gets stored as the version.
		int versionCode = 0;
		//获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		//getPackageName() 当前包名，0 表示不附加额外的标志
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
			versionCode = packInfo.versionCode;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;

	}
	public void onClick(View v) {
		// The confirm button is matched by id, the rest by reference; the version and flag are
		// written before the answers are built and the screen changes.
		if (v.getId()==R.id.bt_sure) {	//确定的按钮
			versionNum = setBanBenHao(); //获得版本号	
			//获得sp实例
			SharePrefenceUtil util = new SharePrefenceUtil(this, "isFirstIn");
			util.setNowVersion(versionNum); //将版本号存入sp中
			util.setisFirstDati(true);
			//最后提交问卷调查结果
			fromChoose_courseStyleAndChoose_reson();
			
			//如果已经登陆过的话 直接发送网络请求
			if (Utils.GetUserInfo()!=null) {
				sumbitDataToNet();
			}else {
				//否则先存入SP
				util.setanswer1(choose_price);
				util.setanswer2(choose_courseStyle);
				util.setanswer3(choose_goOut);
				util.setanswer4(choose_reson);
			}
			// finish after starting ShakeActivity keeps this questionnaire off the back stack.
			Intent i = new Intent(QuestionnaireActivity.this, ShakeActivity.class);
			startActivity(i);			
			finish(); //关闭当前界面			
		}else if (v==bt_one) {
			resetOneButton(bt_one);
		}else if (v==bt_two) {
			resetOneButton(bt_two);
		}else if (v==bt_three) {
			resetOneButton(bt_three);
		}else if (v==bt_four) {
			resetOneButton(bt_four);
		}else if (v==tv_tiaoguo) {
			/**
			 * 点击跳过的时候
			 */
			versionNum = setBanBenHao();
			// Skipping records the version and flag but no answers.
			SharePrefenceUtil util = new SharePrefenceUtil(this, "isFirstIn");
			util.setNowVersion(versionNum); //将版本号存入sp中
			util.setisFirstDati(true);
			Intent i = new Intent(QuestionnaireActivity.this, ShakeActivity.class);
			startActivity(i);
			finish();
		}else if (v==tv_upPage_2) {
			// Both previous-page controls simply step the flipper back one page.
			viewShowUp();		
		}else if (v==tv_upPage_3) {
			viewShowUp();
		}else if (v==tv_next_one) {
			viewShowNext();
		}else if (v==bt_one_3) {
			resetThreeButton(bt_one_3);
		}else if (v==bt_two_3) {
			resetThreeButton(bt_two_3);
		}	else if (v==tv_next_three) {
			viewShowNext();
		}else if (v==tv_next_two) {
			//如果用户没有任何的选择的情况下
			if (TextUtils.isEmpty(choose_courseStyle_one)&&
				TextUtils.isEmpty(choose_courseStyle_two)&&	
				TextUtils.isEmpty(choose_courseStyle_three)&&	
				TextUtils.isEmpty(choose_courseStyle_four)	) {
				CustomToast.showToast(this, "请至少选择一个", 2000);
			}else {			
				// Page two is left only when at least one style field is non-empty, which the
				// comma-trimming in fromChoose_courseStyleAndChoose_reson relies on.
				viewShowNext();	
			}
		}else if (v==bt_reset) {
			// Reset only steps back to page three; no chosen values are cleared.
			viewShowUp();
		}else if (v==bt_one_4) {
			// The reason is set here because resetButton4, unlike the other reset methods, only
			// restyles.
			choose_reson = "价格";
			resetButton4(bt_one_4);
		}else if (v==bt_two_4) {
			choose_reson = "位置";
			resetButton4(bt_two_4);
		}else if (v==bt_three_4) {
			choose_reson = "球场质量";
			resetButton4(bt_three_4);
		}else if (v==bt_four_4) {
			choose_reson = "无所谓";
			resetButton4(bt_four_4);
		}
	}
	/**
	 * Single-choice styling: all four buttons go to the unselected colour and background, then
	 * only the passed one is highlighted.
	 */
	private void resetButton4(Button button) {
		bt_one_4.setTextColor(getResources().getColor(R.color.textcolor3));
		bt_two_4.setTextColor(getResources().getColor(R.color.textcolor3));
		bt_three_4.setTextColor(getResources().getColor(R.color.textcolor3));
		bt_four_4.setTextColor(getResources().getColor(R.color.textcolor3));
		
		bt_one_4.setBackgroundResource(R.drawable.question_button_unselet);
		bt_two_4.setBackgroundResource(R.drawable.question_button_unselet);
		bt_three_4.setBackgroundResource(R.drawable.question_button_unselet);
		bt_four_4.setBackgroundResource(R.drawable.question_button_unselet);
		if (button==bt_one_4) {
			bt_one_4.setTextColor(getResources().getColor(R.color.white));					
			bt_one_4.setBackgroundResource(R.drawable.question_button_selet);
		}else if (button==bt_two_4) {
			bt_two_4.setTextColor(getResources().getColor(R.color.white));					
			bt_two_4.setBackgroundResource(R.drawable.question_button_selet);
		}else if (button==bt_three_4) {
			bt_three_4.setTextColor(getResources().getColor(R.color.white));					
			bt_three_4.setBackgroundResource(R.drawable.question_button_selet);
		}else if (button==bt_four_4) {
			bt_four_4.setTextColor(getResources().getColor(R.color.white));					
			bt_four_4.setBackgroundResource(R.drawable.question_button_selet);
		}
		
	}
	/**
	 * 显示viewfliper中下个界面
	 */
	private void viewShowNext() {
		//动画效果
		view_flipper.setInAnimation(this, R.anim.viewfliper_right_in);
		// Animations are set before every flip because forward and backward moves share the same
		// flipper.
		view_flipper.setOutAnimation(this, R.anim.viewfliper_lefe_out);
		view_flipper.showNext();
	}
	/**
	 * 显示viewfliper中上个界面
	 */
	private void viewShowUp() {
		//动画效果
		view_flipper.setInAnimation(this, R.anim.viewfliper_lefe_in);
		view_flipper.setOutAnimation(this, R.anim.viewfliper_right_out);
		view_flipper.showPrevious();
	}
	/**
	 * Sends the four answers, with choose_courseStyle already joined on confirm.
	 */
	private void sumbitDataToNet() {
		//调用网络接口来提交数据
		Utils.submitUserLike(this, choose_price, choose_courseStyle, choose_goOut, choose_reson);
	}
	/**
	 * Joins the checked course styles; for example, the first and third checked give "山地球场,海景球场,",
	 * trimmed below to "山地球场,海景球场".
	 */
	private void fromChoose_courseStyleAndChoose_reson() {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(choose_courseStyle_one)) {
			sb.append(choose_courseStyle_one+",");
		}
		if (!TextUtils.isEmpty(choose_courseStyle_two)) {
			sb.append(choose_courseStyle_two+",");
		}
		if (!TextUtils.isEmpty(choose_courseStyle_three)) {
			sb.append(choose_courseStyle_three+",");
		}
		if (!TextUtils.isEmpty(choose_courseStyle_four)) {
			// A non-empty fourth value discards anything already appended, so it is sent alone
			// even if other boxes are checked.
			sb.delete(0, sb.length());
			sb.append(choose_courseStyle_four+",");
		}
		// Drops the single trailing comma; at least one non-empty field is needed, or the end
		// index becomes -1.
		choose_courseStyle = sb.substring(0, sb.length()-1);
		Log.i("111", "choose_courseStyle");
		Log.i("111", "choose_courseStyle");
	}
	/**
	 * Page three's two-way choice: restyles both buttons, highlights the passed one and sets
	 * choose_goOut to "不" or "是的".
	 */
	private void resetThreeButton(Button button) {
		bt_one_3.setTextColor(getResources().getColor(R.color.textcolor3));
		bt_one_3.setBackgroundResource(R.drawable.question_button_unselet);
		bt_two_3.setTextColor(getResources().getColor(R.color.textcolor3));
		bt_two_3.setBackgroundResource(R.drawable.question_button_unselet);
		
		if (button==bt_one_3) {					
			bt_one_3.setTextColor(getResources().getColor(R.color.white));					
			bt_one_3.setBackgroundResource(R.drawable.question_button_selet);
			choose_goOut = "不";
		}else if (button==bt_two_3) {
			bt_two_3.setTextColor(getResources().getColor(R.color.white));
			bt_two_3.setBackgroundResource(R.drawable.question_button_selet);
			choose_goOut = "是的";
		}	
	}
	/**
	 * Same pattern as the other groups over the four price buttons, with choose_price set together
	 * with the highlight.
	 */
	public void resetOneButton(Button button){
		bt_one.setTextColor(getResources().getColor(R.color.textcolor3));
		bt_two.setTextColor(getResources().getColor(R.color.textcolor3));
		bt_three.setTextColor(getResources().getColor(R.color.textcolor3));
		bt_four.setTextColor(getResources().getColor(R.color.textcolor3));
		
		bt_one.setBackgroundResource(R.drawable.question_button_unselet);
		bt_two.setBackgroundResource(R.drawable.question_button_unselet);
		bt_three.setBackgroundResource(R.drawable.question_button_unselet);
		bt_four.setBackgroundResource(R.drawable.question_button_unselet);
		if (button==bt_one) {					
			bt_one.setTextColor(getResources().getColor(R.color.white));					
			bt_one.setBackgroundResource(R.drawable.question_button_selet);
			choose_price = "200-400";
		}else if (button==bt_two) {
			bt_two.setTextColor(getResources().getColor(R.color.white));
			bt_two.setBackgroundResource(R.drawable.question_button_selet);
			choose_price = "400-800";
		}else if (button==bt_three) {
			bt_three.setTextColor(getResources().getColor(R.color.white));
			bt_three.setBackgroundResource(R.drawable.question_button_selet);
			choose_price = "800-1200";
		}else if (button==bt_four) {
			bt_four.setTextColor(getResources().getColor(R.color.white));
			bt_four.setBackgroundResource(R.drawable.question_button_selet);
			// The top range uses a large upper number instead of an open end, keeping every price
			// value in "low-high" form.
			choose_price = "1200-9999999";
		}	
	}
	//implements checkbox
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each checkbox owns exactly one field, so toggling one never touches the others; the
		// empty string marks unchecked.
		if (buttonView==cb_one_2) {
			if (isChecked) {					
				choose_courseStyle_one = "山地球场";			
			}else {
				choose_courseStyle_one = "";			
			}
		}else if (buttonView==cb_two_2) {
			if (isChecked) {					
				choose_courseStyle_two = "平原球场";			
			}else {
				choose_courseStyle_two = "";			
			}				
		}else if (buttonView==cb_three_2) {
			if (isChecked) {					
				choose_courseStyle_three = "海景球场";			
			}else {
				choose_courseStyle_three = "";			
			}
		}else if (buttonView==cb_four_2) {
			if (isChecked) {					
				choose_courseStyle_four = "无所谓";			
			}else {
				choose_courseStyle_four = "";			
			}
		}		
	}
}
