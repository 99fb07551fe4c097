/*
 * Pulls the readable error text out of a JSON response whose top level holds an "errors" array of
 * objects.
 */
package com.cs.scout.utilities;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorParser {

	public static final String LOG_CLASS = "ErrorParser";
	
	public ErrorParser(){
		
	}
	
	public String errorParser(String response, Context context) throws JSONException {
		String description = null;
		JSONObject jsonObj = new JSONObject(response);
		Log.w(LOG_CLASS+"input in parser", response);
		JSONArray errorArray = jsonObj.getJSONArray("errors");
		for(int i = 0; i< errorArray.length(); i++){
			JSONObject errObj = errorArray.getJSONObject(i);
			// Each pass overwrites description, so the last entry's text is returned, or null for
			// an empty array.
			description = errObj.getString("description");
		}
		return description;
	}
	
	
}
