/*
 * Binds a list of app entries to the MyAndroidList view of the given layout through a new
 * MyAndroidAppListAdapter, and keeps that adapter in mAdapter so callers can reach it later.
 */
package com.cs.scout.appfrontend.uirenderer;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.adapter.MyAndroidAppListAdapter;
import com.cs.scout.bean.MyAndroidAppListBean;

import java.util.List;

public class MyAndroidAppListUI {

	public MyAndroidAppListAdapter mAdapter;

	public MyAndroidAppListUI() {
	}

	public void setUIparameters(View v, List<MyAndroidAppListBean> list,
			Context context) {
		ListView listview = (ListView) v.findViewById(R.id.MyAndroidList);
		mAdapter = new MyAndroidAppListAdapter(context, list);
		listview.setAdapter(mAdapter);
	}
}
