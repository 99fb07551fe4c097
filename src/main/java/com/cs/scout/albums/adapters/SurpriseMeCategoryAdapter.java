package com.cs.scout.albums.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.SurpriseMeActivtiyGroup;
import com.cs.scout.albums.activities.Albums;
import com.cs.scout.bean.CategorySearchBean;
import com.cs.scout.utilities.FlurryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row per music genre; tapping a row opens Albums for that genre inside the parent
 * activity group.
 */
public class SurpriseMeCategoryAdapter extends ArrayAdapter<CategorySearchBean> {
	public transient LayoutInflater layoutInflater;
	public transient Activity context;
	private List<CategorySearchBean> items = new ArrayList<CategorySearchBean>();

	public SurpriseMeCategoryAdapter(Activity contextAct, List<CategorySearchBean> list) {
		super(contextAct, R.layout.musiccategorysearchrow, list);
		this.context = contextAct;
		// The activity refills this same list and then calls notifyDataSetChanged.
		this.items = list;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.musiccategorysearchrow, null);
		}

		CategorySearchBean catBeanObj = items.get(position);

		if (catBeanObj != null) {
			TextView catName = (TextView) view.findViewById(R.id.TextCatName);
			catName.setText(catBeanObj.getGenreName());
			Typeface gothamrndmedium = Typeface.createFromAsset(context.getAssets(), "gothamrndmedium.ttf");
			catName.setTypeface(gothamrndmedium);
			// The bean rides on the row, so a click reads the genre the row shows now.
			view.setTag(catBeanObj);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FlurryManager.recordEvent(context, FlurryManager.musicCategory);
					CategorySearchBean catBean = (CategorySearchBean) v.getTag();
					Intent intent = new Intent(context, Albums.class);
					intent.putExtra("surpriseMe", catBean.getGenreId());
					((SurpriseMeActivtiyGroup) context.getParent())
						.replaceContentView("Albums", intent, Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			});
		}
		return view;
	}
}
