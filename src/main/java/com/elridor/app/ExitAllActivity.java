/*
 * Handles the back key for activities that extend it. When BookCoursePageAdapter.isAdcome is set,
 * it is reset and only this activity finishes; otherwise two presses within two seconds finish
 * every activity in the application's list, clear the city id and log the user out.
 */
package com.elridor.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elridor.app.bookcourse.BookCoursePageAdapter;
import com.elridor.app.image.UILApplication;
import com.elridor.util.CustomToast;
import com.elridor.util.LocationUtils;
import com.elridor.util.Utils;

public class ExitAllActivity extends BaseActivity {
	
	private UILApplication application;
	private long time = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (UILApplication)getApplication();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag=false;
		if ( event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK ){
			if(BookCoursePageAdapter.isAdcome){
				BookCoursePageAdapter.isAdcome = false;
				ExitAllActivity.this.finish();
			}else{
				// 两秒内再按一次返回键才退出
				if((System.currentTimeMillis()-time>=2000))
				{	
					time = System.currentTimeMillis();
					CustomToast.showToast(this, "再点一次退出程序！",1000);
				}else{
					for (Activity ac : application.list) {
						if (ac != null) {
	                        ac.finish();
	                    }
					}
					LocationUtils.setCityId("");
					Utils.UserLogout();
				}
			}
			// The back key is consumed in both branches, so the default back handling never runs
			// for it.
			flag=true;
		}else{
			flag = super.onKeyDown(keyCode,event);
		}
		return flag;
	}	

}
