/*
 * Shows the sub-cities of one region as a plain list with no header and returns the tapped one to
 * the host activity. The rows come from RegionsActivityNew.newList, read again in each onResume.
 * onResume rebuilds the SimpleAdapter data from it, and the click handler indexes the same info
 * list. As in RegionsFregment, isPkseletecourseComing decides whether the choice is also stored in
 * LocationUtils and in the "isFirstIn" preferences, or is only returned as the result.
 */
package com.elridor.app.fregment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elridor.app.R;
import com.elridor.app.bookcourse.RegionsActivityNew;
import com.elridor.util.LocationUtils;
import com.elridor.util.SharePrefenceUtil;
import com.elridor.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegionsNoHeadViewFragment extends Fragment {
	private ListView lv_lv;
	private Context context;
	private ArrayList<Utils.CityInfo> info;
	private List<HashMap<String, String>> data;
	private SimpleAdapter adapter;
	private Boolean isPkseletecourseComing = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_regionsnoheadview, null);
		context = getActivity();
		// The fragment must be created with arguments, since getArguments() is used without a null
		// check.
		isPkseletecourseComing = this.getArguments().getBoolean("isPkseletecourseComing", false);//判断是否是大逗萝过来的
		lv_lv = (ListView) view.findViewById(R.id.lv_lv);// 各地区城市列表
		lv_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With no header view, position maps straight onto info. mCityGroupId, the parent
				// region's id, is what gets returned as cityId.
				String cityIdCity=info.get(position).mCityId;
				String cityName=info.get(position).mCityName;
				
				if (!isPkseletecourseComing) {
					((Activity) context).setResult(Activity.RESULT_OK,
				            new Intent().putExtra("cityName", cityName).putExtra("cityId", 
				            		info.get(position).mCityGroupId)
		                    .putExtra("cityIdCity", cityIdCity));
					// The same preference file and keys as in RegionsFregment, so both fragments
					// overwrite one shared selection.
					saveCityIdAndName(cityName, info.get(position).mCityGroupId, cityIdCity);

					LocationUtils.setCityId(info.get(position).mCityGroupId);
					LocationUtils.setCityName(cityName);
					LocationUtils.setChildCityId(cityIdCity);
					
					((Activity) context).finish();
				}else {

					Intent intent = new Intent();
					intent.putExtra("cityName", cityName);
					intent.putExtra("cityId", info.get(position).mCityGroupId);
					intent.putExtra("cityIdCity", cityIdCity);
					((Activity) context).setResult(Activity.RESULT_OK, intent);
					((Activity) context).finish();
				}
				
				
			}
		});
		return view;
	}
	
	private void saveCityIdAndName(String cityName, String cityId, String cityIdCity) {
        SharePrefenceUtil util = new SharePrefenceUtil(context, "isFirstIn");
        util.setCityName(cityName);
        util.setCityId(cityId);
        util.setCityIdCity(cityIdCity);
    }

	@Override
	public void onResume() {
		super.onResume();
		data = new ArrayList<HashMap<String, String>>();
		// The host must be a RegionsActivityNew. If newList is null or empty, no adapter is set,
		// and any adapter from an earlier onResume stays on the list.
		info = ((RegionsActivityNew) getActivity()).newList;
		if (info != null && info.size() > 0) {
			for (int i = 0; i < info.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("cityId", info.get(i).mCityId);
				map.put("cityName", info.get(i).mCityName);
				data.add(map);
			}

			// Only cityName is bound, to tv_cityName; the cityId entry is put in each row map but
			// not displayed.
			adapter = new SimpleAdapter(getActivity(), data, R.layout.fragmentitem,
					new String[] { "cityName" }, new int[] { R.id.tv_cityName});
			lv_lv.setAdapter(adapter);
		}
	}
}
