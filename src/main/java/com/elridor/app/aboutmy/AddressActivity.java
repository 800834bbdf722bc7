/*
 * Screen for entering a shipping address: name, phone, a free-text address and a province, city
 * and county picked in turn from list dialogs. On creation it checks login, wires the clicks and
 * asks the server for the saved address to prefill the form. Each region query uses a parent id
 * taken from the previous choice and shows the children in a dialog. A choice stores that entry's
 * region_id as the parent for the next level and its region_code for submission. Every network
 * callback branches on mCode, reads the response from the shared Utils.infoString and then resets
 * it to empty.
 */
package com.elridor.app.aboutmy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.beans.AddressInfo;
import com.elridor.app.beans.Beans;
import com.elridor.app.beans.Beans.Address_city_Info;
import com.elridor.util.CustomToast;
import com.elridor.util.NetWork.NetWorkQueryGolferAddressTask;
import com.elridor.util.NetWork.NetWorkQueryRegionTask;
import com.elridor.util.NetWork.NetWorkSubmitGolferAddressTask;
import com.elridor.util.NetWork.NetWorkTask;
import com.elridor.util.NetWork.NetWorkTask.OnFinishedListener;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明： 添加收货地址
 */

public class AddressActivity extends BaseActivity implements OnClickListener
{
	/**
	 * Input fields whose text is validated and then copied into the three strings below when
	 * submit is clicked.
	 */
	private EditText et_Name, et_phone, et_address_total;
	/**
	 * Filled in onClick only after validation passes, just before SubmitGolferAddress sends them.
	 */
	private String address_name, address_phone, address_total;
	private TextView tv_show_Province, tv_show_city, tv_show_area;
	/**
	 * Shared by QueryRegion and SubmitGolferAddress; each callback dismisses it and sets it to
	 * null, so QueryRegion opens a new one only when none is showing.
	 */
	private ProgressDialog pDialog;
	/**
	 * Reused by all three region dialogs to set their window height after showing.
	 */
	private WindowManager.LayoutParams layoutParams;
	//城市列表
	ArrayList<Address_city_Info> city_list;
	//省份列表
	private ArrayList<Address_city_Info> city_list_province = new ArrayList<Beans.Address_city_Info>();
	//市列表
	private ArrayList<Address_city_Info> city_list_city = new ArrayList<Beans.Address_city_Info>();
	//县区列表
	private ArrayList<Address_city_Info> city_list_region = new ArrayList<Beans.Address_city_Info>();
	//省份parentid
	private String region_id_province;
	//市parentid
	private String region_id_city;
	//县区parentid
	protected String region_id_region;
	//省份codeid
	protected String region_code_province;
	//市codeid
	protected String region_code_city;
	//县区code
	protected String region_code_region;
	private ImageView iv_back;
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, as Android requires it to come
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_address);
		// When not logged in, the class name is kept in Utils.preActivityName and the screen
		// closes; no view is looked up or wired, so the fields stay null.
		if(!isLogin())
		{
			Utils.preActivityName = this.getClass().getName();
			finish();
		}else{
		initTitle();
		et_Name = (EditText) findViewById(R.id.et_Name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_address_total = (EditText) findViewById(R.id.et_address_total);
		tv_show_Province = (TextView) findViewById(R.id.tv_show_Province);
		tv_show_city = (TextView) findViewById(R.id.tv_show_city);
		tv_show_area = (TextView) findViewById(R.id.tv_show_area);
		TextView tv_SubmitGolferAddress = (TextView) findViewById(R.id.tv_SubmitGolferAddress);
		tv_show_Province.setOnClickListener(this);
		tv_show_city.setOnClickListener(this);
		tv_show_area.setOnClickListener(this);
		tv_SubmitGolferAddress.setOnClickListener(this);
		// Focus is cleared here and again after prefilling, so no field starts focused.
		et_Name.clearFocus();
		et_phone.clearFocus();
		et_address_total.clearFocus();
		// Runs asynchronously, so if the saved address arrives after the user has picked regions,
		// it overwrites those choices.
		QueryGolferAddress();
		}
	}
	
	@Override
	protected void onResume()
	{
		// Only defers to the superclass; nothing is refreshed on resume.
		super.onResume();
		
	}
	
	private void initTitle()
	{
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Back in the title bar reports RESULT_OK whether or not an address was saved, as
				// onBackPressed does.
				setResult(RESULT_OK);
				finish();
			}
		});
		tv_title.setText(UIUtils.getString(R.string.dialog_write_address));
	}
	
	@Override
	public void onBackPressed()
	{
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * 根据父级id获取下级地区列表.
	 * @param parentId 父级id
	 * @param identification 不同的地区查询类型（1省 2市 3县区）
	 */
	private void QueryRegion(String parentId, final int identification)
	{
		// The loading dialog opens only when none is showing; the callback below dismisses it and
		// sets it to null.
		if(pDialog == null)
			pDialog = ProgressDialog.show(this, "",
					getResources().getString(R.string.loading_title));
		// A fresh list for each query, so the province list handed out earlier is not cleared when
		// the city query fills the new one.
		city_list = new ArrayList<Address_city_Info>();
		
		NetWorkQueryRegionTask task = new NetWorkQueryRegionTask();
		task.setOnFinishedListener(new OnFinishedListener()
		{
			
			@Override
			public void onFinished(NetWorkTask task)
			{
				if(pDialog != null)
				{
					pDialog.dismiss();
					pDialog = null;
				}
				// mCode 1 is success, 0 shows the server's task.error, -2 shows a
				// connection-failure message; any other code leaves the screen unchanged.
				if(task.mCode == 1)
				{
					city_list.clear();
					// The response body arrives through the static Utils.infoString rather than
					// through the task.
					String resultString = Utils.infoString;
					try
					{
						JSONObject jsonObject1 = new JSONObject(resultString);
						JSONArray jsonArray = jsonObject1.getJSONArray("msg");

						// Each entry needs parent_id, region_code, region_name and region_id; a
						// missing key throws, the loop stops and the entries read so far remain.
						for(int i = 0; i < jsonArray.length(); i++)
						{
							Beans beans = new Beans();
						   Beans.Address_city_Info city_Info=beans.new Address_city_Info();
							JSONObject jsonObject = jsonArray.getJSONObject(i);

							//获取该城市父级地址ID、城市Code、城市名称、城市地址ID
							 city_Info.parent_id = jsonObject.getString("parent_id");
							city_Info.region_code=jsonObject
									.getString("region_code");
							city_Info.region_name=jsonObject
									.getString("region_name");
							city_Info.region_id=jsonObject
									.getString("region_id");
							city_list.add(city_Info);
						}
					} catch(JSONException e)
					{
						e.printStackTrace();
					}finally{
						// The finally block still opens the dialog after a parse error, so a
						// partial or empty list can be shown.
						Utils.infoString = "";
						// The numbers route the list, e.g. identification 2 stores it as
						// city_list_city and opens dialog_shi.
						if(identification ==1){
							city_list_province =city_list;
							dialog_sheng();
						}
						if(identification ==2)
						{
							city_list_city=city_list;
							dialog_shi();
						}
						if(identification ==3)
						{
							city_list_region=city_list;
							dialog_xian();
						}
					}
				}else if(task.mCode == 0)
				{
					CustomToast.showToast(AddressActivity.this, task.error, 1000);
				}else if(task.mCode == -2)
				{
					CustomToast.showToast(AddressActivity.this,
							getResources().getString(R.string.failConetService), 1000);
				}
			}
		});
		// The request carries the logged-in user's encryptedGolferId and apiKey from
		// Utils.GetUserInfo.
		task.encryptedGolferId =  Utils.GetUserInfo().encryptedGolferId;
		task.apiKey =  Utils.GetUserInfo().apiKey;
		task.parentId=parentId;
		task.execute();
	}
	/**
	 * 保存收货地址至网络端
	 */
	private void SubmitGolferAddress()
	{
		// Unlike QueryRegion, this always opens a new loading dialog without checking for one
		// already showing.
		pDialog = ProgressDialog.show(this, "",
				getResources().getString(R.string.loading_title));

		NetWorkSubmitGolferAddressTask task = new NetWorkSubmitGolferAddressTask();
		task.setOnFinishedListener(new OnFinishedListener()
		{

            @Override
            
            public void onFinished(NetWorkTask task) {
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
                if (task.mCode == 1) {
                    String resultString = Utils.infoString;

                    try {
                        JSONObject jsonObject = new JSONObject(resultString);
                        String msgResult = jsonObject.getString("msg");
                        CustomToast.showToast(AddressActivity.this, msgResult, 1000);
                        // The screen closes only when the reply parses and its msg is shown; on a
                        // JSON error it stays open with the form intact.
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        Utils.infoString = "";
                    }
                } else if (task.mCode == 0) {
                    CustomToast.showToast(AddressActivity.this, task.error, 1000);
                } else if (task.mCode == -2) {
                    CustomToast.showToast(AddressActivity.this,
                            getResources().getString(R.string.failConetService), 1000);
                }
            }
        });
		task.encryptedGolferId =  Utils.GetUserInfo().encryptedGolferId;
		task.apiKey =  Utils.GetUserInfo().apiKey;
		task.userName=address_name;
		task.phone=address_phone;
		// Region codes are sent, not the region ids used for the follow-up queries.
		task.province=region_code_province;
		task.city=region_code_city;
		task.county=region_code_region;
		task.address=address_total;
		task.execute();
	}
	
	
    //点击按钮响应事件
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		//点击省份按钮
			case R.id.tv_show_Province:
				// The province list is always requested with parent id "1", so it needs no earlier
				// choice.
				QueryRegion("1", 1);
				break;
		//点击城市按钮
			case R.id.tv_show_city:
				// region_id_city is set only by choosing a province or by the prefill, so the city
				// list can't open before one of those.
				if(region_id_city != null && !region_id_city.equals(""))
				{
					QueryRegion(region_id_city, 2);
				}else
				{
					CustomToast.showToast(UIUtils
							.getString(R.string.dialog_select_province));
				}
				break;
		//点击县区按钮
			case R.id.tv_show_area:
				// region_id_region is set by choosing a city and reset to "" by a new province
				// choice, which forces a city to be picked again first.
				if(region_id_region != null && !region_id_region.equals(""))
				{
					QueryRegion(region_id_region, 3);
				}else
				{
					CustomToast.showToast(UIUtils
							.getString(R.string.dialog_select_city));
				}
				break;
		//点击提交按钮
			case R.id.tv_SubmitGolferAddress:
				// 验证姓名
				if(et_Name.getText().toString() == null
						|| et_Name.getText().toString().trim().length() == 0)
				{
					CustomToast.showToast(UIUtils.getString(R.string.toast_no_name));
					break;
				}
				// 验证电话号
				if(et_phone.getText().toString() == null
						|| et_phone.getText().toString().trim().length() == 0)
				{
					CustomToast.showToast(UIUtils.getString(R.string.toast_no_phone));
					break;
				}
				// 验证地址
				if(et_address_total.getText().toString() == null
						|| et_address_total.getText().toString().trim().length() == 0)
				{
					CustomToast.showToast(UIUtils.getString(R.string.toast_no_address));
					break;
				}
				// Region checks come after the text checks, so a form missing both shows only the
				// first toast in this order.
				if(region_code_province == null || region_code_province.equals(""))
				{
					CustomToast.showToast(UIUtils.getString(R.string.toast_no_province));
					break;
				}
				if(region_code_city == null || region_code_city.equals(""))
				{
					CustomToast.showToast(UIUtils.getString(R.string.toast_no_city));
					break;
				}
				if(region_code_region == null || region_code_region.equals(""))
				{
					CustomToast.showToast(UIUtils.getString(R.string.toast_no_region));
					break;
				}
				address_name = et_Name.getText().toString();
				address_phone = et_phone.getText().toString();
				 // The phone is checked for non-emptiness above and for format here; address_total
				 // is read only after this passes.
				 if (!Utils.isPhoneNumberValid(address_phone)) {
		                CustomToast.showToast(this, "电话号码格式不正确", 1000);
		                break;
		            }
				address_total = et_address_total.getText().toString();
				SubmitGolferAddress();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 显示城市列表对话框
	 */
	private void dialog_shi()
	{
		// The names array is parallel to the list, so the index the dialog reports picks the same
		// entry.
		String[] cityNames = new String[city_list_city.size()];
		for(int j = 0; j < city_list_city.size(); j++)
		{
			cityNames[j] = city_list_city.get(j).region_name;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(UIUtils.getString(R.string.dialog_select_city));
		builder.setItems(cityNames, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// A city choice stores its region_id as the parent for the county query and its
				// code for submission, and clears the county code and text because the old county
				// may not belong to this city.
				region_id_region = city_list_city.get(which).region_id;
				region_code_city = city_list_city.get(which).region_code;
				tv_show_city.setText(city_list_city.get(which).region_name);
				tv_show_area.setText("");
				region_code_region = "";
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
		layoutParams = dialog.getWindow().getAttributes();
		// The height is 80% of the display height, e.g. 1920 px gives 1536 px; it is applied after
		// show(), once the dialog has its window.
		layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.8);
		dialog.setCancelable(true);
		dialog.getWindow().setAttributes(layoutParams);
	}
	
	/**
	 * 显示县区信息列表对话框
	 */
	private void dialog_xian()
	{
		String[] cityNames = new String[city_list_region.size()];
		for(int j = 0; j < city_list_region.size(); j++)
		{
			cityNames[j] = city_list_region.get(j).region_name;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(UIUtils.getString(R.string.dialog_select_region));
		builder.setItems(cityNames, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Only the county's code is kept, since no further level is queried from it.
				region_code_region = city_list_region.get(which).region_code;
				tv_show_area.setText(city_list_region.get(which).region_name);
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
		dialog.setCancelable(true);
		layoutParams = dialog.getWindow().getAttributes();
		layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.8);
		dialog.getWindow().setAttributes(layoutParams);
	}
	
	/**
	 * 显示省份信息列表对话框
	 */
	
	private void dialog_sheng()
	{
		String[] cityNames = new String[city_list_province.size()];
		for(int j = 0; j < city_list_province.size(); j++)
		{
			cityNames[j] = city_list_province.get(j).region_name;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(UIUtils.getString(R.string.dialog_select_province));
		builder.setItems(cityNames, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// A province choice stores its region_id in region_id_city, the parent used for
				// the city query, and its code as the province code.
				region_id_city = city_list_province.get(which).region_id;
				region_code_province = city_list_province.get(which).region_code;
				tv_show_Province.setText(city_list_province.get(which).region_name);
				tv_show_city.setText("");
				tv_show_area.setText("");
				// Every lower-level id, code and label is reset so a city or county from the old
				// province can't be submitted.
				region_id_region="";
				region_code_city="";
				region_code_region="";
				// Drops the county list fetched for the previous province.
				city_list_region.clear();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
		dialog.setCancelable(true);
		layoutParams = dialog.getWindow().getAttributes();
		layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.8);
		dialog.getWindow().setAttributes(layoutParams);
	}
	
	//获取收货地址
	private void QueryGolferAddress()
	{
		
		// No loading dialog is shown for this prefill query.
		NetWorkQueryGolferAddressTask task = new NetWorkQueryGolferAddressTask();
		task.setOnFinishedListener(new OnFinishedListener()
		{
			private String error;

            @Override
            public void onFinished(NetWorkTask task) {
                if (task.mCode == 1) {
                    String jsonResult = Utils.infoString;
                    AddressInfo addressInfo = new AddressInfo();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResult);
                        JSONArray jsonArray = jsonObject.getJSONArray("msg");
                        // Only the first element is read; an empty array throws from
                        // getJSONObject(0) and is caught, leaving the form empty.
                        JSONObject obj = jsonArray.getJSONObject(0);
                        // An empty object means no saved address, so the form is left as is.
                        if (obj != null && !obj.toString().equals("{}")) {
                            // All keys are read before any field is touched, so a missing key
                            // leaves the form wholly unchanged rather than half filled.
                            addressInfo.userName = obj.getString("userName");
                            addressInfo.phone = obj.getString("phone");
                            addressInfo.fullAddress = obj.getString("fullAddress");
                            addressInfo.provinceName = obj.getString("provinceName");
                            addressInfo.cityName = obj.getString("cityName");
                            addressInfo.countyName = obj.getString("countyName");
                            addressInfo.address = obj.getString("address");
                            addressInfo.province = obj.getString("province");
                            addressInfo.city = obj.getString("city");
                            addressInfo.county = obj.getString("county");
                            addressInfo.provincePid = obj.getString("provincePid");
                            addressInfo.cityPid = obj.getString("cityPid");
                            addressInfo.countyPid = obj.getString("countyPid");

                            // The text field gets the short address, not fullAddress, which is
                            // parsed but not shown.
                            et_Name.setText(addressInfo.userName);
                            et_phone.setText(addressInfo.phone);
                            et_address_total.setText(addressInfo.address);
                            tv_show_Province.setText(addressInfo.provinceName);
                            tv_show_city.setText(addressInfo.cityName);
                            tv_show_area.setText(addressInfo.countyName);

                            // These fill the same fields the dialogs set, so the city and county
                            // buttons and submission work without picking a province again.
                            region_id_province = addressInfo.provincePid;
                            region_id_city = addressInfo.cityPid;
                            region_id_region = addressInfo.countyPid;
                            region_code_province = addressInfo.province;
                            region_code_city = addressInfo.city;
                            region_code_region = addressInfo.county;

                            et_Name.clearFocus();
                            et_phone.clearFocus();
                            et_address_total.clearFocus();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        Utils.infoString = "";
                    }
                } else if (task.mCode == 0) {
                    // The error is kept in this listener's own field before it is shown.
                    error = task.error;
                    CustomToast.showToast(AddressActivity.this, error, 1000);
                } else if (task.mCode == -2) {
                    CustomToast.showToast(AddressActivity.this,
                            getResources().getString(R.string.failConetService), 1000);
                }
            }
        });
		// User info is fetched once here, while the other requests call Utils.GetUserInfo once per
		// value.
		Utils.UserInfo userInfo = Utils.GetUserInfo();
		task.encryptedGolferId = userInfo.encryptedGolferId;
		task.apiKey = userInfo.apiKey;
		task.execute();
	}
	
}
