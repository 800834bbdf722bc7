/*
 * Shows a finished PK match's course, time, fee and up to four players, and lets the user pick a
 * stroke count for each booked player from a wheel dialog. Scores can be picked only when no
 * result is stored yet; otherwise the stored numbers are shown and the save button is hidden.
 * Saving runs show() to check completeness, asks for confirmation, then submits the four score
 * strings with the match id. On success it records the numeric results and a win flag in the
 * shared pkInfo, opens PkResultActivity and closes itself.
 */
package com.elridor.app.pk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.image.UILApplication;
import com.elridor.app.scroldialog.ArrayWheelAdapter;
import com.elridor.app.scroldialog.WheelView;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class PkScrolActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private Button bt_resend;
    private TextView tv_title;
    private TextView tv_courseName;// 球场名字
    private TextView tv_time;
    private TextView tv_cost;// 费用的显示
    private TextView player1;// 姓名
    private TextView scrol1;// 输入的成绩
    private TextView player2;// 姓名
    private TextView scrol2;// 输入的成绩
    private TextView player3;// 姓名
    private TextView scrol3;// 输入的成绩
    private TextView player4;// 姓名
    private TextView scrol4;// 输入的成绩
    private String pkid = "";// 用来上传给后台服务器PkInfo的id
    /**
     * Filled in saveScrol just before the task runs and read again in its finish listener, by
     * which time the text after "杆" has already been cut off.
     */
    private String scrol1string;// 用来接收输入的成绩
    private String scrol2string;// 用来接收输入的成绩
    private String scrol3string;// 用来接收输入的成绩
    private String scrol4string;// 用来接收输入的成绩
    private ProgressDialog pDialog;
    /**
     * 0 means no row picked yet; the score click listeners set 1 to 4 just before opening the
     * wheel, and the dialog's confirm button reads it to pick which row to fill.
     */
    private int whichCome=0;//点击了哪个人的成绩
    /**
     * Index i holds the label for i+30 strokes, so index 0 is "30杆  " and index 30 is "60杆  ";
     * names2 starts at 70, so its index 50 is "120杆  ".
     */
    private String[] names1=new String[31];// 生成的杆数选择
    private String[] names2=new String[51];// 生成的杆数选择
    /**
     * The only copy of the match data; it is saved under key "pkInfo" so it survives activity
     * recreation, and it is updated in place after a successful submit.
     */
    private Utils.PkInfo pkInfo;// 选中的PkInfo的实例
    private UILApplication application; 
    
    
    /**
     * Keeps pkInfo across recreation so the match does not have to be read from the launching
     * intent again.
     */
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("pkInfo", pkInfo);
	}
    
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			pkInfo = (Utils.PkInfo) savedInstanceState.getSerializable("pkInfo");
		}
	}

    /**
     * Takes pkInfo from the saved state if there is one, else from the intent extra "PkInfo";
     * everything after this line reads it, so either source must supply it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
			pkInfo = (Utils.PkInfo) savedInstanceState.getSerializable("pkInfo");
		}else{
        Intent intent=getIntent();
        pkInfo =(Utils.PkInfo) intent.getSerializableExtra("PkInfo");//接收数值
		}
        pkid = pkInfo.id;
        // Must come before setContentView, because Android only accepts window features before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pkscrol);
        // The label arrays are filled before initView so they are ready by the time a score click
        // opens the wheel.
        for(int i=0;i<=30;i++){//生成names1
        	names1[i]=i+30+"杆  ";//杆数为30~60
        } 
        for(int i=0;i<=50;i++){//生成names2
        	names2[i]=i+70+"杆  ";//杆数为70~120
        } 
        initView();

    }
    
    //杆数选择窗口的显示	
    private void showAlertDialog() {
    	// Builds a cyclic wheel with five visible items, whose labels depend on pkHole, and shows
    	// it in a dialog; the button labelled as cancel only dismisses, and the neutral confirm
    	// button copies the chosen label into the row named by whichCome.
    	final WheelView catalogWheel=new WheelView(this);
    	AlertDialog dialog = new AlertDialog.Builder(PkScrolActivity.this)
        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The wheel index maps straight to the array index, so the same array must be used
				// here and as the adapter below; a pkHole other than "Full" or "Half" leaves the
				// row unchanged.
				if(pkInfo.pkHole.equalsIgnoreCase("Full")){
					switch(whichCome){
					case 1:scrol1.setText(names2[ catalogWheel.getCurrentItem()]); break;
					case 2:scrol2.setText(names2[ catalogWheel.getCurrentItem()]); break;
					case 3:scrol3.setText(names2[ catalogWheel.getCurrentItem()]); break;
					case 4:scrol4.setText(names2[ catalogWheel.getCurrentItem()]); break;
					default:break;
					}
				}else if(pkInfo.pkHole.equalsIgnoreCase("Half")){
					switch(whichCome){
					case 1:scrol1.setText(names1[ catalogWheel.getCurrentItem()]); break;
					case 2:scrol2.setText(names1[ catalogWheel.getCurrentItem()]); break;
					case 3:scrol3.setText(names1[ catalogWheel.getCurrentItem()]); break;
					case 4:scrol4.setText(names1[ catalogWheel.getCurrentItem()]); break;
					default:break;
					}
				}
				dialog.dismiss();
			}
		}).create();
		dialog.setTitle("选择杆数");
        catalogWheel.setVisibleItems(5);
        catalogWheel.setCyclic(true);
        if(pkInfo.pkHole.equalsIgnoreCase("Full")){
        	catalogWheel.setAdapter(new ArrayWheelAdapter<String>(names2));
        }else if(pkInfo.pkHole.equalsIgnoreCase("Half")){
        	catalogWheel.setAdapter(new ArrayWheelAdapter<String>(names1));
        }
        dialog.setView(catalogWheel);
		dialog.show();
	}

	/**
	 * Binds the header and the four player rows, each taken from an included layout with the same
	 * child ids, then decides whether scores can still be picked.
	 */
	private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        bt_resend=(Button)findViewById(R.id.bt_resend);
        tv_title.setText(getResources().getString(R.string.title_enterEnd));
        tv_courseName = (TextView) findViewById(R.id.tv_courseName);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_courseName.setText(pkInfo.pkClub);
        tv_time.setText(formTime(pkInfo.pkTime));
        tv_cost = (TextView) findViewById(R.id.tv_cost);
        tv_cost.setText(formText(pkInfo));//设置费用
        RelativeLayout in_firstPeople=(RelativeLayout)findViewById(R.id.in_firstPeople);
        player1=(TextView)in_firstPeople.findViewById(R.id.tv_playName);
        scrol1=(TextView)in_firstPeople.findViewById(R.id.tv_playScrol);
        // Counts rows that already hold a stored result; for example result1=82 and all others 0
        // gives 1, which blocks picking and hides the save button.
        int isEnterScrol=0;//用来检测成绩是否已录入
        if(pkInfo.result1!=0){
        	isEnterScrol+=1;
        	scrol1.setText(""+pkInfo.result1);
        }
        RelativeLayout in_secondPeople=(RelativeLayout)findViewById(R.id.in_secondPeople);
        player2=(TextView)in_secondPeople.findViewById(R.id.tv_playName);
        scrol2=(TextView)in_secondPeople.findViewById(R.id.tv_playScrol);
        if(pkInfo.result2!=0){
        	isEnterScrol+=1;
        	scrol2.setText(""+pkInfo.result2);
        }
        RelativeLayout in_thirdPeople=(RelativeLayout)findViewById(R.id.in_thirdPeople);
        player3=(TextView)in_thirdPeople.findViewById(R.id.tv_playName);
        scrol3=(TextView)in_thirdPeople.findViewById(R.id.tv_playScrol);
        if(pkInfo.result3!=0){
        	isEnterScrol+=1;
        	scrol3.setText(""+pkInfo.result3);
        }
        RelativeLayout in_fourPeople=(RelativeLayout)findViewById(R.id.in_fourPeople);
        player4=(TextView)in_fourPeople.findViewById(R.id.tv_playName);
        scrol4=(TextView)in_fourPeople.findViewById(R.id.tv_playScrol);
        if(pkInfo.result4!=0){
        	isEnterScrol+=1;
        	scrol4.setText(""+pkInfo.result4);
        }
        //所有人的成绩都未录入时才可输入成绩,否则隐藏bt_resend
        if(isEnterScrol==0){
        	// Listeners are attached only in the all-zero case; a row whose bookingFlag is false
        	// shows a toast instead of opening the wheel.
        	scrol1.setOnClickListener(new View.OnClickListener() {
			    @Override
				public void onClick(View v) {
			    	Log.i("111","进来点击事件了");
			    	if(pkInfo.bookingFlag1==true){
			    		whichCome=1;
			    		showAlertDialog();	
			    	}else{
			    		CustomToast.showToast(PkScrolActivity.this, "此处不用输入成绩", 2000);
			    	}
				}
		    });
		    scrol2.setOnClickListener(new View.OnClickListener() {
			    @Override
				public void onClick(View v) {
			    	if(pkInfo.bookingFlag2==true){
			    		whichCome=2;
			    		showAlertDialog();
			    	}else{
			    		CustomToast.showToast(PkScrolActivity.this, "此项不用输入成绩", 2000);
			    	}
				}
		    });
		    scrol3.setOnClickListener(new View.OnClickListener() {
			    @Override
				public void onClick(View v) {
			    	if(pkInfo.bookingFlag3==true){
			    		whichCome=3;
			    		showAlertDialog();
			    	}else{
			    		CustomToast.showToast(PkScrolActivity.this, "此项不用输入成绩", 2000);
			    	}
				}
		    });
		    scrol4.setOnClickListener(new View.OnClickListener() {
			    @Override
				public void onClick(View v) {
			    	if(pkInfo.bookingFlag4==true){
			    		whichCome=4;
			    		showAlertDialog();
			    	}else{
			    		CustomToast.showToast(PkScrolActivity.this, "此项不用输入成绩", 2000);
			    	}
				}
		    });
        }else{
        	bt_resend.setVisibility(View.GONE);
        }
        player1.setText(pkInfo.bookingName1);
        // Rows of players who are not booked are hidden, while their names are still set.
        if(pkInfo.bookingFlag1==false){
        	in_firstPeople.setVisibility(View.GONE);
        }
        player2.setText(pkInfo.bookingName2);
        if(pkInfo.bookingFlag2==false){
        	in_secondPeople.setVisibility(View.GONE);
        }
        player3.setText(pkInfo.bookingName3);
        if(pkInfo.bookingFlag3==false){
        	in_thirdPeople.setVisibility(View.GONE);
        }
        player4.setText(pkInfo.bookingName4);
        if(pkInfo.bookingFlag4==false){
        	in_fourPeople.setVisibility(View.GONE);
        }
        iv_back.setOnClickListener(this);
        bt_resend.setOnClickListener(this);
        

    }
    
    /*
     * 设置费用
     */
    private CharSequence formText(Utils.PkInfo pkInfo) {

        // Example: pkMoney 500 with pkHole "full" gives "￥500/18洞/人"; the match ignores case, and
        // any other pkHole yields an empty string.
        String text = "";
        if(pkInfo.pkHole.equalsIgnoreCase("full")){
            text = "￥" + pkInfo.pkMoney + "/18洞/人";
        }else if(pkInfo.pkHole.equalsIgnoreCase("half")){
            text = "￥" + pkInfo.pkMoney + "/9洞/人";
        }
        return text;
    }
    /*
     * 设置时间
     */
    private String formTime(String time) {
        // The time string is read as milliseconds since the epoch and shown in the device's
        // default locale and time zone.
        Date curDate = new Date(Long.valueOf(time));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        String timeStr = dateFormat.format(curDate);
        return timeStr;
    }

	/**
	 * Back closes the screen; save first checks that every booked player has a score and only then
	 * asks for confirmation.
	 */
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_resend:
			if(show()){
				showDialog();
				break;
			}
		}
	}
    /*
     * 用来判断是否所有人的成绩都输入完毕
     */
	private Boolean show() {
		// Counts booked players and score views whose text is not one of the two placeholders; for
		// example flags true, true, false, false with texts "80杆", "85杆", "未参赛", "未参赛" gives 2 and
		// 2, so it returns true.
		Boolean b=false;
		int playerNum=0;//用来判断要添加成绩的总数
		if(pkInfo.bookingFlag1==true){
			playerNum+=1;
		}
		if(pkInfo.bookingFlag2==true){
			playerNum+=1;
		}
		if(pkInfo.bookingFlag3==true){
			playerNum+=1;
		}
		if(pkInfo.bookingFlag4==true){
			playerNum+=1;
		}
		int EnterScorl=0;
		if(scrol1.getText().toString().trim().equals("输入成绩")||scrol1.getText().toString().trim().equals("未参赛")){
			
		}else{
			EnterScorl+=1;
		}
		if(scrol2.getText().toString().trim().equals("输入成绩")||scrol2.getText().toString().trim().equals("未参赛")){
			
		}else{
			EnterScorl+=1;
		}
		if(scrol3.getText().toString().trim().equals("输入成绩")||scrol3.getText().toString().trim().equals("未参赛")){
			
		}else{
			EnterScorl+=1;
		}
		if(scrol4.getText().toString().trim().equals("输入成绩")||scrol4.getText().toString().trim().equals("未参赛")){
			
		}else{
			EnterScorl+=1;
		}
		// Zero booked players is rejected even though the counts match, so an empty match can
		// never be submitted.
		if(playerNum==EnterScorl&&playerNum!=0){
			b=true;
		}else{
			CustomToast.showToast(PkScrolActivity.this, "请为所有参赛的球友添加成绩", 2000);
		}
		return b;
	}

	
	/**
	 * A confirmation step, since the message says saved scores cannot be changed; only the neutral
	 * button starts the upload.
	 */
	private void showDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("提示")
		.setMessage("成绩一经保存，就不能更改")
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setNeutralButton("保存成绩", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveScrol();//保存成绩
				
			}
		});
		AlertDialog dialog=builder.create();
		dialog.show();
	}
	

	/**
	 * Shows a progress dialog, registers the finish listener, then copies the user credentials,
	 * match id and four trimmed score texts into the task and runs it.
	 */
	private void saveScrol() {
		pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
		NetWork.NetWorkSubmitPkResultTask task = new NetWork.NetWorkSubmitPkResultTask();
		task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}

				// Code 1 means success, 0 shows the server's error text, and -2 shows the
				// connection failure message; any other code only closes the progress dialog.
				if (task.mCode == 1) {
					ArrayList<Integer> scrol=new ArrayList<Integer>();
					if(!scrol1string.equals("未参赛")&&!scrol1string.equals("输入成绩")){
						pkInfo.result1=Integer.valueOf(scrol1string);
						scrol.add(pkInfo.result1);
					}
					if(!scrol2string.equals("未参赛")&&!scrol2string.equals("输入成绩")){
						pkInfo.result2=Integer.valueOf(scrol2string);
						scrol.add(pkInfo.result2);
					}
					if(!scrol3string.equals("未参赛")&&!scrol3string.equals("输入成绩")){
						pkInfo.result3=Integer.valueOf(scrol3string);
						scrol.add(pkInfo.result3);
					}
					if(!scrol4string.equals("未参赛")&&!scrol4string.equals("输入成绩")){
						pkInfo.result4=Integer.valueOf(scrol4string);
						scrol.add(pkInfo.result4);
					}
					// The win flag is worked out only when the first player has a positive result.
					if(pkInfo.result1>0){
					Collections.sort(scrol, new MessageOrder());//升序排序
					Boolean hasFaqiZhe=false;//用来判定登录者是否参加了pk赛
					// Scores are sorted in ascending order and the first entry equal to result1 is
					// found; it loses only if it is last. For example [78, 85, 92] with result1 85
					// sits at index 1, so win is true; with only one score it is last, so win is
					// false.
					for(int i=0;i<scrol.size();i++){
						if(scrol.get(i)==pkInfo.result1){
							hasFaqiZhe=true;
							if(i+1==scrol.size()){//杆数最多,排在最后
								pkInfo.win=false;
								break;
							}else{
								pkInfo.win=true;
								break;
							}
							
						}
					}
					// If result1 is not among the sorted scores, win is set to false.
					if(!hasFaqiZhe){//如果发起者没有参加pk赛
						pkInfo.win=false;
					}
					}
					
					startPkResultActivity();
					finish();
				} else if (task.mCode == 0) {
					CustomToast.showToast(PkScrolActivity.this, task.error, 1000);
				} else if (task.mCode == -2) {
					CustomToast.showToast(PkScrolActivity.this, getResources().getString(R.string.failConetService),
							1000);
				}

			}
		});

		Utils.UserInfo user = Utils.GetUserInfo();
		task.apiKey = user.apiKey;
		task.encryptedGolferId = user.encryptedGolferId;
		task.pkid = pkid;
		// Copied into fields because the finish listener runs after this method returns and parses
		// the same values.
		scrol1string=scrol1.getText().toString().trim();
		scrol2string=scrol2.getText().toString().trim();
		scrol3string=scrol3.getText().toString().trim();
		scrol4string=scrol4.getText().toString().trim();
		//设置成绩
		if(TextUtils.isEmpty(scrol1string)){
			task.result1 ="";
		}else{
			// Keeps only the text before the first "杆", so "85杆  " becomes "85"; the placeholder
			// "输入成绩" is sent unchanged.
			if(!scrol1string.equals("输入成绩")){
			scrol1string=scrol1string.substring(0,scrol1string.indexOf("杆"));
			}
			task.result1 =scrol1string;
		}
		if(TextUtils.isEmpty(scrol2string)){
			task.result2 ="";
		}else{
			if(!scrol2string.equals("输入成绩")){
			scrol2string=scrol2string.substring(0,scrol2string.indexOf("杆"));
			}
			task.result2 =scrol2string;
		}
		if(TextUtils.isEmpty(scrol3string)){
			task.result3="";
		}else{
			if(!scrol3string.equals("输入成绩")){
			scrol3string=scrol3string.substring(0,scrol3string.indexOf("杆"));
			}
			task.result3 =scrol3string;
		}
		if(TextUtils.isEmpty(scrol4string)){
			task.result4 ="";
		}else{
			if(!scrol4string.equals("输入成绩")){
			scrol4string=scrol4string.substring(0,scrol4string.indexOf("杆"));
			}
			task.result4 =scrol4string;
		}
		task.execute();
		
	}

	/**
	 * Hands the updated pkInfo, with its results and win flag, to the result screen under the same
	 * "PkInfo" key that onCreate reads.
	 */
	private void startPkResultActivity() {
		Intent intent = new Intent(this, PkResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("PkInfo", pkInfo);
		intent.putExtras(bundle);
		startActivity(intent);

	}
	/**
	 * 用于由小到大的排序
	 */
	class MessageOrder implements Comparator<Integer> {
				@Override
				public int compare(Integer int1, Integer int2) {
					// Returns -1, 0 or 1 from the numeric values, giving ascending order; equal
					// scores compare as 0.
					return int1 < int2 ? -1 : (int1 > int2 ? 1 : 0);
				}
	}
	/**
	 * Dismisses a progress dialog that is still open, so no dialog window stays attached to a
	 * destroyed activity when it closes before the upload finishes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
}
