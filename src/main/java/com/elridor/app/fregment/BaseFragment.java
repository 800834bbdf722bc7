/*
 * Base class for fragments that carries process-wide static state across recreation.
 * onSaveInstanceState copies the server URL, the current city values and the logged-in user's
 * fields from their static holders into the Bundle. When a saved Bundle exists, onCreateView
 * passes it through getSaveData before the subclass view is built, so the server URL and user are
 * back in place first. onResume and onPause forward to UILApplication's static activityResumed and
 * activityPaused hooks, and subclasses only supply loadViewLayout.
 */
package com.elridor.app.fregment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elridor.app.image.UILApplication;
import com.elridor.util.LocationUtils;
import com.elridor.util.NetWork;
import com.elridor.util.Utils;

/**
 * Subclasses inherit the save and restore handling and the UILApplication resume and pause calls,
 * and implement only loadViewLayout.
 */
public abstract class BaseFragment extends Fragment
{

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		UILApplication.activityResumed();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		UILApplication.activityPaused();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Saved globals are restored first, and the subclass layout is inflated only after that.
		View loadViewLayout = init(inflater, container, savedInstanceState);
		return loadViewLayout;
	}

	/**
	 * A null Bundle means a first creation, so nothing is restored and the subclass layout is
	 * built straight away.
	 */
	private View init(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			getSaveData(savedInstanceState);
		}
		View loadViewLayout = loadViewLayout(inflater, container,
				savedInstanceState);
		return loadViewLayout;
	}

	/**
	 * Reads back the server URL and the user keys that onSaveInstanceState wrote; the "UserInfo"
	 * flag is true only when a user existed at save time, so a session saved with no user rebuilds
	 * none.
	 */
	private void getSaveData(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			NetWork.TEEKARTURL = savedInstanceState
					.getString("NetWork.TEEKARTURL");
			if (savedInstanceState.getBoolean("UserInfo", false))
			{
				Utils.UserInfo userInfo = new Utils.UserInfo();
				userInfo.mAutoLogin = savedInstanceState.getBoolean(
						"UserInfo.mAutoLogin", false);
				userInfo.mLoginName = savedInstanceState
						.getString("UserInfo.mLoginName");
				userInfo.mLoginPassWord = savedInstanceState
						.getString("UserInfo.mLoginPassWord");
				userInfo.apiKey = savedInstanceState.getString("UserInfo.apiKey");
				userInfo.encryptedGolferId = savedInstanceState
						.getString("UserInfo.encryptedGolferId");
				userInfo.email = savedInstanceState.getString("UserInfo.email");
				// Credit is saved with putDouble and read back with getDouble.
				userInfo.credit = savedInstanceState.getDouble("UserInfo.credit",
						0);
				userInfo.phone = savedInstanceState.getString("UserInfo.phone");
				userInfo.sex = savedInstanceState.getString("UserInfo.sex");
				userInfo.alias = savedInstanceState.getString("UserInfo.alias");
				userInfo.VerifiedPhone = savedInstanceState.getBoolean("UserInfo.VerifiedPhone",
						false);
				// Hands the rebuilt user to Utils.UserLogin; fields whose keys are absent arrive
				// as null, false or 0.
				Utils.UserLogin(userInfo);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The Fragment's own state goes into the Bundle first, then the app keys are added beside
		// it.
		super.onSaveInstanceState(outState);
		if (outState != null)
		{
			outState.putString("NetWork.TEEKARTURL", NetWork.TEEKARTURL);
			outState.putString("BookCourseActivity.cityId",
					LocationUtils.getCityId());
			outState.putString("BookCourseActivity.cityIdCity",
					LocationUtils.getChildCityId());
			outState.putString("BookCourseActivity.cityName",
					LocationUtils.getCityName());
			// With no current user none of the UserInfo keys are written, so on restore
			// getBoolean("UserInfo", false) returns false and no login happens.
			Utils.UserInfo userInfo = Utils.GetUserInfo();
			if (userInfo != null)
			{
				outState.putBoolean("UserInfo", true);
				outState.putBoolean("UserInfo.mAutoLogin", userInfo.mAutoLogin);
				outState.putString("UserInfo.mLoginName", userInfo.mLoginName);
				outState.putString("UserInfo.apiKey", userInfo.apiKey);
				outState.putString("UserInfo.encryptedGolferId",
						userInfo.encryptedGolferId);
				outState.putString("UserInfo.email", userInfo.email);
				outState.putDouble("UserInfo.credit", userInfo.credit);
				outState.putString("UserInfo.phone", userInfo.phone);
				outState.putString("UserInfo.sex", userInfo.sex);
				outState.putString("UserInfo.alias", userInfo.alias);
				outState.putBoolean("UserInfo.VerifiedPhone",
						userInfo.VerifiedPhone);
			}

		}
	}

	/**
	 * Builds and returns the subclass root view; it runs after any saved globals have been
	 * restored and gets the same saved Bundle.
	 */
	protected abstract View loadViewLayout(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);
}
