/*
 * Lets the user type feedback and submit it through the Umeng feedback SDK, with a progress dialog
 * shown while the send is in flight. initView wires the back and send buttons. onClick rejects
 * blank text and otherwise calls conetInternet, which adds the text as a user reply to the default
 * conversation and syncs it. The sync callback closes the dialog, then shows a failure toast when
 * the reply list is null, or shows a success toast and finishes the screen.
 */
package com.elridor.app.more;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.app.image.UILApplication;
import com.elridor.util.CustomToast;
import com.elridor.util.UIUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Conversation.SyncListener;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * @description：反馈页面
 */
public class FeedBackActivity extends BaseActivity implements OnClickListener{

	private UILApplication application;
	private TextView tv_title;
	private EditText et_content;
	private Button bt_send;
	private ProgressDialog pDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		initView();
	}
	
	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedBackActivity.this.finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.feedback));
		
		et_content = (EditText) findViewById(R.id.et_content);
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_send.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_send:
			// Whitespace-only input counts as empty, so "   " shows the contentNull toast for 1000
			// ms instead of sending.
			if(!et_content.getText().toString().trim().equals("")){
				conetInternet();
			}else{
				CustomToast.showToast(this, R.string.contentNull, 1000);
			}
			break;

		default:
			break;
		}
	}
	
	FeedbackAgent agent;
	private void conetInternet() {
		// pDialog is shared with the sync callback below, which dismisses it and clears it to null
		// once the send result arrives.
		pDialog = ProgressDialog.show(FeedBackActivity.this, "", getResources().getString(R.string.loading_title));
		FeedbackAgent agent = new FeedbackAgent(this);
		Conversation con = agent.getDefaultConversation();
		con.addUserReply(et_content.getText().toString());
		con.sync(new SyncListener() {
			 @Override
			 public void onSendUserReply(List<Reply> replyList) {
				// A null reply list is treated as a failed send, and the screen stays open with
				// the typed text still in place.
				if(replyList == null){
					if (pDialog != null) {
						pDialog.dismiss();
						pDialog = null;
					}
					CustomToast.showToast(UIUtils.getString(R.string.feedback_failed));
				}else{
					pDialog.dismiss();
					pDialog = null;
					CustomToast.showToast(UIUtils.getString(R.string.feedback_success));
					finish();
				}
			}
			 
			@Override
			public void onReceiveDevReply(List<DevReply> replyList) {}
			});
			agent.sync();
	}

}
