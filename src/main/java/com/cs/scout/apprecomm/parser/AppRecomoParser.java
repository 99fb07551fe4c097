/*
 * Turns a recommendation JSON response into a list of ApplicationBean objects. inputParser accepts
 * either an "appRecommendation" wrapper object or a bare top-level "apps" array; when the wrapper
 * is present it also passes its optional "appPacks" array to AppPackParser and keeps the result
 * for getAppPackList. getListOfApps reads each app object key by key, copies the recognised keys
 * into a bean, and reformats some of them (price, review count, date, screenshots). Parsed apps go
 * into an instance list that nothing clears, so calling getListOfApps twice on one parser returns
 * the apps from both calls. surveyParser is independent of the rest and only reads a "code"
 * string.
 */
package com.cs.scout.apprecomm.parser;

import android.content.Context;

import com.cs.scout.apppack.parser.AppPackParser;
import com.cs.scout.bean.AppPackBean;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.CSReviewBean;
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
 * This class parses JSON response for the CS App Recommendation.
 */
public class AppRecomoParser {

	public static final String TAG = AppRecomoParser.class.getName();
	/**
	 * Filled only by getListOfApps and returned as the same list instance, so callers share it
	 * with later calls on this parser.
	 */
	private List<ApplicationBean> appBeanList = new ArrayList<ApplicationBean>();
	/**
	 * Replaced by a fresh list for each "screenShots" key, so each bean keeps its own list and
	 * this field holds only the last one built.
	 */
	ArrayList<String> links = new ArrayList<String>();
	private static final String REVIEW = "editorReview";
	private static final String DEVELOPER = "developer";
	private static final String CATEGORY = "category";
	/**
	 * Stays null until inputParser finds an "appPacks" array or the setter is called.
	 */
	private List<AppPackBean> appPackList;

	public List<AppPackBean> getAppPackList() {
		return appPackList;
	}

	public void setAppPackList(List<AppPackBean> appPackList) {
		this.appPackList = appPackList;
	}

	/**
	 * Accepts {"appRecommendation":{"apps":[...],"appPacks":[...]}} or {"apps":[...]}; in both
	 * cases the app array goes to getListOfApps.
	 */
	public List<ApplicationBean> inputParser(final String inputString,
			final Context context) throws IllegalArgumentException,
			MalformedURLException, ClientProtocolException, URISyntaxException,
			IOException, JSONException, Exception {

		JSONObject appObject = null;
		JSONArray app = null;
		try {

			// getJSONObject throws when the key is missing or is not an object, and the catch then
			// tries the bare shape instead.
			appObject = new JSONObject(inputString)
					.getJSONObject("appRecommendation");
		} catch (Exception e) {
			// No "appRecommendation" object: fall back to a top-level "apps" array
			appObject = null;
			// The input is parsed again here; if "apps" is also missing, the JSONException escapes
			// from the catch block to the caller.
			app = new JSONObject(inputString).getJSONArray("apps");
			e.printStackTrace();
		}

		if (appObject != null) {
			// In the wrapped shape "apps" is required, and a missing key throws.
			app = appObject.getJSONArray("apps");
		}

		if (appObject != null) {

			try {

				// "appPacks" is optional: a JSONException is swallowed and appPackList keeps
				// whatever value it had before.
				JSONArray appPackJsonArray = appObject
						.getJSONArray("appPacks");
				AppPackParser appPackParser = new AppPackParser();
				appPackList = appPackParser
						.getAppPackObjFromJsonObject(appPackJsonArray);
			} catch (JSONException e) {

			}
		}

		// app is non-null here, because each path either assigns it or throws.
		return getListOfApps(app);

	}

	/**
	 * Parse method to parse the respective json response and create the Bean
	 * out of it.
	 * 
	 * @param appArray
	 *            JSON array of apps
	 * @return the list of parsed apps
	 */

	public List<ApplicationBean> getListOfApps(final JSONArray appArray)
			throws IllegalArgumentException, MalformedURLException,
			ClientProtocolException, URISyntaxException, IOException,
			JSONException, Exception {

		// Every element must be a JSON object, otherwise getJSONObject throws and the apps parsed
		// so far stay in appBeanList.
		for (int j = 0; j < appArray.length(); j++) {
			String name;
			String value;

			ApplicationBean appBean = new ApplicationBean();

			JSONObject app_jobject = appArray.getJSONObject(j);
			for (int i = 0; i < app_jobject.length(); i++) {
				// Each key fills its own bean field, so the order of names() does not change the
				// result; name is reused by the nested loops only after the branch has been
				// chosen.
				name = app_jobject.names().get(i).toString();
				value = app_jobject.getString(name);

				if (name.equalsIgnoreCase(CATEGORY)) {

					// The inner loop only checks whether the nested object has a "name" key, and
					// its value becomes the default category name.
					for (int k = 0; k < app_jobject.getJSONObject(CATEGORY)
							.length(); k++) {
						name = app_jobject.getJSONObject(CATEGORY).names()
								.get(k).toString();

						if (name.equalsIgnoreCase("name")) {
							appBean.setDefaultCategoryName(app_jobject
									.getJSONObject(CATEGORY).get("name")
									.toString());
						}
					}

				} else if (name.equalsIgnoreCase(REVIEW)) {

					// A new review bean is made for each "editorReview" key and attached even if
					// none of the five known keys are present; any other keys are ignored.
					CSReviewBean reviewBean = new CSReviewBean();

					for (int k = 0; k < app_jobject.getJSONObject(REVIEW)
							.length(); k++) {
						name = app_jobject.getJSONObject(REVIEW).names().get(k)
								.toString();

						if (name.equalsIgnoreCase("editorId")) {
							reviewBean.setEditorId(app_jobject.getJSONObject(
									REVIEW).get("editorId").toString());
						} else if (name.equalsIgnoreCase("editorName")) {
							reviewBean.setEditorName(app_jobject.getJSONObject(
									REVIEW).get("editorName").toString());
						}

						else if (name.equalsIgnoreCase("reviewText")) {
							reviewBean.setEditorReviewText(app_jobject
									.getJSONObject(REVIEW).get("reviewText")
									.toString());
						} else if (name.equalsIgnoreCase("rating")) {
							reviewBean.setEditorRatingId(app_jobject
									.getJSONObject(REVIEW).get("rating")
									.toString());
						} else if (name.equalsIgnoreCase("packageName")) {
							reviewBean.setEditorPackageName(app_jobject
									.getJSONObject(REVIEW).get("packageName")
									.toString());
						}

					}
					appBean.setCsReviewBean(reviewBean);
				}

				else if (name.equalsIgnoreCase(DEVELOPER)) {

					for (int k = 0; k < app_jobject.getJSONObject(DEVELOPER)
							.length(); k++) {
						name = app_jobject.getJSONObject(DEVELOPER).names()
								.get(k).toString();

						// Only "companyName" is copied from the developer object.
						if (name.equalsIgnoreCase("companyName")) {
							appBean.setDeveloperCompanyName(app_jobject
									.getJSONObject(DEVELOPER)
									.get("companyName").toString());
						}
					}

				}

				else if (name.equalsIgnoreCase("packageName")) {
					appBean.setPackageName(app_jobject.getString(name));
				} else if (name.equalsIgnoreCase("id")) {
					appBean.setId(app_jobject.getString(name));
				} else if (name.equalsIgnoreCase("marketUrl")) {
					appBean.setMarketUrl(app_jobject.getString(name));
				} else if (name.equalsIgnoreCase("marketName")) {
					appBean.setMarketName(app_jobject.getString(name));
				} else if (name.equalsIgnoreCase("price")) {

					// The value is compared as a string: "0" becomes "Free", while "1.99" becomes
					// "$1.99" and "0.00" becomes "$0.00".
					appBean.setPrice(app_jobject.getString(name));
					String priceD = app_jobject.getString(name);
					if ("0".equals(priceD)) {
						appBean.setPrice("Free");
					} else {
						appBean.setPrice("$" + priceD);

					}

				} else if (name.equalsIgnoreCase("updatedDate")) {
					// The stored date is the result of GeneralUtilities.convertDate on the raw
					// string.
					appBean.setUpdatedDate(GeneralUtilities.convertDate(app_jobject.getString(name)));
				} else if (name.equalsIgnoreCase("appVersion")) {
					appBean.setAppVersion(app_jobject.getString(name));
				} else if (name.equalsIgnoreCase("size")) {
					appBean.setSize(app_jobject.getString(name));
				} else if (name.equalsIgnoreCase("appVersion")) {
					appBean.setAppVersion(app_jobject.getString(name));
				} else if (name.equalsIgnoreCase("minOS")) {
					appBean.setMinOS(app_jobject.getString(name));
				} else if (name.equalsIgnoreCase("qrUrl")) {
					appBean.setQrurl(app_jobject.getString(name));
				} else if (name.equalsIgnoreCase("editorPick")) {
					appBean.setEditorPick(app_jobject.getString(name));
				} else if (name.equalsIgnoreCase("averageOverallRating")) {
					appBean.setAverageOverallRating(app_jobject.getString(name));
				} else if (name.equalsIgnoreCase("cumulativeNumUsersRated")) {
					// Non-integer text makes parseInt throw NumberFormatException out of the
					// method; "1" gives "1 Review", while "0" or "5" gives "0 Reviews" or "5
					// Reviews".
					if (Integer.parseInt(app_jobject.getString(name)) == 1) {
						appBean.setNumUsersRated(app_jobject.getString(name)
								+ " Review");
					} else {
						appBean.setNumUsersRated(app_jobject.getString(name)
								+ " Reviews");
					}

				} else if (name.equalsIgnoreCase("displayName")) {
					appBean.setDisplayName(app_jobject.getString(name));
				} else if (name.equalsIgnoreCase("description")) {
					appBean.setDescription(app_jobject.getString(name));
				} else if (name.equalsIgnoreCase("longDescription")) {
					appBean.setLongDescription(app_jobject.getString(name));
				} else if (name.equalsIgnoreCase("iconURL")) {
					// The icon URL is stored through setPics.
					appBean.setPics(app_jobject.getString(name));
				} else if (name.equalsIgnoreCase("thumbnail")) {
					appBean.setThumbnail(app_jobject.getString(name));
				} else if (name.equalsIgnoreCase("smallImage")) {
					appBean.setSmallImage(app_jobject.getString(name));
				}

				else if (name.equalsIgnoreCase("screenShots")) {
					links = new ArrayList<String>();
					JSONArray screenshots = app_jobject
							.getJSONArray("screenShots");

					for (int k = 0; k < screenshots.length(); k++) {
						String screenshotsKey;
						JSONObject screenObject = screenshots.getJSONObject(k);

						for (int j1 = 0; j1 < screenObject.length(); j1++) {
							screenshotsKey = screenObject.names().get(j1)
									.toString();
							value = screenObject.getString(screenshotsKey);

							// Only "path" entries are collected, in array order; screenshot
							// objects without "path" add nothing.
							if (screenshotsKey.equalsIgnoreCase("path")) {
								links.add(screenObject.getString(screenshotsKey));
							}
						}

					}
					appBean.setPhotoURLS(links);

				}

			}
			// Added even when none of its keys were recognised, leaving every field at the bean's
			// defaults.
			appBeanList.add(appBean);
		}
		return appBeanList;
	}

	/**
	 * Method for Survey parsing
	 * 
	 * @param result
	 *            JSON response
	 * @param context
	 * @return the value of "code"
	 * @throws JSONException
	 */
	public String surveyParser(final String result, final Context context)
			throws JSONException {
		// A missing "code" key makes getString throw JSONException.
		JSONObject mJson = new JSONObject(result);

		String id = mJson.getString("code");

		return id;

	}

}
