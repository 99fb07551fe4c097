package com.cs.scout.search.parser;

import android.content.Context;

import com.cs.scout.apprecomm.parser.AppRecomoParser;
import com.cs.scout.bean.ApplicationBean;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser class to append the data obtained from Server to Bean class object for App Search.
 * 
 */
public class AppSearchParser {

	/**
	 * Parser for App search.
	 * 
	 * @param inputstream
	 * 					JSON response to be parsed.
	 * 
	 * @param context
	 * 					App context.
	 * 
	 */
	public List<ApplicationBean> inputParser(String inputstream,Context context) throws IllegalArgumentException,
			MalformedURLException, ClientProtocolException,
			URISyntaxException, IOException, Exception {

		// Throws JSONException if the body is not a JSON object or has no "apps" array. The
		// context is not used.
		JSONObject jobj = new JSONObject(inputstream);
		JSONArray app = jobj.getJSONArray("apps");
		AppRecomoParser appRecomoParser = new AppRecomoParser();
		return appRecomoParser.getListOfApps(app);
	}
}
