/*
 * Builds a CSEditorDetailsBean from a JSON object string for one editor. It walks every key and
 * copies the seven known keys, matched case-insensitively, into the bean's setters; other keys are
 * ignored.
 */
package com.cs.scout.cseditor.parser;

import android.content.Context;

import com.cs.scout.bean.CSEditorDetailsBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON details of a single editor into a CSEditorDetailsBean.
 */
public class CSEditorDetailParser {

	/**
	 * Each call replaces this with a fresh bean, so a bean returned earlier keeps its own values.
	 */
	private CSEditorDetailsBean csEditorDetails = new CSEditorDetailsBean();

	public CSEditorDetailsBean inputParser(String input, Context context) throws JSONException {
		
		// Parse the Data from receive string
		csEditorDetails = new CSEditorDetailsBean();
		// Malformed input throws JSONException here, before any field is set.
		JSONObject editorObject = new JSONObject(input);

		for (int editObjLength = 0; editObjLength < editorObject.length(); editObjLength++) {

			String tagName = editorObject.names().getString(editObjLength);

			// Keys differing only in case, such as "id" and "ID", both match, and whichever is
			// visited later overwrites the earlier value.
			if (tagName.equalsIgnoreCase("id")) {
				csEditorDetails.setEditorId(editorObject.getString(tagName));
			}
			if (tagName.equalsIgnoreCase("firstName")) {
				csEditorDetails.setEditorfirstName(editorObject.getString(tagName));
			}
			if (tagName.equalsIgnoreCase("lastName")) {
				csEditorDetails.setEditorLastName(editorObject.getString(tagName));
			}
			if (tagName.equalsIgnoreCase("bio")) {
				csEditorDetails.setEditorBio(editorObject.getString(tagName));
			}
			if (tagName.equalsIgnoreCase("pictureUrl")) {
				csEditorDetails.setEditorPictureURL(editorObject.getString(tagName));
			}
			if (tagName.equalsIgnoreCase("summary")) {
				csEditorDetails.setEditorSummary(editorObject.getString(tagName));
			}
			if (tagName.equalsIgnoreCase("expertise")) {
				csEditorDetails.setEditorExpertise(editorObject.getString(tagName));
			}
		}
		// Fields whose keys are absent from the input keep the bean's defaults.
		return csEditorDetails;
	}
}
