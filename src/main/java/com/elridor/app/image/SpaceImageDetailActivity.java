package com.elridor.app.image;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.elridor.app.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全屏看图（成绩卡照片）：从缩略图大小放大到全屏，点击关闭。
 */
public class SpaceImageDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Passing 0, 0 right after finish removes the closing transition.
				overridePendingTransition(0, 0);
			}
		});
		setContentView(imageView);
		ImageLoader.getInstance().displayImage(intent.getStringExtra("imagesurl"), imageView);

		// 以调用方给的位置为中心，从缩略图的宽高放大到全屏
		int screenW = getResources().getDisplayMetrics().widthPixels;
		int screenH = getResources().getDisplayMetrics().heightPixels;
		// The start scale is thumbnail size over screen size, capped at 1. Example: width 270 on a
		// 1080 screen gives 0.25. Missing extras default to the screen size, which gives 1 and no
		// zoom.
		float fromX = Math.min(1f, intent.getIntExtra("width", screenW) / (float) screenW);
		float fromY = Math.min(1f, intent.getIntExtra("height", screenH) / (float) screenH);
		// The pivot is in pixels within the view and defaults to the screen centre.
		ScaleAnimation zoom = new ScaleAnimation(fromX, 1f, fromY, 1f, intent.getIntExtra("locationX", screenW / 2),
				intent.getIntExtra("locationY", screenH / 2));
		zoom.setDuration(300);
		imageView.startAnimation(zoom);
	}
}
