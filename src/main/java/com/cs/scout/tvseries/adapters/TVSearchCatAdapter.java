/*
 * Turns a list of category beans into list rows that show each genre name in a custom font.
 * Tapping a row logs an analytics event and opens the TVSeries screen for that row's genre,
 * placing it inside the parent activity group. The hosting activity's parent must be a
 * SurpriseMeActivtiyGroup, or the cast in the click handler fails.
 */
package com.cs.scout.tvseries.adapters;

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
import com.cs.scout.bean.CategorySearchBean;
import com.cs.scout.tvseries.activities.TVSeries;
import com.cs.scout.utilities.FlurryManager;

import java.util.ArrayList;
import java.util.List;

public class TVSearchCatAdapter extends ArrayAdapter<CategorySearchBean> {
	public transient LayoutInflater layoutInflater;
	public transient Activity context;
	private List<CategorySearchBean> items = new ArrayList<CategorySearchBean>();
	private final int[] colors = new int[] { R.drawable.bg_cell_light, R.drawable.bg_cel_dark };
	private static final String LIST_DETAIL = "list";

	public TVSearchCatAdapter(Activity contextAct, List<CategorySearchBean> list) {
		super(contextAct, R.layout.musiccategorysearchrow, list);
		this.context = contextAct;

		// Holds the same list given to the superclass, so the positions passed to getView line up
		// with the adapter's item count.
		this.items = list;

		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as it is; a new row is inflated only when none is supplied.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.musiccategorysearchrow, null);
		}

		CategorySearchBean catBeanObj = items.get(position);

		if (catBeanObj != null) {
			TextView catName = (TextView) view.findViewById(R.id.TextCatName);
			catName.setText(catBeanObj.getGenreName());
			Typeface gothamrndmedium = Typeface.createFromAsset(context.getAssets(), "gothamrndmedium.ttf");
			catName.setTypeface(gothamrndmedium);
			// The bean is stored on the row itself, so a click reads the row's current bean even
			// after the view has been recycled for another position.
			view.setTag(catBeanObj);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FlurryManager.recordEvent(context, FlurryManager.tvCategory);
					/** Returns the object associated with this view */
					CategorySearchBean catBean = (CategorySearchBean) v.getTag();
					Intent intent = new Intent(context, TVSeries.class);
					// The genre id is passed under the key "surpriseMe" for the TVSeries screen to
					// read.
					intent.putExtra("surpriseMe", catBean.getGenreId());
					((SurpriseMeActivtiyGroup) context.getParent())
						.replaceContentView("TVSeries", intent, Intent.FLAG_ACTIVITY_CLEAR_TOP);

				}
			});
		}
		return view;
	}
}
