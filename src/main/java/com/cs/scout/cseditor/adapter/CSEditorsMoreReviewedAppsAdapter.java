/*
 * Binds each ApplicationBean to a row that shows the app's icon, name, developer company, a star
 * rating and the text of the first editor review in its review list. getView fills the row and
 * attaches a click listener. The listener opens AppDetail with the adapter's whole list and the
 * tapped row's position, which it reads back from the tag set on the row. The adapter keeps the
 * list reference it was built with, so the detail screen receives the same list the rows were
 * drawn from.
 */
package com.cs.scout.cseditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.apprecomm.activities.AppDetail;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.CSReviewBean;
import com.cs.scout.utilities.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CSEditorsMoreReviewedAppsAdapter extends
		ArrayAdapter<ApplicationBean> {

	private Activity context;
	private List<ApplicationBean> items;
	/**
	 * Intent extra keys under which the list and the tapped position are passed to the detail
	 * screen.
	 */
	private static final String LIST_DETAIL = "list";
	private static final String EXTRA_POSITION = "position";
	ImageLoader imageLoader;

	private LayoutInflater inflator;

	private ApplicationBean appBean;

	private int[] colors = { R.drawable.bg_cel_dark, R.drawable.bg_cell_light };

	public CSEditorsMoreReviewedAppsAdapter(Activity context,
			List<ApplicationBean> editorsBeanList) {

		super(context, R.layout.cs_editors_row, editorsBeanList);
		this.context = context;
		this.items = editorsBeanList;
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getIMAGELOADER(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {

			view = inflator.inflate(R.layout.morereviewed_appsrow, null);

		}

		// The tag holds the current position on every call, recycled rows included, and the click
		// listener below reads it back as an Integer.
		view.setTag(position);

		Typeface gRnNrBook;
		Typeface gRnMedium;
		// Both typefaces are created from assets again on each getView call.
		gRnMedium = Typeface.createFromAsset(this.context.getAssets(),
				"gothamrndmedium.ttf");

		gRnNrBook = Typeface.createFromAsset(this.context.getAssets(),
				"gothamnarrowbook.ttf");

		appBean = items.get(position);

		if (appBean != null) {
			ImageView iconImage = (ImageView) view.findViewById(R.id.imageIcon);

			TextView appName = (TextView) view.findViewById(R.id.txtAppName);
			TextView cmpName = (TextView) view.findViewById(R.id.txtCmpName);
			TextView desc = (TextView) view.findViewById(R.id.txtDesc);

			// Only the first review is shown, and an app whose review list is empty makes get(0)
			// throw.
			CSReviewBean editorReview = (CSReviewBean) appBean.getCsReviewList().get(0);

			appName.setTypeface(gRnMedium);
			cmpName.setTypeface(gRnNrBook);
			desc.setText(editorReview.getEditorReviewText());
			appName.setText(appBean.getDisplayName());

			// A null or empty company name hides the line with GONE, so it takes no space.
			// Otherwise the name is set and the line is made visible again, which a recycled row
			// hidden earlier needs.
			if (appBean.getDeveloperCompanyName() == null
					|| appBean.getDeveloperCompanyName().length() == 0) {
				cmpName.setVisibility(View.GONE);

			} else {
				cmpName.setText(appBean.getDeveloperCompanyName());
				cmpName.setVisibility(View.VISIBLE);
			}

			RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar1);

			String rating = appBean.getAverageOverallRating();

			// The rating string is parsed as a float, so "3.5" shows three and a half of five
			// stars, and a non-numeric string throws NumberFormatException. Without a rating the
			// bar is set back to 0, so a recycled row does not keep another app's stars.
			if (rating != null) {
				Float floatRating = new Float(rating);

				ratingBar.setNumStars(5);
				ratingBar.setRating(floatRating);
				ratingBar.setStepSize((float) 0.5);

				ratingBar.setIsIndicator(true);

			} else {
				ratingBar.setRating(0f);
			}

			iconImage.setTag(appBean.getSmallImage());

			imageLoader.displayImage(appBean.getSmallImage(), context,
					iconImage);

		}

		// A new listener is made on each bind and captures the adapter's list. The cast to
		// ArrayList below throws ClassCastException if a different List type was passed to the
		// constructor.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, AppDetail.class);

				i.putExtra(LIST_DETAIL, (ArrayList<ApplicationBean>) items);
				i.putExtra(EXTRA_POSITION, (Integer) v.getTag());

				context.startActivity(i);

			}
		});

		return view;
	}

}
