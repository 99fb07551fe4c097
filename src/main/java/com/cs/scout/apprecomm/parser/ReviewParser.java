/*
 * Converts review JSON into CSReviewBean or StarUserReviewBean objects. A review with
 * "extendedReview" is treated as an editor review, taking its text from that key with grade "App
 * Editor"; otherwise it is a customer review with text from "reviewText" and grade "Customer".
 * Every path sets the teaser from "reviewText" and the date through GeneralUtilities.convertDate.
 * inputParser walks the "appReviews" array, looks up editor details by profile id, and appends to
 * a list that persists across calls and is exposed by the get/setAppPackList accessors; the two
 * single-object methods apply the same rule without the lookup.
 */
package com.cs.scout.apprecomm.parser;

import android.content.Context;

import com.cs.scout.bean.CSEditorDetailsBean;
import com.cs.scout.bean.CSReviewBean;
import com.cs.scout.bean.StarUserReviewBean;
import com.cs.scout.cseditor.dataproviders.CsEditorDetailsDataProvider;
import com.cs.scout.utilities.GeneralUtilities;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class parses JSON responses for app reviews.
 */
public class ReviewParser {

	public static final String TAG = ReviewParser.class.getName();
	/**
	 * Only appended to, never cleared, so repeated inputParser calls return the reviews from all
	 * of them.
	 */
	private List<CSReviewBean> reviewList = new ArrayList<CSReviewBean>();

	public List<CSReviewBean> getAppPackList() {
		return reviewList;
	}

	public void setAppPackList(List<CSReviewBean> appPackList) {
		this.reviewList = appPackList;
	}

	public List<CSReviewBean> inputParser(final String inputString,
			final Context context) throws IllegalArgumentException,
			MalformedURLException, ClientProtocolException, URISyntaxException,
			IOException, JSONException, Exception {

		JSONArray appArray = new JSONObject(inputString)
				.getJSONArray("appReviews");

		for (int j = 0; j < appArray.length(); j++) {

			JSONObject reviewObject1 = appArray.getJSONObject(j);

			// Each array element must wrap its review in a "review" object, otherwise
			// JSONException.
			JSONObject app_jobject = reviewObject1.getJSONObject("review");
			CSReviewBean reviewBean = new CSReviewBean();

			if (app_jobject.has("extendedReview")) {
				reviewBean.setEditorReviewText(app_jobject
						.getString("extendedReview"));
				reviewBean.setEditorGrade("App Editor");

				CsEditorDetailsDataProvider csEdiDetail = new CsEditorDetailsDataProvider();

				// "profileId" is required for editor reviews; a null result leaves the editor name
				// and picture unset, while the id is still stored.
				CSEditorDetailsBean csEdiDetailBean = csEdiDetail
						.csEditorDetailsProvider(context,
								app_jobject.getString("profileId"));

				reviewBean.setEditorId(app_jobject.getString("profileId"));
				if (csEdiDetailBean != null) {
					reviewBean.setEditorName(csEdiDetailBean.getEditorfirstName()
							+ " " + csEdiDetailBean.getEditorLastName());
					reviewBean.setEditorPictureURL(csEdiDetailBean
							.getEditorPictureURL());
				}

			} else {
				// Only this method marks customer reviews; the single-object methods never set the
				// flag.
				reviewBean.setCustomerReview(true);
				reviewBean
						.setEditorReviewText(app_jobject
								.getString("reviewText"));

				reviewBean.setEditorGrade("Customer");
			}

			// "reviewText" is required even for editor reviews, so a review without it throws
			// JSONException.
			reviewBean.setReviewTeaser(app_jobject.getString("reviewText"));
			reviewBean.setReviewDate(GeneralUtilities.convertDate(app_jobject.getString("reviewDate")));

			reviewList.add(reviewBean);

		}
		return reviewList;
	}

	/**
	 * Same editor/customer rule as inputParser for one review object, with no editor lookup and no
	 * customer flag.
	 */
	public CSReviewBean getReviewFromJson(final JSONObject reviewObj)
			throws JSONException {

		CSReviewBean reviewBean = new CSReviewBean();

		if (reviewObj.has("extendedReview")) {
			reviewBean.setEditorReviewText(reviewObj
					.getString("extendedReview"));
			reviewBean.setEditorGrade("App Editor");
		} else {
			reviewBean.setEditorReviewText(reviewObj.getString("reviewText"));
			reviewBean.setEditorGrade("Customer");
		}

		reviewBean.setReviewTeaser(reviewObj.getString("reviewText"));
		reviewBean.setReviewDate(GeneralUtilities.convertDate(reviewObj.getString("reviewDate")));

		return reviewBean;
	}

	/**
	 * Same rule as getReviewFromJson, but it fills a StarUserReviewBean.
	 */
	public StarUserReviewBean getStarReviewFromJson(final JSONObject reviewObj)
			throws JSONException {

		StarUserReviewBean reviewBean = new StarUserReviewBean();

		if (reviewObj.has("extendedReview")) {
			reviewBean.setEditorReviewText(reviewObj
					.getString("extendedReview"));
			reviewBean.setEditorGrade("App Editor");
		} else {
			reviewBean.setEditorReviewText(reviewObj.getString("reviewText"));
			reviewBean.setEditorGrade("Customer");
		}

		reviewBean.setReviewTeaser(reviewObj.getString("reviewText"));
		reviewBean.setReviewDate(GeneralUtilities.convertDate(reviewObj.getString("reviewDate")));

		return reviewBean;
	}

}
