/*
 * Returns the text at content.contentText of a JSON string, and raises JSONException to the caller
 * when a key is missing or the input is malformed.
 */
package com.cs.scout.appfrontend.parser;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutParser{
 

	public String aboutParser(String jsonString,Context context)throws JSONException{

		JSONObject jobj = new JSONObject(jsonString);
		JSONObject jObjContent = jobj.getJSONObject("content");
		String abtText	= jObjContent.getString("contentText");
		return abtText;

	}
}
