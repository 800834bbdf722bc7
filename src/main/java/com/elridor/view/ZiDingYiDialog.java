/*
 * Shows a dialog with a fixed layout and title, and sets two text fields to fixed labels. Both the
 * send button and the close image only dismiss it.
 */
package com.elridor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elridor.app.R;

public class ZiDingYiDialog extends Dialog{


	public ZiDingYiDialog(Context context) {
		super(context);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.detaildialog);				//加载对话框自定义的布局
        setTitle("选择播放列表");							//加载对话框的自定义title
        
     TextView tv_courseName=(TextView)findViewById(R.id.tv_courseName);
     tv_courseName.setText("球场名称");
     
     TextView tv_time=(TextView)findViewById(R.id.tv_time);
     tv_time.setText("打球时间");
     
      Button bt_sendtoFriden=(Button)findViewById(R.id.bt_sendtoFriden);
      // TextView.setHeight fixes the button's height at exactly 5 pixels.
      bt_sendtoFriden.setHeight(5);
      bt_sendtoFriden.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();//关闭dialog
			
		}
	});
      
      ImageView iv_cancle=(ImageView)findViewById(R.id.iv_cancle);
      iv_cancle.setOnClickListener(new View.OnClickListener() {
  		
  		@Override
  		public void onClick(View v) {
  			dismiss();//关闭dialog
  			
  		}
  	});
		
	}

	@Override
	protected void onStop() {
    // Only writes a debug log line when the dialog stops.
    Log.d( "TAG", "+++++++++++++++++++++++++++");
	}

}
