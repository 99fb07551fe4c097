package com.cs.scout.login.parser;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class reads the code field from a rating response
 */

public class UserRatParser {
public static final String LOG_CLASS =UserRatParser.class.getName();
	
	public String ratingParser(String result, Context context) throws JSONException{
		JSONObject jsonobject=new JSONObject(result);
		// Throws JSONException when the response has no "code" field.
		String code=jsonobject.getString("code");
		return code;
	}
}
