/*
 * Builds a StarUserDetailsBean from a JSON object string by walking every top-level key and
 * copying the values of id, firstName, lastName, bio, pictureUrl and summary, matched ignoring
 * case, into the bean. Other keys are skipped, and a field whose key is absent is never set.
 * Malformed input makes the JSONObject constructor throw JSONException to the caller.
 */
package com.cs.scout.starusers.parser;

import android.content.Context;

import com.cs.scout.bean.StarUserDetailsBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used for parse Vtalk Staruser reponce 
 * 
 * 
 */
public class StarUserDetailParser {

	private StarUserDetailsBean starUserDetails = new StarUserDetailsBean();

	public StarUserDetailParser() {
		super();
	}

	public StarUserDetailsBean inputParser(String input, Context context)
			throws JSONException {

		// A new bean on each call keeps fields from an earlier parse out of this result.
		starUserDetails = new StarUserDetailsBean();


		// Starts Creating the JSONOBJECT
		JSONObject editorObject = new JSONObject(input);

		for (int editObjLength = 0; editObjLength < editorObject.length(); editObjLength++) {

			// Name of the key at position editObjLength
			String tagName = editorObject.names().getString(editObjLength);

			// compare with the id of Editor Details
			if (tagName.equalsIgnoreCase("id")) {
				starUserDetails.setEditorId(editorObject.getString(tagName));
			}

			if (tagName.equalsIgnoreCase("firstName")) {
				starUserDetails.setEditorfirstName(editorObject.getString(tagName));
			}

			if (tagName.equalsIgnoreCase("lastName")) {
				starUserDetails.setEditorLastName(editorObject.getString(tagName));
			}

			if (tagName.equalsIgnoreCase("bio")) {
				starUserDetails.setEditorBio(editorObject.getString(tagName));
			}

			if (tagName.equalsIgnoreCase("pictureUrl")) {
				starUserDetails.setEditorPictureURL(editorObject.getString(tagName));
			}
			if (tagName.equalsIgnoreCase("summary")) {
				starUserDetails.setEditorSummary(editorObject.getString(tagName));
			}

		}
	
		return starUserDetails;
	}

}
