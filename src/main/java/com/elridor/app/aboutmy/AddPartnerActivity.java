/*
 * Collects a new partner's name, phone, sex, optional average (0 to 50) and ID type and number,
 * then submits them with NetWork.NetWorkGolferMyFriendsManageTask and, on code 1, returns name and
 * phone to the caller with RESULT_OK. The "activityStr" extra picks which optional sections show.
 * Picking a contact fills name and phone, with a chooser when the contact has several numbers;
 * contectInfoList, items and whichOneChoose carry that choice from onActivityResult into
 * showSlertDialog. The ID-type rows reuse onClick and need the fields set by showAlertDialog, so
 * they only work while that dialog is open.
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
import android.view.KeyEvent;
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
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;
import com.elridor.util.dialogutils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新增球友
 * @ClassName: AddPartnerActivity
 */
public class AddPartnerActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phones;
    private EditText et_name;
    private ImageView iv_tongxunlu;
    private ImageView iv_back;
    private TextView tv_title;
    private Button bt_add;
    private ProgressDialog pDialog;
    /**
     * Name and last-read number of the contact picked in onActivityResult; with one number,
     * usernumber is the value written to the phone field.
     */
    private String username, usernumber;
    private TextView tv_male, tv_female;
    /**
     * Empty until onCreate sets "male"; the tap handlers switch it between "male" and "female",
     * and the value is sent to the server as is.
     */
    private String sex = "";// 性别
    private String name;
    private String average;
    private String phone;
    private String activityStr;
    /**
     * Only read by the back image and onKeyDown, which report RESULT_OK when it is true.
     */
    private Boolean addSuccess = false;
    private Drawable img_on, img_off;
    private Resources res;
    /**
     * Numbers of the last picked contact, cleared on every pick; indexes match items and
     * whichOneChoose.
     */
    private ArrayList<Utils.ContectInfo> contectInfoList = new ArrayList<Utils.ContectInfo>();
    private String[] items;
    /**
     * Index picked in the number chooser; reset to 0 before each contact pick so it agrees with
     * the chooser's preselected first row.
     */
    int whichOneChoose = 0;
    private String idNumber = "";// 证件号码
    private String idType = "1";// 证件类型（1-居民身份证  2-护照  99-其他）
    private LinearLayout ll_cardnum,ll_cardtype,ll_average;
    private View view_cardtype,view_cardnum,view_average;
    private EditText et_cardnum;// 证件号码编辑框
    private EditText et_average;// 均杆填写框
    private TextView tv_doucument_type;// 证件类型
    private AlertDialog alertDialog;
    private ImageView cb_shenfenzheng, cb_huzhao, cb_qita;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_addpartner);
        activityStr = getIntent().getStringExtra("activityStr");
        res = getResources();
        // Both drawables are shared by the two sex options; setWithIsChoose hands each to one view
        // at a time.
        img_on = res.getDrawable(R.drawable.ic_checkbox_selected);
        img_off = res.getDrawable(R.drawable.ic_checkbox);
        initView();
        // "match" shows only the average row, "travel" only the ID-type row, "fillingorder"
        // neither and "aboutmy" both; any other value keeps the layout's defaults.
        if (activityStr.equals("match")) {
            ll_cardtype.setVisibility(View.GONE);
            ll_average.setVisibility(View.VISIBLE);
        } else if (activityStr.equals("travel")) {
            ll_cardtype.setVisibility(View.VISIBLE);
            ll_average.setVisibility(View.GONE);
        } else if (activityStr.equals("fillingorder")) {
        	ll_cardtype.setVisibility(View.GONE);
            ll_average.setVisibility(View.GONE);
		}else if (activityStr.equals("aboutmy")) {
        	ll_cardtype.setVisibility(View.VISIBLE);
            ll_average.setVisibility(View.VISIBLE);
		}
        // The dividers and the ID-number row follow their section's row, so hiding the ID-type row
        // also hides the number input.
        view_cardtype.setVisibility(ll_cardtype.getVisibility());
        ll_cardnum.setVisibility(ll_cardtype.getVisibility());
        view_cardnum.setVisibility(ll_cardtype.getVisibility());
        view_average.setVisibility(ll_average.getVisibility());
        // Male is preselected, so the check for an empty sex in the add handler sees a value
        // unless this changes.
        sex = "male";
        setWithIsChoose(tv_male, tv_female);
    }

    /**
     * 设置性别选项的选中与未选中图标
     */
    private void setWithIsChoose(TextView choose, TextView noChoose) {
        // setCompoundDrawables draws with the drawable's own bounds, so bounds must be set to the
        // intrinsic size first or the icon has no size.
        img_on.setBounds(0, 0, img_on.getMinimumWidth(),
                img_on.getMinimumHeight());
        choose.setCompoundDrawables(img_on, null, null, null);
        img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                img_off.getMinimumHeight());
        noChoose.setCompoundDrawables(img_off, null, null, null);
    }

    private void initView() {
        et_cardnum = (EditText) findViewById(R.id.et_cardnum);
        et_average = (EditText) findViewById(R.id.et_average);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phones = (EditText) findViewById(R.id.et_phones);
        iv_tongxunlu = (ImageView) findViewById(R.id.iv_tongxunlu);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.title_addpartner));
        tv_male = (TextView) findViewById(R.id.tv_male);
        tv_female = (TextView) findViewById(R.id.tv_female);
        tv_doucument_type = (TextView) findViewById(R.id.tv_doucument_type);
        tv_doucument_type.setOnClickListener(this);
        ll_cardtype = (LinearLayout) findViewById(R.id.ll_cardtype);
        ll_cardnum = (LinearLayout) findViewById(R.id.ll_cardnum);
        view_cardtype = (View) findViewById(R.id.view_cardtype);
        view_cardnum = (View) findViewById(R.id.view_cardnum);
        ll_average = (LinearLayout) findViewById(R.id.ll_average);
        view_average = (View) findViewById(R.id.view_average);
        iv_tongxunlu.setOnClickListener(this);
        tv_male.setOnClickListener(this);
        tv_female.setOnClickListener(this);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back from this image finishes without a result intent; only a successful add
                // (task code 1) returns name and phone.
                if (addSuccess) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        bt_add = (Button) findViewById(R.id.bt_add);
        bt_add.setText(getResources().getString(R.string.add_bt));
        bt_add.setOnClickListener(this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; the only request started here is the contact pick with code
        // 0.
        if (resultCode == RESULT_OK) {
            contectInfoList.clear();
            ContentResolver reContentResolverol = getContentResolver();
            Uri contactData = data.getData();
            Cursor cursor = getContentResolver().query(contactData, null, null,
                    null, null);
            if (cursor == null) {
                CustomToast.showToast(UIUtils
                        .getString(R.string.toast_cannot_contacts));
            } else {
                // Only the first row is read; the picked URI points at a single contact.
                cursor.moveToFirst();
                username = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                // All phone rows of that contact, selected by CONTACT_ID; each row adds one entry,
                // so a contact with no numbers leaves the list empty.
                Cursor phone = reContentResolverol.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                        null,
                        null);
                while (phone.moveToNext()) {
                    usernumber = phone.getString(phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String phoneType = phone.getString(phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    Log.i("111", "usernumber =" + usernumber + "--phoneType="
                            + phoneType);
                    Utils.ContectInfo contectInfo = new Utils.ContectInfo();
                    contectInfo.phone = usernumber;
                    contectInfo.phoneType = phoneType;
                    contectInfoList.add(contectInfo);
                }
                // No numbers clears the phone field, one number is written directly, and two or
                // more open a chooser.
                if (contectInfoList.size() == 0) {
                    et_phones.setText("");
                } else if (contectInfoList.size() == 1) {
                    et_phones.setText(usernumber);
                } else if (contectInfoList.size() > 1) {
                    items = new String[contectInfoList.size()];
                    for (int i = 0; i < contectInfoList.size(); i++) {
                        String phoneType = "";
                        // "1", "2" and "3" are ContactsContract's home, mobile and work types; any
                        // other type gets no label, so the item is the bare number.
                        if (contectInfoList.get(i).phoneType.equals("1")) {
                            phoneType = UIUtils.getString(R.string.hoursephone);
                        } else if (contectInfoList.get(i).phoneType.equals("2")) {
                            phoneType = UIUtils.getString(R.string.mobilephone);
                        } else if (contectInfoList.get(i).phoneType.equals("3")) {
                            phoneType = UIUtils.getString(R.string.workphone);
                        }
                        items[i] = phoneType + contectInfoList.get(i).phone;
                    }
                    showSlertDialog();
                }
                // The name is filled in whatever number case ran above.
                et_name.setText(username);
            }
        }
    }

    private void showSlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(UIUtils.getString(R.string.dialog_select_phone));
        // The first item is preselected, matching whichOneChoose being 0 when the pick started;
        // tapping an item only records the index.
        builder.setSingleChoiceItems(items, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        whichOneChoose = which;
                    }
                })
                .setPositiveButton(UIUtils.getString(R.string.dialog_cancle),
                        null)
                .setNeutralButton(UIUtils.getString(R.string.dialog_sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                et_phones.setText(contectInfoList
                                        .get(whichOneChoose).phone);
                            }
                        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_male:
                // Skips redrawing when the tapped option is already selected.
                if (!sex.equals("male")) {
                    sex = "male";
                    setWithIsChoose(tv_male, tv_female);
                }
                break;
            case R.id.tv_female:
                if (!sex.equals("female")) {
                    sex = "female";
                    setWithIsChoose(tv_female, tv_male);
                }
                break;
            case R.id.iv_tongxunlu:
                whichOneChoose = 0;
                // The result comes back in onActivityResult.
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_doucument_type:// 证件类型对话框
                showAlertDialog();
                break;
            case R.id.bt_add:
                name = et_name.getText().toString().trim();
                average = et_average.getText().toString().trim();
                phone = et_phones.getText().toString().trim();
                // Checks run in order name, sex, average, and the first failure stops the submit;
                // the phone is not validated here.
                if (TextUtils.isEmpty(name)) {
                    CustomToast
                            .showToast(UIUtils.getString(R.string.noPartnerName));
                } else if (sex.equals("")) {
                    CustomToast
                            .showToast(UIUtils.getString(R.string.noPartnerSex));
                } else {
                    if (!TextUtils.isEmpty(average)) {
                        // Only an empty field skips this range check; non-numeric text shows the
                        // limit dialog, since the field is not filtered here.
                        int averageint;
                        try {
                            averageint = Integer.valueOf(average);
                        } catch (NumberFormatException e) {
                            showAverageDialog();
                            return;
                        }
                        // For example "36" passes, while "72" or "-3" shows the limit dialog and
                        // nothing is sent.
                        if (averageint >= 0 && averageint <= 50) {
                        } else {
                            showAverageDialog();
                            return;
                        }
                    }
                    // An empty field keeps the earlier idNumber (initially ""); the value is taken
                    // untrimmed, unlike the other fields.
                    if (!TextUtils.isEmpty(et_cardnum.getText().toString())) {
                        idNumber = et_cardnum.getText().toString();
                    }
                    MobclickAgent.onEvent(AddPartnerActivity.this,
                            "dianjixinzhengqiuyouzhongdetianjiaanniu");
                    // Dismissed in the task's listener or in onDestroy, whichever comes first.
                    pDialog = ProgressDialog.show(this, "",
                            getResources().getString(R.string.loading_title));
                    NetWork.NetWorkGolferMyFriendsManageTask task = new NetWork.NetWorkGolferMyFriendsManageTask();
                    task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {

                        @Override
                        public void onFinished(NetWork.NetWorkTask task) {
                            if (pDialog != null) {
                                pDialog.dismiss();
                                pDialog = null;
                            }

                            // Code 1 returns name and phone to the caller, 0 shows the server's
                            // error text, -2 shows the connection failure message; other codes
                            // only close the progress dialog and leave the form open.
                            if (task.mCode == 1) {
                                Intent intent = new Intent();
                                intent.putExtra("name", name);
                                intent.putExtra("phone", phone);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else if (task.mCode == 0) {

                                CustomToast.showToast(
                                        AddPartnerActivity.this,
                                        task.error,
                                        1000);
                            } else if (task.mCode == -2) {
                                CustomToast
                                        .showToast(
                                                AddPartnerActivity.this,
                                                getResources()
                                                        .getString(
                                                                R.string.failConetService),
                                                1000);
                            }
                        }
                    });
                    // The request is sent with optType 1, id 0 and the signed-in user's
                    // encryptedGolferId, plus the form values collected above.
                    task.optType = 1;
                    String userId = Utils.GetUserInfo().encryptedGolferId;
                    task.userId = userId;
                    task.id = 0;
                    task.name = name;
                    task.phone = phone;
                    task.sex = sex;
                    task.average = average;
                    task.idType = idType;
                    task.idNumber = idNumber;
                    task.execute();
                }
                break;
            // The three ID-type cases only fire from rows inside the dialog built by
            // showAlertDialog, which sets cb_* and alertDialog first; each sets idType and the
            // label, marks its own icon and closes the dialog.
            case R.id.rl_shenfenzhen:
                idType = "1";
                tv_doucument_type.setText(UIUtils
                        .getString(R.string.doucument_type1) + "  >");
                cb_shenfenzheng.setBackgroundResource(R.drawable.ic_selected_ballf);
                cb_huzhao.setBackgroundResource(R.drawable.ic_unselected_ballfic_selected_ballf);
                cb_qita.setBackgroundResource(R.drawable.ic_unselected_ballfic_selected_ballf);
                alertDialog.dismiss();
                break;
            case R.id.rl_huzhao:
                idType = "2";
                tv_doucument_type.setText(UIUtils
                        .getString(R.string.doucument_type2) + "   >");
                cb_shenfenzheng.setBackgroundResource(R.drawable.ic_unselected_ballfic_selected_ballf);
                cb_huzhao.setBackgroundResource(R.drawable.ic_selected_ballf);
                cb_qita.setBackgroundResource(R.drawable.ic_unselected_ballfic_selected_ballf);
                alertDialog.dismiss();
                break;
            case R.id.rl_qita:
                idType = "99";
                tv_doucument_type.setText(UIUtils
                        .getString(R.string.doucument_type3) + "  >");
                cb_shenfenzheng.setBackgroundResource(R.drawable.ic_unselected_ballfic_selected_ballf);
                cb_huzhao.setBackgroundResource(R.drawable.ic_unselected_ballfic_selected_ballf);
                cb_qita.setBackgroundResource(R.drawable.ic_selected_ballf);
                alertDialog.dismiss();
                break;
            default:
                break;
        }
    }

    // 证件类型对话框
    private void showAlertDialog() {
        // Each call builds a new dialog, so the icons start from the layout's state, not from the
        // current idType.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        // The layout is set after show() because the dialog installs its own content when first
        // shown, which would replace a layout set earlier.
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.alertdialog_select_card);
        RelativeLayout rl_shenfenzhen = (RelativeLayout) window
                .findViewById(R.id.rl_shenfenzhen);
        RelativeLayout rl_huzhao = (RelativeLayout) window
                .findViewById(R.id.rl_huzhao);
        RelativeLayout rl_qita = (RelativeLayout) window
                .findViewById(R.id.rl_qita);
        /* 设置选中按钮状态 */
        cb_shenfenzheng = (ImageView) window.findViewById(R.id.cb_shenfenzheng);
        cb_huzhao = (ImageView) window.findViewById(R.id.cb_huzhao);
        cb_qita = (ImageView) window.findViewById(R.id.cb_qita);
        rl_shenfenzhen.setOnClickListener(this);
        rl_huzhao.setOnClickListener(this);
        rl_qita.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Lets the default back handling finish the activity after the result is set.
        if (keyCode == KeyEvent.KEYCODE_BACK && addSuccess) {
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog still showing when the activity ends, so it does not outlive
        // its window.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * 正则表达式，验证手机号码
     * @param mobileNumber
     *        传入的参数
     * @return 返回true表示正确，返回false表示错误。
     */
    public static boolean regExp(String mobileNumber) {
        // Accepts an 11-digit number starting with 1, such as 13800000000, or a 5 to 8 digit local
        // number not starting with 0 with an optional area code (0 plus 2 or 3 digits, followed by
        // an optional hyphen or in parentheses) and an optional extension of a hyphen plus 1 to 8
        // digits, such as 010-12345678 or (021)8765432-12.
        boolean flag = false;
        try {
            Pattern regex = Pattern
                    .compile("^1\\d{10}$|^(0\\d{2,3}-?|\\(0\\d{2,3}\\))?[1-9]\\d{4,7}(-\\d{1,8})?$");
            Matcher matcher = regex.matcher(mobileNumber);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Shows the average-limit message as a one-button hint dialog; the add handler returns right
     * after, so nothing is submitted.
     */
    private void showAverageDialog() {
        DialogUtils.showHintDialogOne(this,
                UIUtils.getString(R.string.chaidian_limit));
    }
}
