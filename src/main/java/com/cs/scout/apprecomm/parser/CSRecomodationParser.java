/*
 * Reads the top-level "apps" array and hands it to getListOfApps on a new AppRecomoParser, so each
 * call returns a fresh list and no app packs are read.
 */
package com.cs.scout.apprecomm.parser;

import android.content.Context;

import com.cs.scout.bean.ApplicationBean;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class parses JSON response for the CS Recommendation.
 */
public class CSRecomodationParser {

	public static final String TAG = CSRecomodationParser.class.getName();
	private static final String REVIEW = "editorReview";
	private static final String DEVELOPER = "developer";
	private static final String CATEGORY = "defaultCategory";

	public List<ApplicationBean> inputParser(final String inputString,
			final Context context) throws IllegalArgumentException,
			MalformedURLException, ClientProtocolException, URISyntaxException,
			IOException, JSONException, Exception {

		// There is no fallback to an "appRecommendation" wrapper: a missing "apps" key throws
		// JSONException.
		JSONArray app = new JSONObject(inputString).getJSONArray("apps");
		AppRecomoParser appRecomoParser = new AppRecomoParser();
		return appRecomoParser.getListOfApps( app);

	}

}
