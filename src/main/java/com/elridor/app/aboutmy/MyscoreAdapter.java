/*
 * Binds each score row of MyScoreActivity's list: course name, total and its offset from 72, tee
 * label and colour circle, date, difficulty rate and an optional photo. It keeps a reference to
 * the activity's list, replaced through setNewList, and reuses row views through a Cache stored in
 * each view's tag. Tapping a row's add-score box starts FillScoreActivity for a result with
 * request code 1 and the row position, which MyScoreActivity.onActivityResult uses to reload.
 * Tapping the photo opens SpaceImageDetailActivity with its URL and size.
 */
package com.elridor.app.aboutmy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elridor.app.R;
import com.elridor.app.beans.QueryMyScoreInfo;
import com.elridor.app.image.SpaceImageDetailActivity;
import com.elridor.util.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyscoreAdapter extends BaseAdapter {

	/**
	 * Typed as MyScoreActivity so that startActivityForResult sends the result back to its
	 * onActivityResult.
	 */
	private MyScoreActivity _context;
	private int iv_width, iv_height;
	private BitmapUtils bitmapUtils;
	private int[] locations;
	Cache cache;
	protected ProgressDialog pDialog;

	private String status = "", msg = "";
	private List<QueryMyScoreInfo.Msg.ParMsg> _scoreList;
	private QueryMyScoreInfo.Msg.ParMsg scoreInfo;

	public MyscoreAdapter(MyScoreActivity context,
			List<QueryMyScoreInfo.Msg.ParMsg> orderList) {
		super();
		_context = context;
		_scoreList = orderList;

	}

	/**
	 * Stores the reference only. Callers must call notifyDataSetChanged afterwards, as
	 * MyScoreActivity does.
	 */
	public void setNewList(List<QueryMyScoreInfo.Msg.ParMsg> orderList) {
		_scoreList = orderList;

	}

	@Override
	public int getCount() {
		// Requires a non-null list, since size is called directly.
		return _scoreList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return _scoreList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View contenView, ViewGroup arg2) {

		// Views are inflated and looked up only for a new row. Recycled rows take them from the
		// tag.
		if (contenView == null) {
			cache = new Cache();
			contenView = View.inflate(_context,
					R.layout.activity_myscore_item, null);
			cache.tv_courseName = (TextView) contenView
					.findViewById(R.id.tv_courseName);
			cache.tv_total = (TextView) contenView.findViewById(R.id.tv_total);
			cache.tv_tee_Name = (TextView) contenView
					.findViewById(R.id.tv_teeName);
			cache.tv_display_date = (TextView) contenView
					.findViewById(R.id.tv_display_date);
			cache.iv_teeName = (ImageView) contenView
					.findViewById(R.id.iv_teeName);
			cache.rl_addScore = (RelativeLayout) contenView
					.findViewById(R.id.rl_addScore);
			cache.ll_score_info = (LinearLayout) contenView
					.findViewById(R.id.ll_score_info);
			cache.iv_showScore_my = (ImageView) contenView
					.findViewById(R.id.iv_showScore_my);
			cache.tv_chadian = (TextView) contenView
					.findViewById(R.id.tv_chadian);
			cache.tv_difficultyRate = (TextView) contenView
					.findViewById(R.id.tv_difficultyRate);
			contenView.setTag(cache);
		} else {
			cache = (Cache) contenView.getTag();
		}
		scoreInfo = _scoreList.get(position);
		cache.tv_courseName.setText(scoreInfo.courseName);
		// A total of 0 shows the add-score box. Otherwise the score is shown with its offset from
		// 72: a total of 85 gives 13, and 70 gives -2.
		if (scoreInfo.total == 0) {
			cache.rl_addScore.setVisibility(View.VISIBLE);
			cache.ll_score_info.setVisibility(View.GONE);
			cache.iv_showScore_my.setVisibility(View.GONE);
		} else {
			cache.rl_addScore.setVisibility(View.GONE);
			cache.ll_score_info.setVisibility(View.VISIBLE);
			cache.iv_showScore_my.setVisibility(View.VISIBLE);
			cache.iv_showScore_my.setVisibility(View.VISIBLE);
			cache.tv_total.setText(scoreInfo.total + "");
			cache.tv_chadian.setText((scoreInfo.total - 72) + "");
		}

		// This runs after the total check and overrides the photo's visibility. A non-empty
		// imageUrl shows the photo and hides the add box even when total is 0; an empty one hides
		// the photo.
		if (scoreInfo.imageUrl != null && !scoreInfo.imageUrl.equals("")) {

			bitmapUtils = new BitmapUtils(_context);
			cache.iv_showScore_my.setVisibility(View.VISIBLE);
			cache.rl_addScore.setVisibility(View.GONE);
			bitmapUtils.display(cache.iv_showScore_my, scoreInfo.imageUrl);

		} else {
			cache.iv_showScore_my.setVisibility(View.GONE);
		}

		// Colour names match case-insensitively. A null or empty name clears the label and shows
		// the empty circle.
		if (scoreInfo.teeTypeName == null || scoreInfo.teeTypeName.equals("")) {
			cache.tv_tee_Name.setText("");
			cache.iv_teeName.setBackgroundResource(R.drawable.circle_kong);
		} else if (scoreInfo.teeTypeName.equalsIgnoreCase("Blue")) {
			cache.tv_tee_Name.setText("蓝T");
			cache.iv_teeName.setBackgroundResource(R.drawable.circle_blue);
		} else if (scoreInfo.teeTypeName.equalsIgnoreCase("Gold")) {
			cache.tv_tee_Name.setText("金T");

		} else if (scoreInfo.teeTypeName.equalsIgnoreCase("Black")) {
			cache.tv_tee_Name.setText("黑T");
			cache.iv_teeName.setBackgroundResource(R.drawable.circle_black);

		} else if (scoreInfo.teeTypeName.equalsIgnoreCase("White")) {
			cache.tv_tee_Name.setText("白T");
			cache.iv_teeName.setBackgroundResource(R.drawable.circle_white);

		} else if (scoreInfo.teeTypeName.equalsIgnoreCase("Red")) {
			cache.tv_tee_Name.setText("红T");
			cache.iv_teeName.setBackgroundResource(R.drawable.circle_red);

		}
		cache.tv_display_date.setText(scoreInfo.displayDate);
		// The position is stored in the tag so the listener reads the position bound to this view,
		// not one from an earlier binding of the recycled view.
		cache.rl_addScore.setTag(position);
		cache.rl_addScore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MobclickAgent.onEvent(_context, "tk_tianjiajifen");
				int _position = (Integer) v.getTag();
				Intent intent = new Intent(_context, FillScoreActivity.class);
				intent.putExtra("partnerName",
						(_scoreList.get(_position)).courseName);

				intent.putExtra("encryptedBookId",
						(_scoreList.get(_position)).encryptedBookId);
				intent.putExtra("fillscore_difficultyRate",
						(_scoreList.get(_position)).difficultyRate);

				intent.putExtra("position", _position);
				// Request code 1 and the "position" extra match what
				// MyScoreActivity.onActivityResult checks.
				_context.startActivityForResult(intent, 1);

			}
		});

		// Builds two coloured HTML spans: the difficulty label, then the rate.
		cache.tv_difficultyRate.setText(Html
				.fromHtml("<font color=\"#919191\">"
						+ UIUtils.getString(R.string.difficult_degree)
						+ "  </font>" + "<font color=\"#ff8d00\">"
						+ scoreInfo.difficultyRate + "</font>"));
		cache.iv_showScore_my.setTag(position);
		cache.iv_showScore_my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pDialog = ProgressDialog
						.show(_context,
								"",
								_context.getResources().getString(
										R.string.loading_title));

				int _position = (Integer) v.getTag();
				Intent intent = new Intent(_context,
						SpaceImageDetailActivity.class);
				intent.putExtra("imagesurl",
						(_scoreList.get(_position)).imageUrl);
				intent.putExtra("position", _position);
				int[] location = new int[2];
				cache.iv_showScore_my.getLocationOnScreen(location);
				Rect r = new Rect();
				cache.iv_showScore_my.getGlobalVisibleRect(r);
				int x = _context.getWindowManager().getDefaultDisplay()
						.getWidth();
				int y = 0;
				// X传屏幕宽度，Y传0
				intent.putExtra("locationX", x);
				intent.putExtra("locationY", y);
				intent.putExtra("width", cache.iv_showScore_my.getWidth());
				intent.putExtra("height", cache.iv_showScore_my.getHeight());
				_context.startActivity(intent);
				// Zero animation resources replace the default transition into the image screen.
				_context.overridePendingTransition(0, 0);
				if (pDialog != null) {
					pDialog.dismiss();
				}

			}
		});
		return contenView;
	}

	/**
	 * Holds one row's views so findViewById runs only when a row is first inflated.
	 */
	private class Cache {
		TextView tv_total, tv_courseName, tv_tee_Name, tv_display_date,
				tv_chadian, tv_difficultyRate;
		ImageView iv_teeName, iv_showScore_my;
		RelativeLayout rl_addScore;
		LinearLayout ll_score_info;
	}

}
