/*
 * Lets the user redeem a gift for 乐豆 by confirming a contact phone and, optionally, a delivery
 * address. The gift id, name, cost, url and address flag come from the launching intent or from
 * saved state, and onSaveInstanceState writes them under the same keys so they survive recreation.
 * initView fills the labels, then queryAddress asks the server for the user's saved address and
 * phone and writes them into the form. Returning from AddressActivity triggers another query.
 * Tapping the exchange button validates the form and passes the data to DialogLedou, which
 * performs the exchange itself.
 */
package com.elridor.app.aboutmy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.util.CustomToast;
import com.elridor.util.ImageUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.view.popupwindow.DialogLedou;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuiHuanLiwuActivity extends BaseActivity implements View.OnClickListener {

    private String pgId;
    private int point;
    private String liwuName;
    private String url;
    private ImageView iv_back;
    private TextView tv_title, tv_address, tv_shuoming;;
    private EditText et_phones;
    private Button bt_duihuan;
    private ProgressDialog pDialog;
    private ImageLoader imageLoader = ImageUtils.getImageLoader();
    private LinearLayout ll_address;
    private boolean isShowAddress;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        if (savedInstanceState != null) {
        	pgId = savedInstanceState.getString("pgId");
            liwuName = savedInstanceState.getString("liwuName");
            point = savedInstanceState.getInt("point");
            url = savedInstanceState.getString("url");
            // A missing key defaults to true, so the address section is shown unless the caller
            // explicitly turns it off.
            isShowAddress = savedInstanceState.getBoolean("isShowAddress", true);
		} else {
			pgId = getIntent().getStringExtra("pgId");
	        point = getIntent().getIntExtra("point", 0);
	        liwuName = getIntent().getStringExtra("liwuName");
	        url = getIntent().getStringExtra("url");
	        isShowAddress = getIntent().getBooleanExtra("isShowAddress", true);
		}
        setContentView(R.layout.activity_duihuanliwu);
        initView();
        // queryAddress must run after initView, because its callback writes into et_phones, which
        // initView assigns.
        queryAddress();
    }
    
    /**
     * This runs after onCreate and re-reads the same keys, so the fields keep the values onCreate
     * already restored.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	if (savedInstanceState != null) {
			pgId = savedInstanceState.getString("pgId");
            point = savedInstanceState.getInt("point");
            liwuName = savedInstanceState.getString("liwuName");
            url = savedInstanceState.getString("url");
            isShowAddress = savedInstanceState.getBoolean("isShowAddress", true);
		}
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putString("pgId", pgId);
        outState.putInt("point", point);
        outState.putString("liwuName", liwuName);
        outState.putString("url", url);
        outState.putBoolean("isShowAddress", isShowAddress);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_phones = (EditText) findViewById(R.id.et_phones);
        bt_duihuan = (Button) findViewById(R.id.bt_duihuan);
        tv_shuoming = (TextView) findViewById(R.id.tv_shuoming);
        // Both labels are built from the extras, so a gift costing 500 shows 500 here; a missing
        // name appears as "null".
        tv_shuoming.setText("您将兑换" + liwuName + ",消耗您" + point + "乐豆");
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_title.setText("兑换" + liwuName);
        tv_address.setOnClickListener(this);
        bt_duihuan.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // When the flag is false, the address row is removed from the layout and the address check
        // in onClick is skipped.
        if (isShowAddress) {
        	ll_address.setVisibility(View.VISIBLE);
		} else {
			ll_address.setVisibility(View.GONE);
		}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.tv_address:
            Intent intent_addAddress = new Intent(getApplicationContext(),AddressActivity.class);
            // Request code 11 is the value onActivityResult tests for, so the two must stay in
            // step.
            startActivityForResult(intent_addAddress, 11);
            break;
        case R.id.bt_duihuan:
            // The phone is checked first; the break leaves without opening the dialog, so an
            // invalid number never reaches DialogLedou.
            if (!Utils.isPhoneNumberValid(et_phones.getText().toString()
                    .trim())) {
                CustomToast.showToast("输入的手机号码有误");
                break;
            }
            if (isShowAddress) {
            	// The exchange is blocked when the address label is empty or still shows the edit
            	// prompt that queryAddress sets when the server has no address.
            	if(TextUtils.isEmpty(tv_address.getText().toString())
            	        || "点击编辑收地址".equals(tv_address.getText().toString())){
                    CustomToast.showToast("请先编辑收货地址哦");
                    break;
                }
			}
            DialogLedou dialogLedou = new DialogLedou(this, liwuName,
                    point);
            // The phone is read here, not trimmed, even though validation above checked the
            // trimmed text.
            dialogLedou.setData(pgId, et_phones
                    .getText().toString(), tv_address.getText().toString());
            dialogLedou.show();
        default:
            break;
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (pDialog != null) {
			pDialog = null;
		}
    	// Clears the shared loader's in-memory image cache when this screen goes away.
    	imageLoader.clearMemoryCache();
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are ignored, so the address is fetched again even when the user
        // backs out of AddressActivity.
        if (requestCode == 11) {
           queryAddress();
        }
    }
    
    private void queryAddress() {
        // The listener is attached and the credentials are set before execute, so the callback and
        // request data are in place when the task runs.
        NetWork.NetWorkQueryGolferAddressTask task = new NetWork.NetWorkQueryGolferAddressTask();
        task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
            @Override
            public void onFinished(NetWork.NetWorkTask task) {
                if (pDialog != null) {
                	pDialog.dismiss();
                	pDialog = null;
                }
                if (task.mCode == 1) {
                	// The response body is read from the static Utils.infoString rather than from
                	// the task, so it depends on the task having stored it there.
                	String jsonResult = Utils.infoString;
                	try {
                		JSONObject json = new JSONObject(jsonResult);
            			JSONArray msgArray = json.getJSONArray("msg");
        				// Only the first element of msg is used. An empty object "{}" leaves the
        				// form untouched, and a missing key makes getString throw, which the catch
        				// below absorbs.
        				JSONObject msgObj = msgArray.getJSONObject(0);
        				if (msgObj != null && !msgObj.toString().equals("{}")) {
                 	   		String fullAddress = msgObj.getString("fullAddress");
            				// An empty address shows the edit prompt, which onClick treats the
            				// same as no address.
            				if (TextUtils.isEmpty(fullAddress)) {
            					((TextView) findViewById(R.id.tv_address)).setText("点击编辑收地址");
							} else {
								((TextView) findViewById(R.id.tv_address)).setText(fullAddress);
							}
            				String addressPhone = msgObj.getString("phone");
            				// The server phone replaces what the user typed only when it is
            				// non-empty.
            				if (!TextUtils.isEmpty(addressPhone)) {
								et_phones.setText(addressPhone);
							}
                   		}
                	} catch (JSONException e) {
                		e.printStackTrace();
					} finally {
						// The shared string is cleared even when parsing fails, so a later task
						// cannot parse this response a second time.
						Utils.infoString = "";
					}
            	} else if (task.mCode == 0) {
                    String error = task.error;
                    CustomToast.showToast(UIUtils.getContext(), error, 1000);
                } else if (task.mCode == -2) {
                    CustomToast.showToast(UIUtils.getContext(),
                            getResources().getString(R.string.failConetService), 1000);
                }
            }
        });
        Utils.UserInfo userInfo = Utils.GetUserInfo();
        task.encryptedGolferId = userInfo.encryptedGolferId;
        task.apiKey = userInfo.apiKey;
        task.execute();
    }
}
