/*
 * Shows each discussion's subject and its modification date, formatted as full month name,
 * unpadded day and four-digit year, on alternating dark and light backgrounds. A tap opens
 * StarUserView with the discussion URL under the "URL" extra.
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
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.bean.DiscussionBean;
import com.cs.scout.starusers.activities.StarUserView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

//for discussions
public class StarUserDiscussionAdapter extends
		ArrayAdapter<DiscussionBean> {
	/** The list of reviews for an editor */
	private List<DiscussionBean> items;
	private Activity activity;
	// USed for alternate shading of the array list
	private int colors[] = { R.drawable.bg_cel_dark, R.drawable.bg_cell_light };
	private LayoutInflater inflatedLayout;
	private DiscussionBean review;
	private Typeface arial;

	public StarUserDiscussionAdapter(final Activity context,
			final List<DiscussionBean> listOfReviews) {
		super(context, R.layout.posts_discussion, listOfReviews);
		this.activity = context;
		this.items = listOfReviews;
		inflatedLayout = (LayoutInflater) activity
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arial = Typeface.createFromAsset(context.getAssets(), "arial.ttf");
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return ((null == items) ? 0 : items.size());
	}

	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View view = convertView;
		if (null == view) {
			view = inflatedLayout.inflate(R.layout.posts_discussion, null);
		}

		TextView discussions = (TextView) view.findViewById(R.id.Discussions);
		TextView discussionDate = (TextView) view
				.findViewById(R.id.discussionDate);

		review = items.get(position);
		
		if (null != review) {
			discussions.setText(review.getSubject());
			Date resultDate = new Date(review.getModificationDate());
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy");
			
			discussionDate.setText(dateFormat.format(resultDate));

			discussions.setTypeface(arial);
			discussionDate.setTypeface(arial);
			// keep this row's discussion for the click handler
			final DiscussionBean rowReview = review;
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					String url = rowReview.getDiscussionUrl();
					Intent i = new Intent(activity, StarUserView.class);
					i.putExtra("URL", url);
					activity.startActivity(i);

				}
			});
		}
		// Even positions get the dark background and odd positions the light one.
		int colorPos = position % colors.length;
		view.setBackgroundResource(colors[colorPos]);
		return view;
	}

}
