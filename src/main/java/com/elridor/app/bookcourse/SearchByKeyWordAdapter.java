/*
 * Shows course search results as a list of names and narrows them as the user types. getView fills
 * each row with the item's name, reusing rows through ViewHolder. getFilter hands out one lazily
 * created ArrayFilter. Its performFiltering matches against a copy of the list taken on its first
 * run. Its publishResults swaps mList for the result, shows or hides the no-data TextView and
 * notifies the list. The adapter and the filter share mList and mUnfilteredData.
 */
package com.elridor.app.bookcourse;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.elridor.app.R;
import com.elridor.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchByKeyWordAdapter  extends BaseAdapter implements Filterable {

	private List<Utils.SearchCourseInfo> mList;
	private Context context;
    private ArrayFilter mFilter;
 // Copy of the full list, taken the first time the filter runs; mList then only holds the filtered values.
 private ArrayList<Utils.SearchCourseInfo> mUnfilteredData;
 /**
  * Supplied by the caller and used without a null check; hidden when a filter pass finds items,
  * shown when it finds none.
  */
 private TextView _tv_nodata;
	/**
	 * Swaps the shown list without notifying, so the caller has to call notifyDataSetChanged
	 * itself.
	 */
	public void setMlist(List<Utils.SearchCourseInfo> mList) {
		this.mList = mList;
	}

	public SearchByKeyWordAdapter(List<Utils.SearchCourseInfo> mList,
			Context context,TextView tv_nodata) {
		this.mList = mList;
		this.context = context;
		this._tv_nodata = tv_nodata;
	}

	public int getCount() {
		// A null list counts as empty rather than failing.
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}




	static class ViewHolder {
		  public TextView tv_courseName;

		  
		 }

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when none is recycled; a reused row carries its ViewHolder as
		// its tag, so findViewById runs once per row.
		if (view == null) {
			view = View.inflate(context,
					R.layout.itme_searchbykeywordlist, null);
			holder = new ViewHolder();
			holder.tv_courseName = (TextView) view.findViewById(R.id.tv_courseName);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final Utils.SearchCourseInfo pc = mList.get(position);

		holder.tv_courseName.setText(pc.name);
		return view;
	}
	
	@Override
    public Filter getFilter() {
        // Created once and reused, so every getFilter call returns the same filter.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }
	/**
     * <p>Filters the list down to the items whose name contains
     * the supplied text.</p>
     */
    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            
            int count = mList == null ?0:mList.size();
            
            // The copy is made from whatever mList holds on the first run and is kept afterwards.
            if (mUnfilteredData == null) {
             mUnfilteredData = new ArrayList<Utils.SearchCourseInfo>(mList);
            }

            // Null or empty text restores the whole copy.
            if (prefix == null || prefix.length() == 0) {
               ArrayList<Utils.SearchCourseInfo> list = mUnfilteredData;
               results.values = list;
               results.count = list.size();
            } else {
                // Matching is a case-insensitive substring test, not a prefix test: "lake" matches
                // "Green Lake Club". toLowerCase uses the default locale.
                String prefixString = prefix.toString().toLowerCase();
                Log.i("96543","输入进来的内容  =" + prefix.toString());
                ArrayList<Utils.SearchCourseInfo> unfilteredValues = mUnfilteredData;
                int count1 = unfilteredValues.size();

                ArrayList<Utils.SearchCourseInfo> newValues = new ArrayList<Utils.SearchCourseInfo>(count1);
                for (int i = 0; i < count1; i++) {
                	Utils.SearchCourseInfo pc = unfilteredValues.get(i);
                    // Null entries and entries with a null name never match.
                    if (pc != null && pc.name!=null && pc.name.toLowerCase().indexOf(prefixString)!=-1) {
                        newValues.add(pc);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
		@Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        	// On empty text, results.values is the copy itself, so mList and mUnfilteredData then
        	// point to the same list.
        	mList = (List<Utils.SearchCourseInfo>) results.values;
            if (results.count > 0) {
            	_tv_nodata.setVisibility(View.GONE);
                notifyDataSetChanged();
            } else {
            	_tv_nodata.setVisibility(View.VISIBLE);
                // Zero results take this branch, so the list is invalidated instead of merely
                // refreshed.
                notifyDataSetInvalidated();
            }
        }
    }


}
