/*
 * Builds rows for the star-user list over the same list object the caller passes in. There are
 * three row kinds: a "more results" row in the extra position added while hasMoreResults is set, a
 * load_more_star_users row for the "lastRecord" bean, and a star_user_row showing the formatted
 * name, interests, picture and follow icon. The follow icon appears when the profile id read from
 * shared preferences is among the star's followers. Every row except the more-results row gets its
 * position as tag and the hosting activity as click listener, so that activity must implement
 * View.OnClickListener.
 */
package com.cs.scout.starusers.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.bean.StarUserBean;
import com.cs.scout.bean.StarUserDetailsBean;
import com.cs.scout.bean.StarUserFollowers;
import com.cs.scout.bean.StarUserInterest;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.ImageLoader;

import java.util.List;

/**
 * StarUserAdapter This class has the array adapter which is used to load each
 * element in listview of StarUserHome class.
 */
public class StarUserAdapter extends ArrayAdapter<StarUserBean> {

	
	
	private Typeface gRnMedium;
	
	private Typeface arialRegular;

	private Activity context;

	private boolean hasMoreResults;

	public String profileId;

	StarUserDetailsBean detailsBean;

	ImageLoader imageLoader;

	/** The Constant LOG_CLASS. */
	public final static String LOG_CLASS = StarUserAdapter.class
			.getSimpleName();

	private int colors[] = { R.drawable.bg_cel_dark,
			R.drawable.bg_cell_light };

	private LayoutInflater inflator;

	private List<StarUserBean> items;

	private String editorID;
	
	private StarUserDetailsBean starUserDetBean;

	private StarUserBean starBean;

	private String editorId;
	
	private List<String> starUserFollowersList;

	public StarUserAdapter(final Activity activity, final List<StarUserBean> starUserBeanList) {
		super(activity, R.layout.star_user_row, starUserBeanList);
		//initialize fonts
		this.context = activity;
		
		// Read once when the adapter is built. If it is null, no row ever shows the follow icon.
		profileId = new SharedPrefrences().readStringPreferences(context,
				"shLoginDtls", "profileId", null);
		gRnMedium = Typeface.createFromAsset(context.getAssets(),
				"gothamrndmedium.ttf");
		arialRegular = Typeface.createFromAsset(context.getAssets(),
				"arial.ttf");
		imageLoader = ImageLoader.getIMAGELOADER(context);

		this.items = starUserBeanList;
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public boolean isHasMoreResults() {
		return hasMoreResults;
	}

	public void setHasMoreResults(final boolean hasMoreResults) {
		this.hasMoreResults = hasMoreResults;
	}

	@Override
	public int getCount() {
		// With hasMoreResults set, the count is one more than items, and that last position shows
		// the more-results row.
		return ((hasMoreResults) ? items.size() + 1 : items.size());
	}

	public View getView(final int position, final View convertView,
						final ViewGroup parent) {
		View view = convertView;

		// The more-results row is always inflated fresh and tagged "moreresults", so it is never
		// reused as a user row.
		if (hasMoreResults && position == getCount() - 1) {
			view = inflator.inflate(R.layout.more_result_row, null);
			view.setTag("moreresults");
			TextView loadingText = (TextView) view
					.findViewById(R.id.TextViewProgressBarLogin);
			loadingText.setGravity(Gravity.CENTER);
			loadingText.setText(context.getResources().getString(
					R.string.TextViewProgressBarStarUser));

		} else {
			// Create a new view
			if (view == null
					|| (view.getTag() != null && view.getTag()
					.equals("moreresults"))) {
				// set the layout to the inflater
				view = inflator.inflate(R.layout.star_user_row, null);

				view.setOnClickListener(null);
			}

			// get each of the review and publish them by setting the data of
			// the elements in the layout
			starBean = items.get(position);

			if (starBean != null) {

				// The "lastRecord" row always gets a freshly inflated view. The next branch checks
				// for StarUserDesc so that a recycled view of this kind is replaced.
				if("lastRecord".equals(starBean.getStarProfileId())){

					view = inflator.inflate(R.layout.load_more_star_users, null);
					TextView viewName = (TextView) view
							.findViewById(R.id.CSEditorName);
					viewName.setTypeface(gRnMedium);

				}else{

					// check whether we have to inflate the object
					if (view.findViewById(R.id.StarUserDesc) == null)
					{
						// if the current element in more result, so inflate the current object
						view = inflator.inflate(R.layout.star_user_row, null);
					}

					TextView CSEditorName = (TextView) view
							.findViewById(R.id.CSEditorName);
					TextView CSEditorDesc = (TextView) view
							.findViewById(R.id.StarUserDesc);
					ImageView editorImageView = (ImageView) view
							.findViewById(R.id.CSEditorImage);
					ImageView followIcon = (ImageView) view.findViewById(R.id.starFollowIcon);
					// The icon is cleared first because a recycled view may still show the
					// previous row's icon.
					followIcon.setBackgroundResource(0);
					List<StarUserFollowers> followerList = starBean.getFollowersList();
					
					if (followerList != null && followerList.size() > 0 && profileId != null) {
						for (int i = 0; i < followerList.size(); i++) {
							if (profileId.equalsIgnoreCase(followerList.get(i).getFollowerProfileId())) {
								followIcon.setBackgroundResource(R.drawable.followstaruserimage);
								break;
							}
						}
					}

					// Each name part is capitalised and the rest lowered. For example, "jOHN" and
					// "SMITH" give "John Smith".
					String name = starBean.getStarFirstName().substring(0, 1).toUpperCase() + starBean.getStarFirstName().substring(1, starBean.getStarFirstName().length()).toLowerCase() + " ";
					name += starBean.getStarLastName().substring(0, 1).toUpperCase() + starBean.getStarLastName().substring(1, starBean.getStarLastName().length()).toLowerCase();
					CSEditorName.setText(name);
					List<StarUserInterest> starUserInterestList = starBean.getStarInterestList();

					if(starUserInterestList != null && starUserInterestList.size() > 0){
						// Interest names are joined with commas, a null name becomes empty, and
						// the last comma is dropped. A result longer than 50 characters is cut to
						// its first 50 plus "...".
						String desc = "";
						for(StarUserInterest starUserInterest : starUserInterestList){
							desc += (starUserInterest.getInterestName() == null) ? "" : starUserInterest.getInterestName();
							desc += ",";
						}
						if(desc.length() > 0){
							desc = desc.substring(0, desc.length()-1);
						}

						if(desc.length() > 50){
							desc = desc.substring(0,50);
							desc += "...";
						}
						CSEditorDesc.setText(desc);
					}else{
						CSEditorDesc.setText("none");
					}

					editorImageView.setTag(starBean.getStarPictureURL());
					imageLoader.displayImage(starBean.getStarPictureURL(),
							context, editorImageView);
					editorID = starBean.getStarUserId();
					CSEditorName.setTypeface(gRnMedium);
				}
			}
			// this is to provide the listener to each of the element in list
			// view
			view.setTag(position);
			view.setOnClickListener((View.OnClickListener) context);
		}
		return view;
	}
}
