package com.elridor.app.aboutmy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elridor.app.BaseActivity;
import com.elridor.app.R;
import com.elridor.util.CustomToast;
import com.elridor.util.ImageUtils;
import com.elridor.util.NetWork;
import com.elridor.util.UIUtils;
import com.elridor.util.Utils;

/**
 * 填写成绩：总杆数、T 台和记分卡照片，经 SubGolferHandicap 提交，
 * 成功后 setResult(1) 带回 position，MyScoreActivity 据此刷新列表。
 */
public class FillScoreActivity extends BaseActivity implements View.OnClickListener {

	private static final int PICK_IMAGE = 2;

	private EditText et_total;
	private RadioGroup rg_tee;
	private ImageView iv_scorecard;
	private String encryptedBookId;
	private int position;
	private String picPath;
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fill_score);
		if (!isLogin()) {
			finish();
			return;
		}
		Intent intent = getIntent();
		encryptedBookId = intent.getStringExtra("encryptedBookId");
		// Defaults to 0. It is handed back unchanged so the caller can refresh that one row.
		position = intent.getIntExtra("position", 0);
		((TextView) findViewById(R.id.tv_course_name)).setText(intent.getStringExtra("partnerName"));
		((TextView) findViewById(R.id.tv_difficulty)).setText("难度系数 " + intent.getDoubleExtra("fillscore_difficultyRate", 0));
		et_total = (EditText) findViewById(R.id.et_total);
		rg_tee = (RadioGroup) findViewById(R.id.rg_tee);
		iv_scorecard = (ImageView) findViewById(R.id.iv_scorecard);
		iv_scorecard.setOnClickListener(this);
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.bt_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.iv_scorecard:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
			break;
		case R.id.bt_submit:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the checked radio button to the tee name sent to the server. Returns null when none is
	 * checked.
	 */
	private String teeTypeName() {
		switch (rg_tee.getCheckedRadioButtonId()) {
		case R.id.rb_tee_black:
			return "Black";
		case R.id.rb_tee_gold:
			return "Gold";
		case R.id.rb_tee_blue:
			return "Blue";
		case R.id.rb_tee_white:
			return "White";
		case R.id.rb_tee_red:
			return "Red";
		default:
			return null;
		}
	}

	private void submit() {
		String total = et_total.getText().toString().trim();
		// strokes stays 0 for empty, non-numeric or out-of-int-range input, so the single <= 0
		// check below covers all of them.
		int strokes = 0;
		try {
			strokes = Integer.parseInt(total);
		} catch (NumberFormatException e) {
			// 留 0，下面提示
		}
		String tee = teeTypeName();
		// Checks run in order: strokes, tee, then picture. Only the first failure is shown.
		if (strokes <= 0) {
			CustomToast.showToast("请输入正确的总杆数");
		} else if (tee == null) {
			CustomToast.showToast("请选择T台");
		} else if (TextUtils.isEmpty(picPath)) {
			CustomToast.showToast("请上传记分卡照片");
		} else {
			pDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title));
			NetWork.NetWorkSubGolferHandicapTask task = new NetWork.NetWorkSubGolferHandicapTask();
			task.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
				@Override
				public void onFinished(NetWork.NetWorkTask task) {
					if (pDialog != null) {
						pDialog.dismiss();
						pDialog = null;
					}
					if (task.mCode == 1) {
						// A server message left in Utils.infoString takes the place of the default
						// text.
						CustomToast.showToast(TextUtils.isEmpty(Utils.infoString) ? "提交成功" : Utils.infoString);
						Intent data = new Intent();
						data.putExtra("position", position);
						// The result code is the literal 1, not RESULT_OK (-1), so the caller must
						// compare with 1.
						setResult(1, data);
						finish();
					} else if (task.mCode == 0) {
						CustomToast.showToast(task.error);
					} else {
						CustomToast.showToast(UIUtils.getString(R.string.failConetService));
					}
				}
			});
			Utils.UserInfo userInfo = Utils.GetUserInfo();
			task.encryptedGolferId = userInfo.encryptedGolferId;
			task.apiKey = userInfo.apiKey;
			task.encryptedBookId = encryptedBookId;
			task.teeTypeName = tee;
			// The parsed number is sent, so input "095" goes out as "95".
			task.total = "" + strokes;
			task.picPath = picPath;
			task.execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			// picPath is overwritten on every pick, so a pick that cannot be read clears the
			// earlier selection and submit asks again.
			picPath = getPicPath(this, data.getData());
			if (TextUtils.isEmpty(picPath)) {
				CustomToast.showToast("无法读取该图片");
			} else {
				// The image loader takes URI strings, so the file path is wrapped as a file: URI.
				ImageUtils.getImageLoader().displayImage(Uri.fromFile(new java.io.File(picPath)).toString(), iv_scorecard);
			}
		}
	}

	/** 相册返回的 Uri 转为文件路径（file: 直接取路径，content: 查 DATA 列） */
	static String getPicPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Both a null cursor and an empty one give null. The cursor is closed only when one was
		// returned.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
}
