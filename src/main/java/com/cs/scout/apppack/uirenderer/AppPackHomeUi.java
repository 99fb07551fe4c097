/*
 * Binds one home-screen row to the pack at index: name and short description come from the pack,
 * and the rating count, company name, image and star rating from its first associated app. Three
 * typefaces from the app's assets are applied to the text views. The view fields keep references
 * to the views of the row bound most recently. The row is then tagged, and the more-packs section
 * is revealed when the list holds more than one pack.
 */
package com.cs.scout.apppack.uirenderer;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.activities.CSAppTabActivity;
import com.cs.scout.bean.AppPackBean;
import com.cs.scout.utilities.ImageLoader;

import java.util.List;

public class AppPackHomeUi {
	/**
	 * Fetched again from ImageLoader.getIMAGELOADER on every bind.
	 */
	public ImageLoader imageLoader;
	TextView homeAppPackAppName;
	TextView homeAppPackCompanyName;
	TextView homeAppPackShortDesc;
	TextView more_AppPacks;
	TextView ratings;
	ImageView homeAppPackImage;
	LinearLayout appPackMore;

	public void setUIparameters(View child, List<AppPackBean> appPackList,
			int index, CSAppTabActivity cSAppTabActivity) {

		imageLoader = ImageLoader.getIMAGELOADER(cSAppTabActivity);

		AppPackBean appPackBean = appPackList.get(index);

		RatingBar ratingBar=(RatingBar) child.findViewById(R.id.ratingImage);

		appPackMore = (LinearLayout) child.findViewById(R.id.AppPackMore);

		more_AppPacks = (TextView) child.findViewById(R.id.more_AppPacks);

		homeAppPackAppName = (TextView) child.findViewById(R.id.homeAppPackAppName);

		homeAppPackCompanyName = (TextView) child.findViewById(R.id.homeAppPackCompanyName);

		homeAppPackShortDesc = (TextView) child.findViewById(R.id.homeAppPackShortDesc);

		ratings = (TextView) child.findViewById(R.id.ratings);

		homeAppPackImage = (ImageView) child.findViewById(R.id.homeAppPackImage);

		homeAppPackAppName.setText(appPackBean.getDisplayName());

		homeAppPackShortDesc.setText(appPackBean.getDescription());

		// All three typefaces are created from asset files on every call, so those files must
		// exist in assets; goRnbook is shared by the company name and the ratings count.
		Typeface goRnmedium = Typeface.createFromAsset(cSAppTabActivity.getAssets(), "gothamrndmedium.ttf");
		Typeface goRnbook = Typeface.createFromAsset(cSAppTabActivity.getAssets(),
				"gothamnarrowbook.ttf");
		Typeface ari = Typeface.createFromAsset(cSAppTabActivity.getAssets(),
				"arial.ttf");

		homeAppPackAppName.setTypeface(goRnmedium);
		homeAppPackCompanyName.setTypeface(goRnbook);
		ratings.setTypeface(goRnbook);
		homeAppPackShortDesc.setTypeface(ari);
		// Without associated apps the ratings text, company name, image and rating bar are not
		// set, though the fonts above are still applied.
		if (appPackBean.getAssociatedApps() != null
				&& appPackBean.getAssociatedApps().size() > 0) {

			ratings.setText(appPackBean.getAssociatedApps().get(0)
					.getNumUsersRated());

			homeAppPackCompanyName.setText(appPackBean.getAssociatedApps()
					.get(0).getDeveloperCompanyName());

			homeAppPackImage.setTag(appPackBean.getAssociatedApps().get(0)
					.getSmallImage());
			imageLoader.displayImage(appPackBean.getAssociatedApps().get(0)
					.getSmallImage(), cSAppTabActivity, homeAppPackImage);
			
			// for Setting Rating.

			String averageRat = appPackBean.getAssociatedApps().get(0)
					.getAverageOverallRating();
			// Same rating handling as the detail screen: skipped for a null average, otherwise
			// five stars, half-star steps and read-only.
			if (averageRat != null) {

				Float avgRatingFloat = new Float(averageRat);

				ratingBar.setNumStars(5);

				ratingBar.setRating(avgRatingFloat);

				ratingBar.setStepSize(0.5f);

				ratingBar.setIsIndicator(true);

			}

		}
		more_AppPacks.setTypeface(goRnmedium);

		// Tags the row view with a fixed string that is the same for every pack.
		child.setTag("AppPackDetail");

		// The more-packs section is only made visible and tagged here; with one pack or none its
		// visibility stays as the layout or an earlier bind left it.
		if (appPackList.size() > 1) {
			appPackMore.setVisibility(View.VISIBLE);
			appPackMore.setTag("more_AppPacks");

		}

	}
}
