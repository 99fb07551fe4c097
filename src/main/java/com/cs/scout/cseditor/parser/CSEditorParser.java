package com.cs.scout.cseditor.parser;

import android.content.Context;

import com.cs.scout.apprecomm.parser.AppRecomoParser;
import com.cs.scout.apprecomm.parser.ReviewParser;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.CsEditorBean;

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
 * Parses the JSON of the top editors and of the reviews written by an editor.
 */
public class CSEditorParser {

	@SuppressWarnings("unused")
	private static final String TAG = CSEditorParser.class.getName();

	/**
	 * editors parsed by the last call of inputParser
	 */
	private List<CsEditorBean> csEditorBeanList = new ArrayList<CsEditorBean>();

	/**
	 * method  takes two parameter one is input string and another is context, and parsing the received json string, and returning  arraylist of CsEditorBean objects..
	 * 
	 * @param input
	 * @param context
	 * @return list of CsEditorBean
	 * @exception throws JSONException
	 */
	public List<CsEditorBean> inputParser(String input, Context context) throws JSONException {
		
		// Parse the Data
		csEditorBeanList = new ArrayList<CsEditorBean>();
		// Throws JSONException if the root is not an object or has no "editors" array.
		JSONObject jsonobject = new JSONObject(input);
		JSONArray editors = jsonobject.getJSONArray("editors");

		// Every array element becomes a bean and is added, even one with none of the keys below.
		// An empty array gives an empty list.
		for (int editorLength = 0; editorLength < editors.length(); editorLength++) {

			CsEditorBean csEditorBean = new CsEditorBean();
			JSONObject editorObject = editors.getJSONObject(editorLength);

			// Keys match ignoring case and unknown keys are skipped. Unlike CSEditorDetailParser,
			// "summary" is not read here.
			for (int editObjLength = 0; editObjLength < editorObject.length(); editObjLength++) {

				String tageName = editorObject.names().getString(editObjLength);

				if (tageName.equalsIgnoreCase("id")) {
					csEditorBean.setEditorId(editorObject.getString(tageName));
				}
				if (tageName.equalsIgnoreCase("firstName")) {
					csEditorBean.setEditorFirstName(editorObject.getString(tageName));
				}
				if (tageName.equalsIgnoreCase("lastName")) {
					csEditorBean.setEditorLastName(editorObject.getString(tageName));
				}
				if (tageName.equalsIgnoreCase("bio")) {
					csEditorBean.setEditorBio(editorObject.getString(tageName));
				}
				if (tageName.equalsIgnoreCase("pictureUrl")) {
					csEditorBean.setEditorPictureURL(editorObject.getString(tageName));
				}
				if (tageName.equalsIgnoreCase("expertise")) {
					csEditorBean.setEditorExpertise(editorObject.getString(tageName));
				}
			}
			csEditorBeanList.add(csEditorBean);
		}
		return csEditorBeanList;
	}
	
	/**
	 * Each "appReviews" entry must hold an "app" object and a "review" object, or getJSONObject
	 * throws. The result has one ApplicationBean per entry, in array order.
	 */
	public List<ApplicationBean> inputParserForMoreReviewOfEditor(String jsonStr, Context mContext)throws IllegalArgumentException, MalformedURLException, ClientProtocolException, URISyntaxException, IOException, Exception{
		ArrayList<ApplicationBean> listofApps = new ArrayList<ApplicationBean>();
		JSONObject names = new JSONObject(jsonStr);
		JSONArray appReviews = names.getJSONArray("appReviews");
		for (int i = 0; i < appReviews.length(); i++) {
			AppRecomoParser appRecommParser = new AppRecomoParser();
			ReviewParser reviewParser = new ReviewParser();
			JSONObject appAndReview = (JSONObject) appReviews.get(i);
			// The single app is wrapped in a one-element array so the list parser can be reused.
			// Only element 0 of its result is kept.
			List tempList = appRecommParser.getListOfApps(new JSONArray().put(appAndReview.getJSONObject("app")));
			ApplicationBean app = (ApplicationBean)tempList.get(0);
			/**
			 * saving the review in the AppBean
			 */
			app.setCsReviewList(new ArrayList<>());
			app.getCsReviewList().add(reviewParser.getReviewFromJson(appAndReview.getJSONObject("review")));
			listofApps.add(app);
		}
		return listofApps;
	}
}
