/*
 * Shows the result of a PK match for up to four players and lets the user share it. onCreate takes
 * the PkInfo from saved state or from the launching intent, binds the views, builds the share-text
 * URL from the base URL and the win flag, starts an async fetch of the share text and then fills
 * in the ranking. Each player becomes a BookingInfo; entries with a zero result are dropped and
 * the rest are sorted by lowest result. The first entry fills the header, and later ranks fill the
 * three row layouts. Sharing uses the fetched text once it has arrived, or a fixed message before
 * then.
 */
package com.elridor.app.pk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.util.MyShareUtils;
import com.elridor.util.NetWork;
import com.elridor.util.NetWork.GetShareTask;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.NetWork.NetWorkTask.OnFinishedListener;
import com.elridor.util.Utils;
import com.elridor.util.Utils.BookingInfo;
import com.elridor.util.Utils.PkInfo;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class PkResultActivity extends BaseActivity implements OnClickListener {
	private TextView tv_title;
	private ImageView iv_back;
	private ImageView iv_jiangbei,tubiao2,tubiao3,tubiao4,tubiao1;
	private TextView tv_scroll,tv_bisairesult,scrol1,scrol2,scrol3,scrol4,name2,name3,name4,name1;
	private Button bt_resend;
	private RelativeLayout in_secondPeople,in_thirdPeople,in_fourPeople;
	/**
	 * Holds the ranked players after initData; it has at most four entries because PkInfo carries
	 * four slots.
	 */
	private ArrayList<BookingInfo>bookingInfoList=new ArrayList<BookingInfo>();
	/**
	 * The list index is the rank. Index 0 is a placeholder view for the winner, and indexes 1 to 3
	 * are the second to fourth rows.
	 */
	private ArrayList<ImageView>imageList=new ArrayList<ImageView>();
	private ArrayList<TextView>nameList=new ArrayList<TextView>();
	private ArrayList<TextView>scrolList=new ArrayList<TextView>();
	/**
	 * Holds only the three row layouts, so rank i is shown through relaList.get(i - 1).
	 */
	private ArrayList<RelativeLayout>relaList=new ArrayList<RelativeLayout>();
	private PkInfo pkInfo;
	private	String shareWordUrl="";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// PkInfo must be Serializable for this to work. onCreate reads the value back under the
		// same key.
		outState.putSerializable("pkInfo", pkInfo);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null)
		{
			pkInfo = (PkInfo) savedInstanceState.getSerializable("pkInfo");
		} 
	}

	/**
	 * Stays empty until the async fetch in loadShareWord finishes; getShareContent checks for that
	 * empty value.
	 */
	private String shareWord="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			pkInfo = (PkInfo) savedInstanceState.getSerializable("pkInfo");
		} else {
			pkInfo = (PkInfo) getIntent().getSerializableExtra("PkInfo");
		}
		// Android requires requestWindowFeature to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pkresult);
		initView();
		shareWordUrl=NetWork.TEEKARTURL;
		// keep only scheme and host of the base URL
		int indexOf = shareWordUrl.indexOf("/", 8);
		String url_qian=(String) shareWordUrl.subSequence(0, indexOf);
		if(pkInfo.win){
			shareWordUrl = url_qian+"/jsp/webapp/pk_message.jsp?type=type4";
		}else{
			shareWordUrl = url_qian+"/jsp/webapp/pk_message.jsp?type=type5";
		}
		// shareWordUrl must be set before this call, because the task copies it when it is created
		// and run.
		loadShareWord();
		initData();
		
	}

	private void loadShareWord() {
		NetWork.GetShareTask task = new GetShareTask();
		task.setOnFinishedListener(new OnFinishedListener() {
			@Override
			public void onFinished(NetWorkTask task) {
				// The listener replaces the default text only when the fetch finishes. A share
				// made earlier uses the fallback message.
				PkResultActivity.this.shareWord = task.shareWord;
			}
		});
		task.shareUrl = shareWordUrl;
		task.execute();

	}

	private void initData() {
		// A slot whose bookingUUID equals this id is marked ishost. The equals call means every
		// bookingUUID in PkInfo must be non-null.
		String userId=Utils.GetUserInfo().encryptedGolferId;
		BookingInfo in1=new BookingInfo();
		in1.bookingName=pkInfo.bookingName1;
		in1.bookingFlag=pkInfo.bookingFlag1;
		in1.bookingUUID=pkInfo.bookingUUID1;
		in1.result=pkInfo.result1;
		if(in1.bookingUUID.equals(userId)){
			in1.ishost=true;
		}else{
			in1.ishost=false;
		}
		// Drops slots with a result of 0, so the number of ranked entries can be anywhere from
		// zero to four.
		if(in1.result!=0){
		bookingInfoList.add(in1);
		}
		
		BookingInfo in2=new BookingInfo();
		in2.bookingName=pkInfo.bookingName2;
		in2.bookingFlag=pkInfo.bookingFlag2;
		in2.bookingUUID=pkInfo.bookingUUID2;
		in2.result=pkInfo.result2;
		if(in2.bookingUUID.equals(userId)){
			in2.ishost=true;
		}else{
			in2.ishost=false;
		}
		if(in2.result!=0){
			bookingInfoList.add(in2);
		}
		
		BookingInfo in3=new BookingInfo();
		in3.bookingName=pkInfo.bookingName3;
		in3.bookingFlag=pkInfo.bookingFlag3;
		in3.bookingUUID=pkInfo.bookingUUID3;
		in3.result=pkInfo.result3;
		if(in3.bookingUUID.equals(userId)){
			in3.ishost=true;
		}else{
			in3.ishost=false;
		}
		if(in3.result!=0){
			bookingInfoList.add(in3);
		}
		
		BookingInfo in4=new BookingInfo();
		in4.bookingName=pkInfo.bookingName4;
		in4.bookingFlag=pkInfo.bookingFlag4;
		in4.bookingUUID=pkInfo.bookingUUID4;
		in4.result=pkInfo.result4;
		if(in4.bookingUUID.equals(userId)){
			in4.ishost=true;
		}else{
			in4.ishost=false;
		}
		if(in4.result!=0){
			bookingInfoList.add(in4);
		}
		// Sorts in ascending order of result. For example, results 5, 0, 3, 4 become [3, 4, 5],
		// and the entry with 3 is the winner.
		Collections.sort(bookingInfoList,new MessageOrder());
		for (int i = 0; i < bookingInfoList.size(); i++) {
			if(bookingInfoList.get(i).bookingFlag){
				// Index 0 is shown in the header instead of a row. Entries whose bookingFlag is
				// false still take a rank, but their row stays invisible.
				if(i!=0){
				nameList.get(i).setText(bookingInfoList.get(i).bookingName);
				scrolList.get(i).setText(bookingInfoList.get(i).result+"杆");
				relaList.get(i-1).setVisibility(View.VISIBLE);
				}
			}
		}
		// With no entries left, the header keeps its layout text.
		if(bookingInfoList.size()>0){
		tv_scroll.setText(bookingInfoList.get(0).result+"杆");
		tv_bisairesult.setText(bookingInfoList.get(0).bookingName+"轻松击败了所有人！");
		}
		
	}

	private void initView() {
		
		iv_jiangbei=(ImageView) findViewById(R.id.iv_jiangbei);
		
		tv_scroll=(TextView) findViewById(R.id.tv_scroll);
		
		tv_bisairesult=(TextView) findViewById(R.id.tv_bisairesult);

		bt_resend = (Button) findViewById(R.id.bt_resend);

		iv_back = (ImageView) findViewById(R.id.iv_back);

		tv_title = (TextView) findViewById(R.id.tv_title);
		
		
		tv_title.setText(getResources().getString(R.string.title_pkresult));
		// These three views are never attached to the layout. They only keep index 0 of the lists
		// aligned with the winner, so that index i matches rank i + 1.
		tubiao1=new ImageView(PkResultActivity.this);
		name1=new TextView(PkResultActivity.this);
		scrol1=new TextView(PkResultActivity.this);
		imageList.add(tubiao1);
		nameList.add(name1);
		scrolList.add(scrol1);
		
		in_secondPeople=(RelativeLayout) findViewById(R.id.in_secondPeople);
		// The three included rows share the same child ids, so each lookup is scoped to its own
		// RelativeLayout.
		tubiao2=(ImageView) in_secondPeople.findViewById(R.id.iv_tubiao);
		tubiao2.setBackgroundResource(R.drawable.pkshow_num2);
		name2=(TextView) in_secondPeople.findViewById(R.id.tv_name);
		scrol2=(TextView) in_secondPeople.findViewById(R.id.tv_scrol);
		imageList.add(tubiao2);
		nameList.add(name2);
		scrolList.add(scrol2);
		relaList.add(in_secondPeople);
		// INVISIBLE keeps the row's space in the layout. initData shows a row only when it has a
		// player for that rank.
		in_secondPeople.setVisibility(View.INVISIBLE);
		
		in_thirdPeople=(RelativeLayout) findViewById(R.id.in_thirdPeople);
		tubiao3=(ImageView) in_thirdPeople.findViewById(R.id.iv_tubiao);
		tubiao3.setBackgroundResource(R.drawable.pkshow_num3);
		name3=(TextView) in_thirdPeople.findViewById(R.id.tv_name);
		scrol3=(TextView) in_thirdPeople.findViewById(R.id.tv_scrol);
		imageList.add(tubiao3);
		nameList.add(name3);
		scrolList.add(scrol3);
		relaList.add(in_thirdPeople);
		in_thirdPeople.setVisibility(View.INVISIBLE);
		
		in_fourPeople=(RelativeLayout) findViewById(R.id.in_fourPeople);
		tubiao4=(ImageView) in_fourPeople.findViewById(R.id.iv_tubiao);
		tubiao4.setBackgroundResource(R.drawable.pkshow_num4);
		name4=(TextView) in_fourPeople.findViewById(R.id.tv_name);
		scrol4=(TextView) in_fourPeople.findViewById(R.id.tv_scrol);
		imageList.add(tubiao4);
		nameList.add(name4);
		scrolList.add(scrol4);
		relaList.add(in_fourPeople);
		in_fourPeople.setVisibility(View.INVISIBLE);
		
		
		
		
		bt_resend.setOnClickListener(this);
		iv_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回键
			finish();
			break;
		case R.id.bt_resend://分享
			shareTofrident();
			
			break;

		default:
			break;
		}

		
	}
	
	private String getShareContent(){
		// Falls back to a fixed win or loss message, chosen by pkInfo.win, when the fetched text
		// is missing or empty.
		if(TextUtils.isEmpty(shareWord)){
			boolean win=pkInfo.win;
			if(win){
				return "乐挥网对战模式不错，我和小伙伴战的很激烈~~~";
			}else{
				return "我错过了轻击入洞！";
			}
		}else{
			return shareWord;
		}
	}
	private void shareTofrident() {
		String title = "PK订场战果";
		UMImage urlImage = new UMImage(this, R.drawable.pklogo);
		// The link that is shared comes from the match data, not from the share-text URL.
		String contentUrl = pkInfo.shareUrl;
		String content = getShareContent();
		new MyShareUtils(this).showShare(title, content, contentUrl, urlImage, "");
	}
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	class MessageOrder implements Comparator<BookingInfo> {   
	    @Override   
	    public int compare(BookingInfo bookInfo1, BookingInfo bookInfo2) {   
	    	// Ties return 0. Collections.sort is stable, so players with equal results keep their
	    	// slot order from 1 to 4.
	    	if(bookInfo1.result<bookInfo2.result){
	    		return -1;
	    	}else if(bookInfo1.result>bookInfo2.result){
	    		return 1;
	    	}else{
	    		return 0;
	    	}
	    }   
	}  
	public static final int WXENTRY_SHARE = 567;
	/**
	 * Created on the main thread while the activity is being built, so messages are handled on the
	 * main looper.
	 */
	Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WXENTRY_SHARE:
				JSONObject json;
				try {
					// msg.obj must be a JSON string. A parse failure or a missing key is caught
					// below and only printed.
					json = new JSONObject((String) msg.obj);
					Log.i("9632145","json");
					// An mCode of 1 counts as a successful share and triggers the points
					// submission; any other code only logs the server message.
					if(json.getInt("mCode")==1){
						Log.i("9632145","微信回调成功！！！！");
						Utils.dosubmitPointTask(PkResultActivity.this);
					}else{
						Log.i("9632145","fail ="+json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;

			default:
				break;
			}

		}

	};
}
