/*
 * Reads a JSON string whose "ThreadCollection" object holds a "Threads" array and makes one
 * DiscussionBean per thread from its ID, name, permalink and modificationDate. Beans are appended
 * to a list kept on the instance and that same list is returned, so a second call on one parser
 * adds to the first call's results.
 */
package com.cs.scout.starusers.parser;

import android.content.Context;

import com.cs.scout.bean.DiscussionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser class to parse Discussion replybutton response
 * 
 * 
 */

public class StarUserDiscussionParser {

	private List<DiscussionBean> starUserDiscussion = new ArrayList<DiscussionBean>();

	DiscussionBean staruserDiscussionBean ;
	private ArrayList<String> al =new ArrayList<String>();

	public List<DiscussionBean> inputParser(String input, Context context)
			throws JSONException {


		JSONObject discussionObject = new JSONObject(input);


		// get throws JSONException when the key is missing; a JSON null gives JSONObject.NULL,
		// which fails the instanceof test, so no beans are added.
		Object messageCollection = discussionObject.get("ThreadCollection");

		if (messageCollection instanceof JSONObject && messageCollection != null) {
			JSONArray MessagesJSONArray = ((JSONObject) messageCollection)
					.getJSONArray("Threads");
			// Any thread lacking one of the four keys throws JSONException, leaving beans already
			// added in the list.
			for (int i = 0; i < MessagesJSONArray.length(); i++) {
				JSONObject messageDetails = MessagesJSONArray.getJSONObject(i);
				staruserDiscussionBean = new DiscussionBean();
				// The ID is read as a number and stored as text, so 1234 becomes "1234".
				staruserDiscussionBean.setId(String.valueOf(messageDetails
						.getLong("ID")));
				staruserDiscussionBean.setSubject(messageDetails
						.getString("name"));
				staruserDiscussionBean.setDiscussionUrl(messageDetails
						.getString("permalink"));

				long modifyTimeInMills = messageDetails
						.getLong("modificationDate");
				 
				staruserDiscussionBean.setModificationDate(modifyTimeInMills);
				
				
				
				starUserDiscussion.add(staruserDiscussionBean);

			}
		}

		return starUserDiscussion;
	}


}
