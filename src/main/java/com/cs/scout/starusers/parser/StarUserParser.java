/*
 * Turns JSON response text into star-user and application beans. inputParser walks the "starUsers"
 * array and fills one StarUserBean per entry by matching each key case-insensitively; it hands the
 * nested app arrays to getListOfApps and getReviwedApps. Those two methods share the appBeanList
 * and links fields, and each assigns them fresh lists when it runs.
 * inputParserForMoreReviewOfEditor builds its application beans through AppRecomoParser and
 * ReviewParser instead. Keys that match no branch are skipped in every method.
 */
package com.cs.scout.starusers.parser;

import android.content.Context;
import android.util.Log;

import com.cs.scout.apprecomm.parser.AppRecomoParser;
import com.cs.scout.apprecomm.parser.ReviewParser;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.CSReviewBean;
import com.cs.scout.bean.StarUserBean;
import com.cs.scout.bean.StarUserFollowers;
import com.cs.scout.bean.StarUserInterest;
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

public class StarUserParser {
	private static final String TAG = StarUserParser.class.getName();
	/**
	 * Gets a new list at the start of every inputParser call, so results from different calls
	 * never mix.
	 */
	private List<StarUserBean> starUserList = new ArrayList<StarUserBean>();
	/**
	 * getListOfApps and getReviwedApps both assign a new list here and return that same list, so
	 * this field only holds the output of the most recent call.
	 */
	private List<ApplicationBean> appBeanList = new ArrayList<ApplicationBean>();
	/**
	 * Gets a new list each time a "screenShots" key is met, so each app ends up with its own
	 * screenshot list object.
	 */
	ArrayList<String> links = new ArrayList<String>();
	/**
	 * JSON keys for the nested category, developer and editor review objects that getListOfApps
	 * and getReviwedApps unpack.
	 */
	private static final String CATEGORY = "defaultCategory";
	private static final String DEVELOPER = "developer";
	private static final String REVIEW = "editorReview";

	/**
	 * Throws JSONException if the input is not a JSON object or has no "starUsers" array. Failures
	 * inside the app-list and review-list branches are caught and printed here instead of stopped.
	 * One bean is returned per array entry, in array order, even if none of its keys matched.
	 */
	public List<StarUserBean> inputParser(String input, Context context)
			throws JSONException {

		starUserList = new ArrayList<StarUserBean>();

		JSONObject entries = new JSONObject(input);

		JSONArray editors = entries.getJSONArray("starUsers");
		for (int starUserLength = 0; starUserLength < editors.length(); starUserLength++) {
			StarUserBean starUserBean = new StarUserBean();
			JSONObject starObject = editors.getJSONObject(starUserLength);
			// Walks the entry by key count and looks each key up through names(), so every key is
			// visited once in whatever order the JSONObject reports them.
			for (int starObjLength = 0; starObjLength < starObject.length(); starObjLength++) {

				String tagName = starObject.names().getString(starObjLength);

				if (tagName.equalsIgnoreCase("acceptAgreement")) {
					starUserBean.setStarUserAcceptAgreement(starObject
							.getString(tagName));
				} else if (tagName.equalsIgnoreCase("id")) {
					starUserBean.setStarUserId(starObject.getString(tagName));
				} else if (tagName.equalsIgnoreCase("starUserApps")) {
					JSONObject starUserObj = starObject
							.getJSONObject(tagName);
					JSONArray starUserInstalledApps = starUserObj
							.getJSONArray("apps");

					// Any failure while building the app list is printed and swallowed. The setter
					// is then never called, and parsing moves on to the entry's remaining keys.
					try {
						starUserBean.setStarInstalledApps(getListOfApps(starUserInstalledApps));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (tagName.equalsIgnoreCase("userBio")) {
					// userBio is a nested object whose own keys are matched the same way. Keys not
					// listed, such as extra profile fields, are ignored.
					JSONObject bioObj = starObject.getJSONObject("userBio");

					for (int count = 0; count < bioObj.length(); count++) {
						String tag = bioObj.names().getString(count);
						if (tag.equalsIgnoreCase("bio")) {
							starUserBean.setStarUserBio(bioObj
									.getString(tag));
							// The log tag is the class name with a field label appended, for
							// example the class name followed by "Bio".
							Log.w(TAG + "Bio", bioObj.getString(tag));
						} else if (tag.equalsIgnoreCase("firstName")) {
							starUserBean.setStarFirstName(bioObj
									.getString(tag));
							Log.w(TAG + "FirstName", bioObj.getString(tag));
						} else if (tag.equalsIgnoreCase("lastName")) {
							starUserBean.setStarLastName(bioObj
									.getString(tag));
							Log.w(TAG + "LastName", bioObj.getString(tag));
						} else if (tag.equalsIgnoreCase("pictureUrl")) {
							starUserBean.setStarPictureURL(bioObj
									.getString(tag));
						} else if (tag.equalsIgnoreCase("profileId")) {
							starUserBean.setStarProfileId(bioObj
									.getString(tag));
						}else if (tag.equalsIgnoreCase("summary")) {
							starUserBean.setEditorSummary(bioObj.getString(tag));
							Log.w(TAG + "Summary", bioObj.getString(tag));
						}
					}
				} else if (tagName.equalsIgnoreCase("starUserAppReviews")) {
					// This branch throws JSONException if "starUserAppReviews" is not an array.
					// That exception is not in the try below, so it leaves inputParser.
					JSONArray starUserReviwedApps = starObject
							.getJSONArray("starUserAppReviews");
					// As with installed apps, a failure here is printed, the reviewed-apps setter
					// is skipped, and the rest of the entry is still parsed.
					try {
						starUserBean
								.setReviewedApps(getReviwedApps(starUserReviwedApps));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tagName.equalsIgnoreCase("starUserInterests")) {

					// The list is built from scratch each time the key appears and is set on the
					// bean once the loop ends. An empty array gives an empty list, not a missing
					// one.
					List<StarUserInterest> starUserInterestLst = new ArrayList<StarUserInterest>();
					JSONArray interest = starObject
							.getJSONArray("starUserInterests");

					StarUserInterest starUserInterest = new StarUserInterest();
					for (int count = 0; count < interest.length(); count++) {
							 // A new object per array element keeps each list item separate. The
							 // instance created before the loop is never added.
							 starUserInterest = new StarUserInterest();
						JSONObject starInt = interest.getJSONObject(count);
						// only the first key of each interest entry is inspected
						String tag = starInt.names().getString(0);
						// If an entry's first key is something other than interestType, nothing is
						// filled in, yet the empty interest object is still added at the end of
						// the iteration.
						if (tag.equalsIgnoreCase("interestType")) {

							JSONObject obj = starInt
									.getJSONObject("interestType");

							for (int i = 0; i < obj.length(); i++) {
								String t = obj.names().getString(i);
								
								if (t.equalsIgnoreCase("description")) {
									starUserInterest.setInterestDesc(obj
											.getString(t));
									
								} else if (t.equalsIgnoreCase("id")) {
									starUserInterest.setInterestId(obj
											.getString(t));
								} else if (t.equalsIgnoreCase("interestName")) {
									starUserInterest.setInterestName(obj
											.getString(t));
								}

							}

						}

						// Each array element adds exactly one item, so the list length always
						// equals the array length.
						starUserInterestLst.add(starUserInterest);
					}
					starUserBean.setStarInterestList(starUserInterestLst);
				}
				else if (tagName.equalsIgnoreCase("starUserFollowers")) {

					List<StarUserFollowers> starUserFollowerLst = new ArrayList<StarUserFollowers>();
					// Every failure in this branch is caught, including a non-array value. Items
					// added before the failure are kept. For example, if element 2 of 4 fails, the
					// list holds one follower and is still set below.
					try {

					JSONArray followers = starObject
							.getJSONArray("starUserFollowers");

					StarUserFollowers starUserFollowers = new StarUserFollowers();
					
						for (int count = 0; count < followers.length(); count++) {
							 starUserFollowers = new StarUserFollowers();
							JSONObject followerObj = followers.getJSONObject(count);
	
								
								// Only createDate and followerProfileId are read. A follower
								// object with neither key still adds an empty follower.
								for (int i = 0; i < followerObj.length(); i++) {
									String t = followerObj.names().getString(i);
									 if (t.equalsIgnoreCase("createDate")) {
										starUserFollowers.setCreateDate(followerObj
												.getString(t));
										
									} else if (t.equalsIgnoreCase("followerProfileId")) {
										starUserFollowers.setFollowerProfileId(followerObj
												.getString(t));
									}
	
								}
	
							
	
							starUserFollowerLst.add(starUserFollowers);
						}
					} catch (Exception e) {
						  Log.e("", "Unable to load the followers list ");
					} 
					// This runs after the catch, so the bean always receives a follower list once
					// the key is present, even if it is partial or empty.
					starUserBean.setFollowersList(starUserFollowerLst);
					
				}
			
			}
			// The bean is added whatever its fields hold, so the returned list has the same length
			// as the "starUsers" array.
			starUserList.add(starUserBean);
		}
		return starUserList;
	}
	
	/**
	 * Each "appReviews" element needs an "app" object and a "review" object. A missing one throws
	 * JSONException, which ends the whole call, and nothing is returned.
	 */
	public List<ApplicationBean> inputParserForMoreReviewOfEditor(String input,
			Context context) throws IllegalArgumentException, MalformedURLException, ClientProtocolException, URISyntaxException, IOException, Exception 

	{
		
		ArrayList<ApplicationBean> listofApps = new ArrayList<ApplicationBean>();
		
			JSONObject moreReview = new JSONObject(input);
			JSONArray appReviews = moreReview.getJSONArray("appReviews"); 
			for(int i=0; i < appReviews.length(); i++) {
                // New parser instances are made for every element, so nothing they keep carries
                // over from one review to the next.
                AppRecomoParser appRecommParser = new AppRecomoParser();
                ReviewParser reviewParser = new ReviewParser();
                JSONObject appAndReview = (JSONObject) appReviews.get(i);
                // The single app object is wrapped in a one-element array so the array-based
                // AppRecomoParser.getListOfApps can be reused; element 0 is its only result.
                ApplicationBean app = (ApplicationBean) appRecommParser.getListOfApps(new JSONArray().put(appAndReview.getJSONObject("app"))).get(0);
                // Replaces whatever review list the app bean had with a list holding just the one
                // review parsed from this element.
                app.setStarUserReviewList(new ArrayList<>()); 
                app.getStarUserReviewList().add(reviewParser.getStarReviewFromJson(appAndReview.getJSONObject("review")));
                listofApps.add(app);
            }
			return listofApps;
   
}

	/**
	 * Every element of the array must be a JSON object, or getJSONObject throws. Exceptions are
	 * not caught here and go to the caller; inputParser catches them around its call.
	 */
	public List<ApplicationBean> getListOfApps(JSONArray app)
			throws IllegalArgumentException, MalformedURLException,
			ClientProtocolException, URISyntaxException, IOException,
			JSONException, Exception {

		appBeanList = new ArrayList<ApplicationBean>();
		// Produces one ApplicationBean per array element, in the same order, and adds each bean
		// after all of its keys are handled.
		for (int position = 0; position < app.length(); position++) {
			ApplicationBean applicationBean = new ApplicationBean();
			JSONObject jsonObject = app.getJSONObject(position);
			for (int appLength = 0; appLength < jsonObject.length(); appLength++) {
				String tagName = jsonObject.names().get(appLength).toString();
				// The value is read as a string before the key is matched. Only the flat fields
				// below use it, while the nested branches fetch their objects again.
				String tagValue = jsonObject.getString(tagName);
				if (tagName.equalsIgnoreCase(CATEGORY)) {
					// Only the "name" key of the category object is used. The nested object is
					// fetched again on each pass instead of being held in a variable.
					for (int defaultCatLng = 0; defaultCatLng < jsonObject
							.getJSONObject(CATEGORY).length(); defaultCatLng++) {
						String categoryTagName = jsonObject
								.getJSONObject(CATEGORY).names()
								.get(defaultCatLng).toString();
						if (categoryTagName.equalsIgnoreCase("name")) {
							applicationBean.setDefaultCategoryName(jsonObject
									.getJSONObject(CATEGORY).get("name")
									.toString());
						}
					}
				} else if (tagName.equalsIgnoreCase(REVIEW)) {
					// A new review bean is made each time this key is met, filled with the five
					// known fields and attached to the app. Fields missing from the JSON stay
					// unset on that bean.
					CSReviewBean csReviewBean = new CSReviewBean();
					for (int editorReviewLng = 0; editorReviewLng < jsonObject
							.getJSONObject(REVIEW).length(); editorReviewLng++) {
						String editorReviewName = jsonObject
								.getJSONObject(REVIEW).names()
								.get(editorReviewLng).toString();
						if (editorReviewName.equalsIgnoreCase("editorId")) {
							csReviewBean.setEditorId(jsonObject.getJSONObject(
									REVIEW).get("editorId").toString());
						} else if (editorReviewName.equalsIgnoreCase("editorName")) {
							csReviewBean.setEditorName(jsonObject
									.getJSONObject(REVIEW).get("editorName")
									.toString());
						} else if (editorReviewName.equalsIgnoreCase("reviewText")) {

							csReviewBean.setEditorReviewText(jsonObject
									.getJSONObject(REVIEW).get("reviewText")
									.toString());
						} else if (editorReviewName.equalsIgnoreCase("rating")) {

							csReviewBean.setEditorRatingId(jsonObject
									.getJSONObject(REVIEW).get("rating")
									.toString());
						} else if (editorReviewName.equalsIgnoreCase("packageName")) {

							csReviewBean.setEditorPackageName(jsonObject
									.getJSONObject(REVIEW).get("packageName")
									.toString());
						}
					}
					applicationBean.setCsReviewBean(csReviewBean);
				} else if (tagName.equalsIgnoreCase(DEVELOPER)) {
					for (int developerLength = 0; developerLength < jsonObject
							.getJSONObject(DEVELOPER).length(); developerLength++) {
						String developerTagName = jsonObject
								.getJSONObject(DEVELOPER).names()
								.get(developerLength).toString();
						// From the developer object only companyName is kept; every other
						// developer key is skipped.
						if (developerTagName.equalsIgnoreCase("companyName")) {
							applicationBean.setDeveloperCompanyName(jsonObject
									.getJSONObject(DEVELOPER)
									.get("companyName").toString());
						}
					}
				} else if (tagName.equalsIgnoreCase("packageName")) {
					applicationBean.setPackageName(tagValue);
				} else if (tagName.equalsIgnoreCase("id")) {
					applicationBean.setId(tagValue);
				} else if (tagName.equalsIgnoreCase("marketUrl")) {
					applicationBean.setMarketUrl(tagValue);
				} else if (tagName.equalsIgnoreCase("marketName")) {
					applicationBean.setMarketName(tagValue);
				} else if (tagName.equalsIgnoreCase("price")) {
					// The raw value is stored first and then overwritten by the display form, so
					// only the formatted price remains.
					applicationBean.setPrice(tagValue);
					String price = tagValue;
					// This is an exact string match: "0" becomes "Free" and "1.99" becomes
					// "$1.99". "0.00" fails the match and becomes "$0.00".
					if ("0".equals(price)) {
						applicationBean.setPrice("Free");
					} else {
						applicationBean.setPrice("$" + price);
					}
				} else if (tagName.equalsIgnoreCase("updatedDate")) {
					// The stored date is whatever GeneralUtilities.convertDate returns for the raw
					// string, not the raw value itself.
					applicationBean.setUpdatedDate(GeneralUtilities
							.convertDate(tagValue));
				}
				else if (tagName.equalsIgnoreCase("appVersion")) {
					applicationBean.setAppVersion(tagValue);
				}
				else if (tagName.equalsIgnoreCase("size")) {
					applicationBean.setSize(tagValue);
				}
				else if (tagName.equalsIgnoreCase("appVersion")) {
					applicationBean.setAppVersion(tagValue);
				}
				else if (tagName.equalsIgnoreCase("minOS")) {
					applicationBean.setMinOS(tagValue);
				}else if (tagName.equalsIgnoreCase("qrUrl")) {
					applicationBean.setQrurl(tagValue);
				}
				else if (tagName.equalsIgnoreCase("editorPick")) {
					applicationBean.setEditorPick(tagValue);
				}
				else if (tagName.equalsIgnoreCase("averageOverallRating")) {
					applicationBean.setAverageOverallRating(tagValue);
				}
				else if (tagName.equalsIgnoreCase("cumulativeNumUsersRated")) {
					// A value that is not a plain integer, such as "12.5", throws
					// NumberFormatException and ends the whole call. Parsed values give "1" → "1
					// Review", "0" → "0 Reviews" and "7" → "7 Reviews".
					int numOfUser = Integer.parseInt(tagValue);
					if(numOfUser==1){
						
						applicationBean.setNumUsersRated(tagValue+" Review");
					}
					else
					{
						applicationBean.setNumUsersRated(tagValue+" Reviews");
					}
				}
				else if (tagName.equalsIgnoreCase("displayName")) {
					applicationBean.setDisplayName(tagValue);
				}
				else if (tagName.equalsIgnoreCase("description")) {
					applicationBean.setDescription(tagValue);
				}
				else if (tagName.equalsIgnoreCase("longDescription")) {
					applicationBean.setLongDescription(tagValue);
				}
				else if (tagName.equalsIgnoreCase("iconURL")) {
					// The icon URL is kept through setPics. No separate icon field is set.
					applicationBean.setPics(tagValue);
				}
				else if (tagName.equalsIgnoreCase("thumbnail")) {
					applicationBean.setThumbnail(tagValue);
				}
				else if (tagName.equalsIgnoreCase("smallImage")) {
					applicationBean.setSmallImage(tagValue);
				}
				else if (tagName.equalsIgnoreCase("screenShots")) {
					links = new ArrayList<String>();
					JSONObject photoURLS = null;
					JSONArray jsonArray = jsonObject.getJSONArray("screenShots");
					// Each screenshot object adds the value of its "path" key, if it has one, so
					// the links keep array order. Objects with no path add nothing.
					for (int path = 0; path < jsonArray.length(); path++) {
						photoURLS = jsonArray.getJSONObject(path);
						for (int photoLength = 0; photoLength < photoURLS
								.length(); photoLength++) {
							String photoTagName = photoURLS.names().get(photoLength)
									.toString();
							String photoTagValue = photoURLS
									.getString(photoTagName);
							if (photoTagName.equalsIgnoreCase("path")) {
								links.add(photoURLS
										.getString(photoTagName));
							}
						}
					}
					// The bean gets the list the field points to now. The next screenshot key
					// gives the field a new list, so this app's list is not touched again.
					applicationBean.setPhotoURLS(links);
				}
				 

				
			}
			appBeanList.add(applicationBean);
		}
		
		// Returns the list now held in appBeanList. A later call from either app-list method
		// assigns the field a new list, so this returned list is left as it is.
		return appBeanList;
	}
	
	
	/**
	 * Each element wraps the app: its top-level "starUserReview" string and "app" object are both
	 * required, and a missing one throws JSONException to the caller. The app object then goes
	 * through the same key dispatch as getListOfApps.
	 */
	public List<ApplicationBean> getReviwedApps(JSONArray app)
			throws IllegalArgumentException, MalformedURLException,
			ClientProtocolException, URISyntaxException, IOException,
			JSONException, Exception {

		// Shares the appBeanList field with getListOfApps. Whichever method ran last decides what
		// the field holds.
		appBeanList = new ArrayList<ApplicationBean>();
		for (int position = 0; position < app.length(); position++) {
			ApplicationBean applicationBean = new ApplicationBean();
			JSONObject appObject = app.getJSONObject(position);
			// The outer review text is set before the app keys are read. If the app object also
			// has a starUserReview key, that value wins.
			applicationBean.setStarUserReview(appObject.getString("starUserReview"));
			
			JSONObject jsonObject = appObject.getJSONObject("app");
			for (int appLength = 0; appLength < jsonObject.length(); appLength++) {
				String tagName = jsonObject.names().get(appLength).toString();
				String tagValue = jsonObject.getString(tagName);
				if (tagName.equalsIgnoreCase(CATEGORY)) {
					for (int defaultCatLng = 0; defaultCatLng < jsonObject
							.getJSONObject(CATEGORY).length(); defaultCatLng++) {
						String categoryTagName = jsonObject
								.getJSONObject(CATEGORY).names()
								.get(defaultCatLng).toString();
						if (categoryTagName.equalsIgnoreCase("name")) {
							applicationBean.setDefaultCategoryName(jsonObject
									.getJSONObject(CATEGORY).get("name")
									.toString());
						}
					}
				} else if (tagName.equalsIgnoreCase(REVIEW)) {
					CSReviewBean csReviewBean = new CSReviewBean();
					for (int editorReviewLng = 0; editorReviewLng < jsonObject
							.getJSONObject(REVIEW).length(); editorReviewLng++) {
						String editorReviewName = jsonObject
								.getJSONObject(REVIEW).names()
								.get(editorReviewLng).toString();
						if (editorReviewName.equalsIgnoreCase("editorId")) {
							csReviewBean.setEditorId(jsonObject.getJSONObject(
									REVIEW).get("editorId").toString());
						} else if (editorReviewName.equalsIgnoreCase("editorName")) {
							csReviewBean.setEditorName(jsonObject
									.getJSONObject(REVIEW).get("editorName")
									.toString());
						} else if (editorReviewName.equalsIgnoreCase("reviewText")) {

							csReviewBean.setEditorReviewText(jsonObject
									.getJSONObject(REVIEW).get("reviewText")
									.toString());
						} else if (editorReviewName.equalsIgnoreCase("rating")) {

							csReviewBean.setEditorRatingId(jsonObject
									.getJSONObject(REVIEW).get("rating")
									.toString());
						} else if (editorReviewName.equalsIgnoreCase("packageName")) {

							csReviewBean.setEditorPackageName(jsonObject
									.getJSONObject(REVIEW).get("packageName")
									.toString());
						}
					}
					applicationBean.setCsReviewBean(csReviewBean);
				} else if (tagName.equalsIgnoreCase(DEVELOPER)) {
					for (int developerLength = 0; developerLength < jsonObject
							.getJSONObject(DEVELOPER).length(); developerLength++) {
						String developerTagName = jsonObject
								.getJSONObject(DEVELOPER).names()
								.get(developerLength).toString();
						if (developerTagName.equalsIgnoreCase("companyName")) {
							applicationBean.setDeveloperCompanyName(jsonObject
									.getJSONObject(DEVELOPER)
									.get("companyName").toString());
						}
					}
				} else if (tagName.equalsIgnoreCase("packageName")) {
					applicationBean.setPackageName(tagValue);
				} else if (tagName.equalsIgnoreCase("id")) {
					applicationBean.setId(tagValue);
				} else if (tagName.equalsIgnoreCase("marketUrl")) {
					applicationBean.setMarketUrl(tagValue);
				} else if (tagName.equalsIgnoreCase("marketName")) {
					applicationBean.setMarketName(tagValue);
				} else if (tagName.equalsIgnoreCase("price")) {
					applicationBean.setPrice(tagValue);
					String price = tagValue;
					// The same exact-match rule as in getListOfApps applies: only the string "0"
					// becomes "Free", and every other value gets a "$" prefix.
					if ("0".equals(price)) {
						applicationBean.setPrice("Free");
					} else {
						applicationBean.setPrice("$" + price);
					}
				} else if (tagName.equalsIgnoreCase("updatedDate")) {
					applicationBean.setUpdatedDate(GeneralUtilities
							.convertDate(tagValue));
				}
				else if (tagName.equalsIgnoreCase("appVersion")) {
					applicationBean.setAppVersion(tagValue);
				}
				else if (tagName.equalsIgnoreCase("size")) {
					applicationBean.setSize(tagValue);
				}
				else if (tagName.equalsIgnoreCase("appVersion")) {
					applicationBean.setAppVersion(tagValue);
				}
				else if (tagName.equalsIgnoreCase("minOS")) {
					applicationBean.setMinOS(tagValue);
				}else if (tagName.equalsIgnoreCase("qrUrl")) {
					applicationBean.setQrurl(tagValue);
				}
				else if (tagName.equalsIgnoreCase("editorPick")) {
					applicationBean.setEditorPick(tagValue);
				}
				else if (tagName.equalsIgnoreCase("averageOverallRating")) {
					applicationBean.setAverageOverallRating(tagValue);
				}
				else if (tagName.equalsIgnoreCase("cumulativeNumUsersRated")) {
					// The same rule as in getListOfApps: a non-integer count throws and ends the
					// call, which inputParser catches and prints.
					int numOfUser = Integer.parseInt(tagValue);
				  	if(numOfUser==1){
						
						applicationBean.setNumUsersRated(tagValue+" Review");
					}
					else
					{
						applicationBean.setNumUsersRated(tagValue+" Reviews");
					}
				}
				else if (tagName.equalsIgnoreCase("displayName")) {
					applicationBean.setDisplayName(tagValue);
				}
				else if (tagName.equalsIgnoreCase("starUserReview")) {
					// Only this method checks for this key inside the app object. A value found
					// here replaces the one set from the wrapping element.
					applicationBean.setStarUserReview(tagValue);
				}else if (tagName.equalsIgnoreCase("description")) {
					applicationBean.setDescription(tagValue);
				}
				else if (tagName.equalsIgnoreCase("longDescription")) {
					applicationBean.setLongDescription(tagValue);
				}
				else if (tagName.equalsIgnoreCase("iconURL")) {
					applicationBean.setPics(tagValue);
				}
				else if (tagName.equalsIgnoreCase("thumbnail")) {
					applicationBean.setThumbnail(tagValue);
				}
				else if (tagName.equalsIgnoreCase("smallImage")) {
					applicationBean.setSmallImage(tagValue);
				}
				else if (tagName.equalsIgnoreCase("screenShots")) {
					// A new screenshot list for each app, filled with each object's "path" value
					// in array order, the same way as in getListOfApps.
					links = new ArrayList<String>();
					JSONObject photoURLS = null;
					JSONArray jsonArray = jsonObject.getJSONArray("screenShots");
					for (int path = 0; path < jsonArray.length(); path++) {
						photoURLS = jsonArray.getJSONObject(path);
						for (int photoLength = 0; photoLength < photoURLS
								.length(); photoLength++) {
							String photoTagName = photoURLS.names().get(photoLength)
									.toString();
							String photoTagValue = photoURLS
									.getString(photoTagName);
							if (photoTagName.equalsIgnoreCase("path")) {
								links.add(photoURLS
										.getString(photoTagName));
							}
						}
					}
					applicationBean.setPhotoURLS(links);
				}
				 

				
			}
			// One bean is added per wrapping element, so the result has the same length and order
			// as the input array.
			appBeanList.add(applicationBean);
		}
		
		return appBeanList;
	}


}
