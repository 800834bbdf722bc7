/*
 * Shows an edit form for one partner, filled from intent extras or from saved instance state, and
 * sends either a modify or a delete request through NetWork.NetWorkGolferMyFriendsManageTask. The
 * activityStr value decides which of the ID-document rows and the handicap-average row are
 * visible. A contacts picker can fill the name and phone; when the contact has several numbers, a
 * single-choice dialog picks one. A custom dialog sets idType. Both requests ask for confirmation
 * first, and on success the activity returns RESULT_OK and finishes.
 */
package com.elridor.app.aboutmy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork;
import com.elridor.util.Utils;

import java.util.ArrayList;

public class EditPartnerActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Partner id sent with both delete and modify requests. It is -1 when neither the intent nor
	 * the saved bundle supplies it.
	 */
	private int id;
	/**
	 * The "1" default for idType is overwritten in onCreate by the intent extra or the saved
	 * bundle, so it only holds until then.
	 */
	private String partnerName,partnerPhone,partnerAverage,partnerSex,activityStr,idType = "1",idNumber;
	private ImageView iv_back,iv_tongxunlu;
	private TextView tv_title,tv_male,tv_female,tv_doucument_type;
	private Button bt_add;
	private TextView iv_right;
	private EditText et_name, et_phones,et_average,et_cardnum;
	private Resources res;
	private Drawable img_on, img_off;
	private LinearLayout ll_cardtype,ll_cardnum,ll_average;
	private View view_cardtype,view_cardnum,view_average;
	/**
	 * Sex as edited on screen. partnerSex keeps the value the screen opened with, and the delete
	 * request still sends that original value.
	 */
	private String modifierSex;
	private ProgressDialog progressDialog;
	/**
	 * Numbers of the most recently picked contact. The list is cleared on each pick. Its indexes
	 * line up with items, so a dialog index maps back to the right phone.
	 */
	private ArrayList<Utils.ContectInfo> contectInfoList = new ArrayList<Utils.ContectInfo>();
	private String username;
	private String usernumber;
	/**
	 * Labels for the phone-choice dialog, one per contectInfoList entry, built as a type prefix
	 * plus the number.
	 */
	private String[] items;
	/**
	 * Holds the document-type dialog so the row cases in onClick can dismiss it after a choice.
	 */
	private AlertDialog alertDialog;
	private ImageView cb_shenfenzheng,cb_huzhao,cb_qita;
	
	/**********************************************
	 * 功能：创建OnCreate方法，在OnCreate里生成主界面，定义各种view以及控件的监听器
	 ***********************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login, the class name is stored in Utils.preActivityName and the activity
		// closes before any layout is set.
		if (!isLogin()) {
    		Utils.preActivityName = getClass().getName();
   			finish();
		} else {
			// Saved state takes priority over the launching intent, so values survive recreation
			// even when the intent extras differ.
			if (savedInstanceState != null) {
	            getSaveData(savedInstanceState);
	        }else{
	        	Intent intent = getIntent();
				partnerName = intent.getStringExtra("partnerName");
				id = intent.getIntExtra("partnerId", -1);
				partnerPhone = intent.getStringExtra("partnerPhone");
				partnerAverage = intent.getStringExtra("partnerAverage");
				partnerSex = intent.getStringExtra("partnerSex");
				activityStr = intent.getStringExtra("activityStr");
				idNumber = intent.getStringExtra("idNumber");
				idType = intent.getStringExtra("idType");
			}
			// requestWindowFeature must run before setContentView; Android rejects window features
			// requested after content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_addpartner);			
			res = getResources();
			
			img_on = res.getDrawable(R.drawable.ic_checkbox_selected);
			img_off = res.getDrawable(R.drawable.ic_checkbox);
			
			// The edited sex starts equal to the original. The male/female taps in onClick only
			// change modifierSex, not partnerSex.
			modifierSex = partnerSex;
			
			// initView must run first, because the visibility branches below use the layout fields
			// it assigns. An activityStr matching no branch leaves the layout's own visibilities.
			initView();
			if (activityStr.equals("match")) {
				ll_cardtype.setVisibility(View.GONE);
				ll_average.setVisibility(View.VISIBLE);
			}else if(activityStr.equals("travel")){
				ll_cardtype.setVisibility(View.VISIBLE);
				ll_average.setVisibility(View.GONE);
			}else if(activityStr.equals("fillingorder")){
				ll_cardtype.setVisibility(View.GONE);
				ll_average.setVisibility(View.GONE);
			}else if(activityStr.equals("aboutmy")){
				ll_cardtype.setVisibility(View.VISIBLE);
				ll_average.setVisibility(View.VISIBLE);
			}
			// Only two rows are decided above. The card-number row and both dividers copy them:
			// for "match", the card type, number and their dividers are GONE and the average row
			// and divider are VISIBLE.
			view_cardtype.setVisibility(ll_cardtype.getVisibility());
			ll_cardnum.setVisibility(ll_cardtype.getVisibility());
			view_cardnum.setVisibility(ll_cardtype.getVisibility());
			view_average.setVisibility(ll_average.getVisibility());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The id is saved under "id", not the intent's "partnerId" key, because getSaveData reads
		// "id".
		outState.putString( "partnerName",partnerName);
		outState.putString("partnerPhone",partnerPhone);
		outState.putString("partnerAverage",partnerAverage);
		outState.putString("partnerSex",partnerSex);
		outState.putString("activityStr",activityStr);
		outState.putString("idNumber",idNumber);
		outState.putString("idType",idType);
		outState.putInt("id", id);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reloads the fields from the bundle after onCreate. The views already filled by initView
		// are not refreshed here.
		if (savedInstanceState != null) {
			getSaveData(savedInstanceState);
		}
	}
	
	private void getSaveData(Bundle savedInstanceState){
		partnerName = savedInstanceState.getString("partnerName");
		partnerPhone = savedInstanceState.getString("partnerPhone");
		partnerAverage = savedInstanceState.getString("partnerAverage");
		partnerSex = savedInstanceState.getString("partnerSex");
        activityStr = savedInstanceState.getString("activityStr");
		idNumber = savedInstanceState.getString("idNumber");
		idType = savedInstanceState.getString("idType");
		id = savedInstanceState.getInt("id",-1);
	}
	
	/*********************************************
	 *  功能：通过判断用户选择的性别来设置view的图片样式
	 *********************************************/
	private void setWithIsChoose(TextView v1, TextView v2) {
		// setCompoundDrawables draws nothing without bounds, so each drawable is sized to its
		// minimum width and height first. The same two Drawable instances are reused, so every
		// call moves the "on" image to v1 and the "off" image to v2.
		img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
		v1.setCompoundDrawables(img_on, null, null, null);
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		v2.setCompoundDrawables(img_off, null, null, null);
	}
	
	/***********************************************
	 * 功能：初始化View，通过控件的ID获取控件，为控件设定监听事件，初始化控件的值
	 ***********************************************/
	private void initView(){
		
		et_name = (EditText) findViewById(R.id.et_name);
		et_phones = (EditText) findViewById(R.id.et_phones);
		et_average = (EditText) findViewById(R.id.et_average);
		et_name.setText(partnerName);
		// Puts the cursor after the prefilled name instead of at its start.
		et_name.setSelection(et_name.length());
		et_phones.setText(partnerPhone);
		et_average.setText(partnerAverage);
		tv_male = (TextView) findViewById(R.id.tv_male);
		tv_female = (TextView) findViewById(R.id.tv_female);
		// A partnerSex that is neither "male" nor "female" leaves both labels without a check
		// image.
		if (partnerSex.equals("male")) {
			setWithIsChoose(tv_male, tv_female);
		} else if (partnerSex.equals("female")) {
			setWithIsChoose(tv_female, tv_male);
		}
		
		iv_tongxunlu = (ImageView) findViewById(R.id.iv_tongxunlu);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.edit_partner));
		iv_right = (TextView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(this);
		bt_add = (Button) findViewById(R.id.bt_add);
		bt_add.setText(getResources().getString(R.string.modifir_bt));
		bt_add.setOnClickListener(this);
		iv_tongxunlu.setOnClickListener(this);
		tv_male.setOnClickListener(this);
		tv_female.setOnClickListener(this);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ll_cardtype = (LinearLayout) findViewById(R.id.ll_cardtype);
		ll_cardnum = (LinearLayout) findViewById(R.id.ll_cardnum);
		view_cardtype = (View) findViewById(R.id.view_cardtype);
		view_cardnum = (View) findViewById(R.id.view_cardnum);
		ll_average = (LinearLayout) findViewById(R.id.ll_average);
		view_average = (View) findViewById(R.id.view_average);
		
		et_cardnum = (EditText) findViewById(R.id.et_cardnum);
		tv_doucument_type = (TextView) findViewById(R.id.tv_doucument_type);
		tv_doucument_type.setOnClickListener(this);

		
		et_cardnum.setText(idNumber);
		
		// Maps idType to the visible label: "1" gives the ID-card label, "2" the passport label
		// and "99" the other label. Any other value, such as "0", falls back to the ID-card label.
		if (idType.equals("1")) {
			tv_doucument_type.setText("身份证  >");
		}else if(idType.equals("2")){
			tv_doucument_type.setText("护照  >");
		}else if(idType.equals("99")){
			tv_doucument_type.setText("其他  >");
		}else{
			tv_doucument_type.setText("身份证  >");
		}
		
	}
	
	/***********************************************
	 * 功能：实现从手机通讯录里获取联系人的名字与电话
	 ***********************************************/
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);		
			// Only resultCode is checked. The contacts pick started in onClick is the only request
			// this activity starts.
			if (resultCode == RESULT_OK) {
				contectInfoList.clear();
				ContentResolver reContentResolverol = getContentResolver();
				Uri contactData = data.getData();
				Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
				cursor.moveToFirst();
				username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				// Phone numbers are stored separately from the contact row, so they are queried by
				// CONTACT_ID using the _ID read from the picked contact.
				Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId},null);
				while (phone.moveToNext()) {
					usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// TYPE is read as a string. The dialog labels below use the standard Phone
					// types 1 (home), 2 (mobile) and 3 (work); any other type gets no prefix.
					String phoneType = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					Log.i("111", "usernumber ="+usernumber+"--phoneType="+phoneType);
					Utils.ContectInfo info = new Utils.ContectInfo();
					info.phone = usernumber;
					info.phoneType = phoneType;
					contectInfoList.add(info);
				}

				if (contectInfoList.size() == 0) {
					et_phones.setText("");
				} else if(contectInfoList.size() == 1){
					// With exactly one entry, usernumber still holds the number read in the single
					// loop pass, so it equals that entry's phone.
					et_phones.setText(usernumber);
				}else if (contectInfoList.size() > 1) {
					items = new String[contectInfoList.size()];
					for (int i = 0; i < contectInfoList.size(); i++) {
						String phoneType = "";
						if (contectInfoList.get(i).phoneType.equals("1")) {
							phoneType = "住宅电话:";
						} else if (contectInfoList.get(i).phoneType.equals("2")) {
							phoneType = "手机号码:";
						} else if (contectInfoList.get(i).phoneType.equals("3")) {
							phoneType = "工作电话:";
						}
						items[i] = phoneType + contectInfoList.get(i).phone;
					}
					// 弹出选择的对话框
					showSlertDialog();
				}
					
				
				et_name.setText(username);
				
			}	
			
	}
	/*********************************************************
	 * 功能：如果通讯录里有多个电话，显示对话框选择电话号码
	 *********************************************************/
	int whichOneChoose = 0;
	/**
	 * whichOneChoose starts at 0, and the list preselects index 0. If the user confirms without
	 * tapping a row, the first number is used. That is why onClick resets it before each pick.
	 */
	private void showSlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择一个电话");
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				whichOneChoose = which;
			}
		}).setPositiveButton("取消", null);
		// The neutral button ("确定") applies the choice. The positive button ("取消") only closes the
		// dialog.
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				et_phones.setText(contectInfoList.get(whichOneChoose).phone);
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		int average;
		switch (v.getId()) {
		case R.id.tv_male:
			// Re-tapping the sex that is already chosen does nothing, so the images are only
			// swapped on a real change.
			if (!modifierSex.equals("male")) {
				modifierSex = "male";
				setWithIsChoose(tv_male, tv_female);
			}
			break;
		case R.id.tv_female:
			if (!modifierSex.equals("female")) {
				modifierSex = "female";
				setWithIsChoose(tv_female, tv_male);
			}
			break;
		case R.id.iv_tongxunlu:
			whichOneChoose = 0;
			startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
			break;
		case R.id.tv_doucument_type:
			showAlertDialog();
			break;
		case R.id.bt_add:
			// A name is required. The average must parse to an integer from 0 to 50 inclusive:
			// "12" opens the confirm dialog, while "51", "-1" or an empty field gives the range
			// dialog.
			if (!TextUtils.isEmpty(et_name.getText())) {
				if (!TextUtils.isEmpty(et_average.getText())) {
					// Text that is not an integer also becomes -100 and gets the range dialog.
					try {
						average = Integer.valueOf(et_average.getText().toString());
					} catch (NumberFormatException e) {
						average = -100;
					}
				}else{
					average = -100;
				}
				if(average>=0&&average<=50){
					showModifierDialog();	
				}
				else {
					showAverageDialog();
				}
			} else{
				CustomToast.showToast(EditPartnerActivity.this, "球友名字不能为空", 1000);
			}
			break;
		case R.id.iv_right:
			showDeleDialog();
			break;
		// These three cases come from rows in the document-type dialog, which registers this
		// activity as their click listener. Each case sets idType, relabels the field, marks its
		// own icon, and closes the dialog.
		case R.id.rl_shenfenzhen:
			idType = "1";
			tv_doucument_type.setText("身份证  >");
			cb_shenfenzheng.setBackgroundResource(R.drawable.ic_selected_ballf);
			cb_huzhao.setBackgroundResource(R.drawable.ic_unselected_ballfic_selected_ballf);
			cb_qita.setBackgroundResource(R.drawable.ic_unselected_ballfic_selected_ballf);
			alertDialog.dismiss();
			break;
		case R.id.rl_huzhao:
			idType = "2";
			tv_doucument_type.setText("护照   >");
			cb_shenfenzheng.setBackgroundResource(R.drawable.ic_unselected_ballfic_selected_ballf);
			cb_huzhao.setBackgroundResource(R.drawable.ic_selected_ballf);
			cb_qita.setBackgroundResource(R.drawable.ic_unselected_ballfic_selected_ballf);
			alertDialog.dismiss();
			break;
		case R.id.rl_qita:
			idType = "99";
			tv_doucument_type.setText("其他  >");
			cb_shenfenzheng.setBackgroundResource(R.drawable.ic_unselected_ballfic_selected_ballf);
			cb_huzhao.setBackgroundResource(R.drawable.ic_unselected_ballfic_selected_ballf);
			cb_qita.setBackgroundResource(R.drawable.ic_selected_ballf);
			alertDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	/*********************************************************
	 * 功能：选择删除球友弹窗
	 *********************************************************/
	private void showDeleDialog() {
		// The neutral button ("确定") sends the delete. The positive button ("取消") only dismisses
		// the dialog.
		new AlertDialog.Builder(this)
		.setTitle("删除球友信息")
		.setMessage("您确定要删除该球友信息吗？")
		.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				progressDialog = ProgressDialog.show(EditPartnerActivity.this, "请等待", "正在进行删除球友任务！");
				NetWork.NetWorkGolferMyFriendsManageTask task = new NetWork.NetWorkGolferMyFriendsManageTask();
				task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
					@Override
					public void onFinished(NetWork.NetWorkTask task) {
						// The progress dialog is nulled after dismissal so onDestroy does not
						// dismiss it again.
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						// Code 1 reports success and finishes with RESULT_OK. Code 0 shows the
						// server's error text, and -2 shows the connection-failure string. Any
						// other code only removes the progress dialog.
						if (task.mCode == 1) {
							CustomToast.showToast(EditPartnerActivity.this, "删除球友成功！", 1000);
							setResult(RESULT_OK);
							finish();
						} else if (task.mCode == 0) {
							CustomToast.showToast(EditPartnerActivity.this, task.error, 1000);
						}else if (task.mCode == -2) {
							CustomToast.showToast(EditPartnerActivity.this, getResources().getString(R.string.failConetService), 1000);
						}
					}
				});
				// In this file, operation type 2 is the delete request and 3 is the modify
				// request.
				task.optType = 2;
				task.userId = Utils.GetUserInfo().encryptedGolferId;
				task.id = id;
				// Name, phone and sex come from the values the screen opened with, not from the
				// edited fields. The card number is read from its field.
				task.name = partnerName;
				task.phone = partnerPhone;
				task.sex = partnerSex;
				// An empty or "0" idType is stored back into the field as "1" before sending. The
				// label shown for those values is also the ID-card one.
				if (TextUtils.isEmpty(idType)||idType.equals("0")) {
					idType = "1";
				}
				task.idType = idType;
				task.idNumber = et_cardnum.getText().toString().trim();
				task.execute();
			}
		})
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}
	/*********************************************************
	 * 功能：差点值必须是0-50之间的数字弹窗
	 *********************************************************/
	private void showAverageDialog() {
		// Shown for a missing, non-integer or out-of-range average. It only has a dismiss button
		// and sends nothing.
		new AlertDialog.Builder(this)
		.setTitle("好好填，别闹!")
		.setMessage("差点必须是0至50之间的数字（包含0和50）")
		.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}
	
	/*********************************************************
	 * 功能：用户修改球友信息弹窗
	 *********************************************************/
	private void showModifierDialog(){
		// The neutral button ("确定") sends the modify request. The positive button ("取消") only
		// closes the dialog.
		new AlertDialog.Builder(this)
		.setTitle("修改球友信息")
		.setMessage("您确定要修改该球友信息吗？")
		.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				progressDialog = ProgressDialog.show(EditPartnerActivity.this, "请等待", "正在进行修改球友任务！");
				NetWork.NetWorkGolferMyFriendsManageTask task = new NetWork.NetWorkGolferMyFriendsManageTask();
				task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
					@Override
					public void onFinished(NetWork.NetWorkTask task) {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						if (task.mCode == 1) {
							CustomToast.showToast(EditPartnerActivity.this, "修改球友成功！", 1000);
							setResult(RESULT_OK);
							finish();
						} else if (task.mCode == 0) {
							CustomToast.showToast(EditPartnerActivity.this, task.error, 1000);
						}else if (task.mCode == -2) {
							CustomToast.showToast(EditPartnerActivity.this, getResources().getString(R.string.failConetService), 1000);
						}
					}
				});
				// Unlike delete, every value here comes from the on-screen fields and modifierSex,
				// and the average text is sent as typed.
				task.optType = 3;
				task.userId = Utils.GetUserInfo().encryptedGolferId;
				task.id = id;
				task.name = et_name.getText().toString();
				task.phone = et_phones.getText().toString();
				task.sex = modifierSex;
				task.average = et_average.getText().toString();
				// Applies the same idType normalisation as the delete path, so both requests send
				// "1" instead of an empty value or "0".
				if (TextUtils.isEmpty(idType)||idType.equals("0")) {
					idType = "1";
				}
				task.idType = idType;
				task.idNumber = et_cardnum.getText().toString().trim();
				task.execute();
			}
		})
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a progress dialog still open when the activity is destroyed, so it does not
		// remain attached to a closed window.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void showAlertDialog()
	{
		// The custom layout is set on the window after show(), since the dialog installs its own
		// content when it is first shown and would replace anything set earlier.
		alertDialog = new AlertDialog.Builder(this).create();  
        alertDialog.show();  
        Window window = alertDialog.getWindow();  
        window.setContentView(R.layout.alertdialog_select_card);
        RelativeLayout rl_shenfenzhen = (RelativeLayout) window.findViewById(R.id.rl_shenfenzhen);
        RelativeLayout rl_huzhao = (RelativeLayout) window.findViewById(R.id.rl_huzhao);
        RelativeLayout rl_qita = (RelativeLayout) window.findViewById(R.id.rl_qita);
        // The check icons are kept in fields so the row cases in onClick can switch which one
        // shows as selected.
        cb_shenfenzheng = (ImageView) window.findViewById(R.id.cb_shenfenzheng);
        cb_huzhao = (ImageView) window.findViewById(R.id.cb_huzhao);
        cb_qita = (ImageView) window.findViewById(R.id.cb_qita);
        
        // Row clicks go to this activity's onClick, where the rl_ cases handle them and close
        // alertDialog.
        rl_shenfenzhen.setOnClickListener(this);
        rl_huzhao.setOnClickListener(this);
        rl_qita.setOnClickListener(this);
	}
}
