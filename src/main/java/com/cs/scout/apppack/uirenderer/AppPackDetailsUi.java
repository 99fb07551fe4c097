/*
 * Fills one detail view for the pack at index in appPackList, taking the name and long description
 * from the pack itself and the rating count, developer company, star rating and image from its
 * first associated app. The image is loaded through the ImageLoader obtained from the
 * AppPackDetails activity.
 */
package com.cs.scout.apppack.uirenderer;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.apppack.activities.AppPackDetails;
import com.cs.scout.bean.AppPackBean;
import com.cs.scout.utilities.ImageLoader;

import java.util.List;

public class AppPackDetailsUi {

	/**
	 * Reassigned from ImageLoader.getIMAGELOADER on each call.
	 */
	public ImageLoader imageLoader;

	public void setUIparameters(View child, List<AppPackBean> appPackList,
			int index, AppPackDetails appPackDetails) {


		imageLoader = ImageLoader.getIMAGELOADER(appPackDetails);

		RatingBar rating = (RatingBar) child.findViewById(R.id.ratingBar1);

		TextView developer_companyname = (TextView) child
				.findViewById(R.id.VariousCompanies);

		// index must lie within appPackList, otherwise get throws.
		AppPackBean appPackBean = appPackList.get(index);

		TextView appPackName = (TextView) child.findViewById(R.id.AppPackName);

		appPackName.setText(appPackBean.getDisplayName());
		TextView appPackDetail = (TextView) child
				.findViewById(R.id.AppPackDetail);
		appPackDetail.setText(appPackBean.getLongDescription());

		
		// Packs without associated apps set only the name and description; the rating count,
		// company, stars and image views are left as they were.
		if (appPackBean.getAssociatedApps() != null
				&& appPackBean.getAssociatedApps().size() > 0) {

			TextView reviewRating = (TextView) child
					.findViewById(R.id.ReviewNmbr);

			reviewRating.setText(appPackBean.getAssociatedApps().get(0)
					.getNumUsersRated());

			String averageRat = appPackBean.getAssociatedApps().get(0)
					.getAverageOverallRating();

			developer_companyname.setText(appPackBean.getAssociatedApps()
					.get(0).getDeveloperCompanyName());

			// A null average leaves the bar unconfigured; otherwise the string is parsed as a
			// float and shown read-only on five stars with half-star steps.
			if (averageRat != null) {

				Float avgRatingFloat = new Float(averageRat);
				rating.setNumStars(5);
				rating.setRating(avgRatingFloat);
				rating.setStepSize(0.5f);
				rating.setIsIndicator(true);

			}

			// for Configuring app Image
			final ImageView avatar = (ImageView) child
					.findViewById(R.id.AppPackImage);
			// Tags the view with the same URL that is passed to displayImage.
			avatar.setTag(appPackBean.getAssociatedApps().get(0)
					.getSmallImage());
			imageLoader.displayImage(appPackBean.getAssociatedApps().get(0)
					.getSmallImage(), appPackDetails, avatar);

		}

	}

}
