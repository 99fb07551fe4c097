/*
 * Shows installed apps as rows with a name, icon and checkbox, remembers which apps are ticked,
 * and narrows the rows by a name prefix. The list given to the constructor is both the adapter's
 * backing list and the one the filter rewrites. Its starting contents are copied to backupList,
 * NameFilter searches that copy off the UI thread, and publishResults replaces the live list's
 * contents before notifyDataSetChanged. Checked state is held in checkedObjects as bean
 * references, not row indexes, so it survives filtering and row recycling.
 */
package com.cs.scout.appfrontend.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.bean.MyAndroidAppListBean;

import java.util.ArrayList;
import java.util.List;

public class MyAndroidAppListAdapter extends ArrayAdapter<MyAndroidAppListBean>  {

	public static final String TAG = MyAndroidAppListAdapter.class.getName();
	private final Context context;
	private final List<MyAndroidAppListBean> items;
	
	private Filter filter;
	private final int[] colors = new int[]{R.drawable.bg_cel_dark, R.drawable.bg_cell_light};
	/**
	 * Snapshot of every app at construction; filtering reads from it, so clearing items never
	 * loses an app.
	 */
	private final List<MyAndroidAppListBean> backupList = new ArrayList<MyAndroidAppListBean>();
	private final LayoutInflater layoutInflater;
	private Typeface gRnMedium;
	
	/**
	 * Beans the user has ticked; getCheckedPositions hands out this same list, and
	 * setCheckedPositions replaces it, for example to restore a selection.
	 */
	private ArrayList<MyAndroidAppListBean> checkedObjects= new ArrayList<MyAndroidAppListBean>();

	public MyAndroidAppListAdapter (Context appContext , List<MyAndroidAppListBean> applist) {
		super(appContext, R.layout.myandroid_row ,applist);
		this.context = appContext;
		this.items = applist;
		this.backupList.addAll(this.items);
		this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.gRnMedium = Typeface.createFromAsset(appContext.getAssets(), "gothamrndmedium.ttf");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view  = convertView;
		// Inflates only when no recycled row is offered; a recycled row still carries the old
		// app's text, icon and listener, which the steps below overwrite.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.myandroid_row, null);
		}

		MyAndroidAppListBean installedApp = this.items.get(position);
		if(installedApp!=null){
			@SuppressWarnings("unused")
			/**
			 * Setting the values in the respective rows.
			 */
			final TextView myAndroidAppName = (TextView)view.findViewById(R.id.MyAndroidAppName);
			myAndroidAppName.setText(installedApp.getAppName());
			myAndroidAppName.setTypeface(gRnMedium);
			
			final ImageView appImageView = (ImageView)view.findViewById(R.id.AppImageView);
			appImageView.setImageDrawable(installedApp.getIcon());
		}
		
		CheckBox checkBox = ((CheckBox)view.findViewById(R.id.CheckBox_intalled_apps));
		// The tag records which position this possibly recycled checkbox now shows, and the
		// listener reads it back.
		checkBox.setTag(position); 
		// Detaching the old listener first keeps setChecked from firing it, which would add or
		// remove the previous row's app.
		checkBox.setOnCheckedChangeListener(null);
		// A box is ticked only if this row's bean is in checkedObjects, so a recycled row never
		// inherits another app's state.
		checkBox.setChecked(checkedObjects.contains(this.items.get(position)));

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(isChecked){
					// The contains check keeps duplicates out, so a single remove on uncheck fully
					// clears the app.
					if(!checkedObjects.contains(items.get(position))){
					checkedObjects.add(items.get((Integer)buttonView.getTag()));
					}
					
				} else{
					checkedObjects.remove(items.get((Integer)buttonView.getTag()));
				}

			}

		});
		
		// With two backgrounds, position 0 gets the dark cell, and position 3 gets index 3 % 2 =
		// 1, the light cell.
		final int colorPos = position % colors.length;
		view.setBackgroundResource(colors[colorPos]);
		return view;
	}

	@Override
	public Filter getFilter()	
	{
		// One NameFilter is created lazily and reused for every later call.
		if (filter == null)
			filter = new NameFilter();

		return filter;
	}


	private class NameFilter extends Filter
	{
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{

			final String searchStr = constraint.toString().toLowerCase();

			final FilterResults result = new FilterResults();
			final ArrayList<MyAndroidAppListBean> filt = new ArrayList<MyAndroidAppListBean>();
			final ArrayList<MyAndroidAppListBean> lItems = new ArrayList<MyAndroidAppListBean>();
			// performFiltering runs on a worker thread, so it filters a copy of backupList taken
			// under the filter's lock.
			synchronized (this)
			{
				lItems.addAll(backupList);
			}

			// Matching is a case-insensitive prefix test on the app name: "ma" keeps "Maps" but
			// not "Gmail", and an empty string restores all of backupList.
			if (searchStr != null && searchStr.length() > 0)
			{

				final int l = lItems.size();
				for (int i = 0; i < l; i++)
				{
					final MyAndroidAppListBean app = lItems.get(i);

					if (app.getAppName().toLowerCase().startsWith(searchStr)) 
						filt.add(app);
				}
				result.count = filt.size();
				result.values = filt;
			}
			else
			{
				synchronized (this)
				{
					result.values = backupList;
					result.count = backupList.size();
				}
			}
			return result;
		}

		/**
		 * Notify about filtered list to ui
		 * @param constraint text
		 * @param results filtered result
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			// Runs on the UI thread and rewrites the adapter's own backing list in place, so the
			// ArrayAdapter shows the new rows after notifyDataSetChanged.
			items.clear();
			items.addAll((ArrayList<MyAndroidAppListBean>) results.values);
			// The context must be an Activity whose layout holds noappText; that view is shown
			// only when no app matches.
			if(results.count == 0)
				((Activity)context).findViewById(R.id.noappText).setVisibility(View.VISIBLE);
			else
				((Activity)context).findViewById(R.id.noappText).setVisibility(View.GONE);
			notifyDataSetChanged();
		}
	}
	public ArrayList<MyAndroidAppListBean> getCheckedPositions() {
		return checkedObjects;
	}

	public void setCheckedPositions(ArrayList<MyAndroidAppListBean> checkedPositions) {
		this.checkedObjects = checkedPositions;
	}
}
