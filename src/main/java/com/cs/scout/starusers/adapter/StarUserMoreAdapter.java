/*
 * Lists reviewed apps, each with icon, name, developer company, the text of its first star-user
 * review and a read-only rating. A tap on any row opens AppDetail with the whole app list and the
 * tapped position, taken from the row's tag. Backgrounds alternate between dark and light by
 * position.
 */
package com.cs.scout.starusers.adapter;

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
import com.cs.scout.bean.StarUserReviewBean;
import com.cs.scout.utilities.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StarUserMoreAdapter extends ArrayAdapter<ApplicationBean> {
	private Activity context;

	private static final String EXTRA_POSITION = "position";

	private static final String LIST_DETAIL = "list";

	private int colors[] = { R.drawable.bg_cel_dark,
			R.drawable.bg_cell_light };

	private LayoutInflater inflator;

	private List<ApplicationBean> items;

	private ApplicationBean appBean;

	ImageLoader imageLoader;

	public StarUserMoreAdapter(final Activity activity,
			final List<ApplicationBean> editorsBeanList) {
		super(activity, R.layout.star_user_row, editorsBeanList);

		this.context = activity;
		this.items = editorsBeanList;
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getIMAGELOADER(context);
	}

	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		View view = convertView;

		if (null == view) {
			view = inflator.inflate(R.layout.morereviewed_appsrow, null);
		}
		// The click handler below reads this position and sends it as the "position" extra.
		view.setTag(position);

		// Both typefaces are loaded from assets on every getView call.
		Typeface gRnMedium = Typeface.createFromAsset(context.getAssets(),
				"gothamrndmedium.ttf");
		Typeface gRnBook = Typeface.createFromAsset(context.getAssets(),
				"gothamnarrowbook.ttf");

		// get reference to the row
		appBean = items.get(position);

		if (null != appBean) {
			ImageView iconImage = (ImageView) view
					.findViewById(R.id.imageIcon);

			TextView appName = (TextView) view.findViewById(R.id.txtAppName);
			TextView cmpName = (TextView) view.findViewById(R.id.txtCmpName);
			TextView description = (TextView) view.findViewById(R.id.txtDesc);

			// Only the first review is shown, so each app's review list must hold at least one
			// StarUserReviewBean.
			StarUserReviewBean starReview = (StarUserReviewBean) appBean.getStarUserReviewList()
					.get(0);

			appName.setTypeface(gRnMedium);
			cmpName.setTypeface(gRnBook);

			description.setText(starReview.getEditorReviewText());

			appName.setText(appBean.getDisplayName());

			// The company line is hidden when the name is null or empty.
			if ((appBean.getDeveloperCompanyName() != null)
					&& (appBean.getDeveloperCompanyName().length() != 0)) {
				cmpName.setText(appBean.getDeveloperCompanyName());
				cmpName.setVisibility(View.VISIBLE);
			} else {
				cmpName.setVisibility(View.GONE);
			}

			RatingBar ratingBar = (RatingBar) view
					.findViewById(R.id.ratingBar1);
			String rating = appBean.getAverageOverallRating();

			// The rating string is parsed to a float and shown on five stars in half-star steps,
			// with the bar set as indicator only.
			if (rating != null) {
				Float floatRating = new Float(rating);
				ratingBar.setNumStars(5);
				ratingBar.setRating(floatRating);
				ratingBar.setStepSize(0.5f);
				ratingBar.setIsIndicator(true);

			}

			iconImage.setTag(appBean.getSmallImage());
			imageLoader.displayImage(appBean.getSmallImage(), context,
					iconImage);
		}

		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {

				Intent intent = new Intent(context, AppDetail.class);
				// The cast needs items to be an ArrayList. The list travels through the
				// Serializable putExtra overload, so its beans must be serializable.
				final ArrayList list_details = (ArrayList<ApplicationBean>) items;

				intent.putExtra(LIST_DETAIL, list_details);
				intent.putExtra(EXTRA_POSITION, (Integer) v.getTag());

				context.startActivity(intent);
			}
		});
		// Even positions get the dark background and odd positions the light one.
		final int colorPos = position % colors.length;
		view.setBackgroundResource(colors[colorPos]);
		return view;
	}
}
