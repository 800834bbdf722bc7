/*
 * The activity is started through actionStart. In onCreate it drops the window title, inflates the
 * layout and builds a custom title bar with a green background and a fixed title. It shows the
 * phone icon and wires the back and phone clicks.
 */
package com.elridor.app.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;

/**
 * Confirmation screen shown after a submission. It has a back button that closes it and a phone
 * button that calls Utils.phoneElridor.
 */
public class DiscountSuccessActivity extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_discount_success);
		
		initTitle();	
	}

	private void initTitle() {
		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_title.setBackgroundDrawable(UIUtils.getDrawable(R.color.green));
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		ImageView iv_phone = (ImageView) findViewById(R.id.iv_phone);
		// The phone icon is made visible here, in code, before it gets its click handler.
		iv_phone.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.phoneElridor();
			}
		});
		
		
		tv_title.setText("提交成功");
	}

	/**
	 * 开启
	 * 
	 * @param ctx
	 */
	public static void actionStart(Context ctx) { 
	    // No task flags are added, so ctx should be an Activity; other contexts need
	    // FLAG_ACTIVITY_NEW_TASK to start an activity.
	    Intent intent = new Intent(ctx, DiscountSuccessActivity.class); 
	    ctx.startActivity(intent); 
	}
}
