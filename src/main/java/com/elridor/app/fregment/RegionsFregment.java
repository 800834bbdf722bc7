/*
 * Lets the user pick a region from an expandable list of regions and their sub-cities, or from a
 * header row of fixed regions and the located city, and returns the choice to the host
 * RegionsActivityNew through setResult before finishing it. The list comes from the static cache
 * BookCourseActivity.cityList; when that is empty, NetWork.NetWorkRegionsTask loads it and also
 * refills the cache. isPkseletecourseComing selects the result mode. When it is false, the choice
 * is also written to LocationUtils and to the "isFirstIn" SharePrefenceUtil store. When it is
 * true, only the result Intent is set. onCreateView must run before onActivityCreated, because
 * that is where lv_regions and the header views are created.
 */
package com.elridor.app.fregment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.elridor.app.R;
import com.elridor.app.bookcourse.BookCourseActivity;
import com.elridor.app.bookcourse.RegionsActivityNew;
import com.elridor.app.bookcourse.RegionsListAdapter;
import com.elridor.app.bookcourse.RegionsListAllAdapter;
import com.elridor.util.CustomToast;
import com.elridor.util.LocationUtils;
import com.elridor.util.NetWork;
import com.elridor.util.SharePrefenceUtil;
import com.elridor.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 地区列表界面
 */
public class RegionsFregment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Header label for the located city, with "市" removed; clicking it looks that name up in the
	 * cached region list.
	 */
	private TextView hea_tv_nowCity;
	private TextView onecity, twocity, threecity, fourcity, fivecity, sixcity;
	/** 列表 */
	private ExpandableListView lv_regions;
	/** 当前城市名字 */
    private String gaoDeGetCity;
	/** 上下文 */
	private RegionsActivityNew context;
	/** 地区列表 */
	public ArrayList<Utils.CityInfo> cityList = new ArrayList<Utils.CityInfo>();
	/** 适配器 */
	private RegionsListAdapter adapter;
	private ProgressDialog pDialog;
	/** 选中的序号id */
	private int positions;
	/** 选中的城市Id */
	private String cityId;
	private String cityName;
	/**
	 * Chooses the result mode; kept across recreation by onSaveInstanceState and restored in
	 * onCreateView.
	 */
	private Boolean isPkseletecourseComing = false;// 判断是否大菠萝选址界面过来的
	/**
	 * Set to false each time a choice is returned in the isPkseletecourseComing mode.
	 */
	private Boolean pkGetRegions = true;
	/**
	 * Id of the cached region whose name matched the located city in onClick.
	 */
	private String mCityId;
	private RegionsListAllAdapter allAdapter;

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Only the mode flag and, in that mode, cityId are saved; cityName is not, so it is null
	    // after a restore.
	    outState.putBoolean("isPkseletecourseComing", isPkseletecourseComing);
	    if (isPkseletecourseComing) {
            outState.putString("cityId", cityId);
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    if (savedInstanceState != null) {
            isPkseletecourseComing = savedInstanceState.getBoolean("isPkseletecourseComing", false);
            cityId = savedInstanceState.getString("cityId");
        }else {
            Bundle bundler = this.getArguments();
            // On first creation the fragment must have been given arguments, since getArguments()
            // is dereferenced without a null check.
            isPkseletecourseComing = bundler.getBoolean("isPkseletecourseComing", false);//判断是否是大逗萝过来的
            cityId = bundler.getString("cityId");//选中的城市Id
            cityName = bundler.getString("cityName");//选中的城市的名字
        }

		// The host must be a RegionsActivityNew, otherwise this cast throws ClassCastException.
		context = (RegionsActivityNew) getActivity();
		View view = inflater.inflate(R.layout.activity_regions_fregment, null);//各地区列表布局
		initView(view);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    //先判断BookCourseActivity 的缓存列表有没有数据
	    cityList = BookCourseActivity.cityList;
	    if (cityList != null  && cityList.size()>0) {
	        //有数据，直接跟新adapter
            Log.i("365214789", cityList.get(0).mCityId+"--  --"+cityList.get(0).mCityName);
	        // A non-empty cityId is passed on to the adapter, for both modes alike.
	        if (!TextUtils.isEmpty(cityId)) {
                //是大逗萝过来的
	            adapter=new RegionsListAdapter(context, cityList, cityId);
            }else {
                //是BK过来的
	            adapter=new RegionsListAdapter(context, cityList);
            }
            lv_regions.setAdapter(adapter);
        }else {
            //缓存列表没有数据，需要网络访问获取数据
            loadData();
        }
	    
	}

	/**
	 * 网络访问信息.
	 */
	private void loadData() {
		// The dialog is dismissed either in onFinished or in onDestroy, whichever runs first; each
		// clears pDialog so the other skips it.
		pDialog = ProgressDialog.show(context, "", getResources().getString(R.string.loading_title));
		NetWork.NetWorkRegionsTask mTask = new NetWork.NetWorkRegionsTask();
		mTask.setOnFinishedListener(new NetWork.NetWorkTask.OnFinishedListener() {
			@Override
			public void onFinished(NetWork.NetWorkTask task) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				// mCode 1 builds the list from task.datas; 0 shows the task's error message; -2
				// shows the connection-failure text. Any other code only dismisses the dialog and
				// sets no adapter.
				if (task.mCode == 1) {
					// The static cache and the field are given the same list, so the next opening
					// skips the network call.
					BookCourseActivity.cityList=(ArrayList<Utils.CityInfo>)task.datas;
					cityList = (ArrayList<Utils.CityInfo>) task.datas;
					//判断存储的是否是空
			        if (TextUtils.isEmpty(LocationUtils.getCityId()) && cityList.size() > 0) {
			            LocationUtils.setCityId(cityList.get(0).mCityId);
			            LocationUtils.setCityName(cityList.get(0).mCityName);
			            LocationUtils.setChildCityId("");
			            saveCityIdAndName(LocationUtils.getCityName(), LocationUtils.getCityId(), "");
			            if (isPkseletecourseComing) {
			                Intent data = new Intent();
			                data.putExtra("cityName", cityList.get(0).mCityName);
	                        data.putExtra("cityId", cityList.get(0).mCityId);
	                        context.setResult(Activity.RESULT_OK, data);
                        }
                    }
					if (!TextUtils.isEmpty(cityId)) {
						adapter = new RegionsListAdapter(context,cityList,cityId);
					} else {
						adapter = new RegionsListAdapter(context,cityList);
					}
					lv_regions.setAdapter(adapter);
				} else if (task.mCode == 0) {
					CustomToast.showToast(context, task.error, 2000);
					// On failure the adapter wraps whatever cityList already holds, which may be
					// the empty list created with the field.
					adapter = new RegionsListAdapter(context,cityList);
					lv_regions.setAdapter(adapter);
				} else if (task.mCode == -2) {
					CustomToast.showToast(context, context.getResources().getString(R.string.failConetService), 2000);
					adapter = new RegionsListAdapter(context,cityList);
					lv_regions.setAdapter(adapter);
				}
			}
		});
		// The task type "city" selects the region-list request.
		mTask.type = "city";
		mTask.execute();
	}
	
	/**
	 * cityId is the top-level region id and cityIdCity the sub-city id; callers pass "" when no
	 * sub-city was chosen.
	 */
	private void saveCityIdAndName(String cityName, String cityId, String cityIdCity) {
        SharePrefenceUtil util = new SharePrefenceUtil(context, "isFirstIn");
        util.setCityName(cityName);
        util.setCityId(cityId);
        util.setCityIdCity(cityIdCity);
    }

	/**
	 * 初始化界面.
	 */
	private void initView(View view) {
		View headView = initHeadView();
		lv_regions = (ExpandableListView) view.findViewById(R.id.lv_regions);// 初始化listview
		// Passing null removes the default expand and collapse arrow from group rows.
		lv_regions.setGroupIndicator(null);
		// The header is added here, before the setAdapter calls made later in onActivityCreated or
		// loadData.
		lv_regions.addHeaderView(headView);
		lv_regions.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// groupPosition and childPosition index cityList directly, so cityList must be the
				// same list the current adapter displays.
				Utils.CityInfo cityInfo = cityList.get(groupPosition).cityChildList
						.get(childPosition);
				doTongji();		
				if (!isPkseletecourseComing) { //不是大逗萝的 选择地区页面
				    // The result pairs the child's name with the parent region's id as cityId and
				    // the child's own id as cityIdCity.
				    context.setResult(Activity.RESULT_OK,
				            new Intent().putExtra("cityName", cityInfo.mCityName).putExtra("cityId", cityList.get(groupPosition).mCityId)
	                    .putExtra("cityIdCity", cityInfo.mCityId));
				    saveCityIdAndName(cityInfo.mCityName, cityList.get(groupPosition).mCityId, cityInfo.mCityId);

				    LocationUtils.setCityId(cityList.get(groupPosition).mCityId);
				    LocationUtils.setCityName(cityInfo.mCityName);
                    LocationUtils.setChildCityId(cityInfo.mCityId);
				    
				    context.finish();
				} else {
				    // In this mode only the result Intent is set; LocationUtils and the
				    // preferences are left unchanged.
				    pkGetRegions = false;
					String cityName = cityInfo.mCityName;
					String cityId = cityInfo.mCityId;
					Intent intent = new Intent();
					intent.putExtra("cityName", cityName);
					intent.putExtra("cityId", cityList.get(groupPosition).mCityId);
					intent.putExtra("cityIdCity", cityId);
					context.setResult(Activity.RESULT_OK, intent);
					context.finish();
				}
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
		lv_regions.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Scrolls to the clicked group; returning false lets the default expand or
				// collapse happen.
				lv_regions.setSelectedGroup(groupPosition);
				return false;
			}
		});
	}

	/**
	 * 初始化头文件布局.
	 */
	private View initHeadView() {
		View headView = LayoutInflater.from(context).inflate(
				R.layout.region_listview_head, null);// 初始化头布局文件
		onecity = (TextView) headView.findViewById(R.id.onecity);
		twocity = (TextView) headView.findViewById(R.id.twocity);
		threecity = (TextView) headView.findViewById(R.id.threecity);
		fourcity = (TextView) headView.findViewById(R.id.fourcity);
		fivecity = (TextView) headView.findViewById(R.id.fivecity);
		sixcity=(TextView) headView.findViewById(R.id.sixcity);
		hea_tv_nowCity = (TextView) headView.findViewById(R.id.tv_nowCity);// 获取头布局文件实例化后的数据
		// Utils.MyLocation is read once, when the header is built. If it is null or has no city,
		// the label keeps its layout text and gaoDeGetCity stays null.
		AMapLocation myLocation = Utils.MyLocation;
		if (myLocation == null || TextUtils.isEmpty(myLocation.getCity())) {
			;
		} else {
			// For example "杭州市" becomes "杭州"; replace removes every "市" in the name, not just a
			// trailing one.
			String city = myLocation.getCity().replace("市", "");
			hea_tv_nowCity.setText(city);
			gaoDeGetCity = city;
		}
		onecity.setOnClickListener(this);
		twocity.setOnClickListener(this);
		threecity.setOnClickListener(this);
		fourcity.setOnClickListener(this);
		fivecity.setOnClickListener(this);
		sixcity.setOnClickListener(this);
		hea_tv_nowCity.setOnClickListener(this);
		return headView;
	} 

	/**
	 * 列表一级条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	    doTongji();
		positions = position;
		if (!isPkseletecourseComing) { //不是大逗萝的
            context.setResult(Activity.RESULT_OK, new Intent().putExtra("cityName", cityList.get(positions).mCityName)
                    .putExtra("cityId", cityList.get(positions).mCityId));
	        // Passes "" as cityIdCity because a whole region was chosen.
	        saveCityIdAndName(cityList.get(positions).mCityName, cityList.get(positions).mCityId, "");

	        LocationUtils.setCityId(cityList.get(positions).mCityId);
	        LocationUtils.setCityName(cityList.get(positions).mCityName);
	        
	        context.finish();
        } else {
            pkGetRegions = false;
            String cityName = cityList.get(positions).mCityName;
            String cityId = cityList.get(positions).mCityId;
            Intent intent = new Intent();
            intent.putExtra("cityName", cityName);
            intent.putExtra("cityId", cityId);
            context.setResult(Activity.RESULT_OK, intent);
            context.finish();
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the fragment if the task is still
		// running.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
	
	/**
	 * 数据统计
	 */
	public void doTongji() {
		// The Umeng event id and its single parameter key and value are the same string; every
		// click path calls this before acting.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("qiehuanmubiaoquyu", "qiehuanmubiaoquyu");
		MobclickAgent.onEvent(context, "qiehuanmubiaoquyu", map);
	}

	@Override
	public void onClick(View v) {
	    doTongji();
		switch (v.getId()) {
		case R.id.tv_nowCity:// 点击当前定位到的城市
			//在缓存的地区列表中匹配当前城市
			ArrayList<Utils.CityInfo> cityList2 = BookCourseActivity.cityList;
			for (int i = 0; i < cityList2.size(); i++) {
				if (cityList2.get(i).mCityName.equals(gaoDeGetCity)) {
					mCityId = cityList2.get(i).mCityId;
					if (isPkseletecourseComing) {
						setPkchange(gaoDeGetCity, mCityId);
					} else {
						setRegionsChage(gaoDeGetCity, mCityId);
					}
					
				}
			}
			break;
		// Each header region is a fixed name and id pair, routed through the same two result
		// methods as the located city.
		case R.id.onecity://点击北京地区
		    if (isPkseletecourseComing) {
                setPkchange("北京", "1");
            } else {
                setRegionsChage("北京", "1");
            }
			break;
		case R.id.twocity://点击广东地区
		    if (isPkseletecourseComing) {
                setPkchange("广东", "2");
            } else {
                setRegionsChage("广东", "2");
            }
			break;
		case R.id.threecity://点击海南地区
		    if (isPkseletecourseComing) {
                setPkchange("海南", "3");
            } else {
                setRegionsChage("海南", "3");
            }
			break;
		case R.id.fourcity://点击上海地区
		    if (isPkseletecourseComing) {
                setPkchange("上海", "4");
            } else {
                setRegionsChage("上海", "4");
            }
			break;
		case R.id.fivecity://点击浙江地区
		    if (isPkseletecourseComing) {
                setPkchange("浙江", "10");
            } else {
                setRegionsChage("浙江", "10");
            }
			break;
		case R.id.sixcity://点击云南地区
		    if (isPkseletecourseComing) {
                setPkchange("云南", "6");
            } else {
                setRegionsChage("云南", "6");
            }
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置地区改变
	 */
	private void setRegionsChage(String name,String id) {
	    LocationUtils.setCityId(id);
	    LocationUtils.setCityName(name);
	    LocationUtils.setChildCityId("");
	    saveCityIdAndName(name, id, "");
	    Intent intent = new Intent();
        intent.putExtra("cityName", name); 
        intent.putExtra("cityId", id);
        intent.putExtra("cityIdCity", "");
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
    }
	
	/**
	 * Sets only cityName and cityId on the result, with no cityIdCity extra, and leaves stored
	 * state unchanged.
	 */
	private void setPkchange(String cityName,String cityId) {
	    pkGetRegions = false;
        Intent intent = new Intent();
        intent.putExtra("cityName", cityName);
        intent.putExtra("cityId", cityId);
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
	}
	
	/**
	 * 更新当前城市显示并刷新列表
	 * 
	 * @param cityName
	 *            显示的城市名字.
	 */
	private void listviewSetChange(String cityName) {
		hea_tv_nowCity.setText(cityName);
		if (cityList != null && cityList.size() > 0) {
			adapter.setList(cityList);
			adapter.notifyDataSetChanged();
		} else {
			;
		}
	}
}
