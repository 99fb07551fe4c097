package com.cs.scout.registration.dataprovider;

import android.content.Context;

import com.cs.scout.registration.bean.RewardBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
* This class is used to parse JSON string returned from the server 
* and is set in the RewardBean member variables.
* 
*/
public class RewardParser {
	
	public static final String LOG_CLASS = "RewardParser";
	

	
	/**
	 * Constructor for the class. 
	 */
	public RewardParser() {

		
	}

	/**
	 * This method is used to parse JSON String and set the results in the RewardBean.
	 * @param String jsonString
	 * @param Context context
	 * @return RewardBean
	 */
	public  RewardBean rewardParser(final String input,Context fbcontext ) throws JSONException {

		RewardBean rewardBean = new RewardBean();
		JSONObject response;

			response = new JSONObject(input);

			for (int objCount = 0; objCount < response.length(); objCount++) {
				String tagName = response.names().get(objCount).toString();

				if (tagName.equalsIgnoreCase("rewardsBalance")) {
					rewardBean.setRewardsBalance(response.getString(tagName));
				}
			}
		
		return rewardBean;
	
	}

}
