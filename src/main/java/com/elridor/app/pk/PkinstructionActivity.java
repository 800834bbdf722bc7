package com.elridor.app.pk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.elridor.app.BaseActivity;
import com.elridor.app.R;

/**
 * PK 入口：玩法说明，"发起PK" 进入选球场（isPkseletecourseComing=true 表示从 PK 页面进来），"我的PK" 进入我的 PK 列表。
 */
public class PkinstructionActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or Android throws when the title feature is
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pkinstruction);
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.bt_start_pk).setOnClickListener(this);
		findViewById(R.id.bt_my_pk).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.bt_start_pk:
			// Starting the course picker with this flag marks the visit as coming from the PK
			// page.
			Intent intent = new Intent(this, PkseletecourseActivity.class);
			intent.putExtra("isPkseletecourseComing", true);
			startActivity(intent);
			break;
		case R.id.bt_my_pk:
			startActivity(new Intent(this, MyPkListActivity.class));
			break;
		default:
			break;
		}
	}
}
