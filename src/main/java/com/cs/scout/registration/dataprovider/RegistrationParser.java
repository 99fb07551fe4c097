/*
 * Turns a Facebook profile JSON response into a ProfileBean by copying the first_name, last_name,
 * id and email keys, matched case-insensitively. An "error" key, or input that cannot be parsed as
 * JSON, removes the stored "facebook_token" from the "facebook" preferences. Keys missing from the
 * response leave the matching bean fields unset, so malformed input yields an empty bean rather
 * than null.
 */
package com.cs.scout.registration.dataprovider;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.scout.registration.bean.ProfileBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * this class parse the fb json Response
 *
 */
public class RegistrationParser {

	public static final String LOG_CLASS = "RegistrationParser";

	/**
	 * Reassigned from the argument on every call to fbProfileParser and kept as fields so the
	 * catch block can reach them.
	 */
	Context context;
	SharedPreferences sharedPrefs ;
	

	public  ProfileBean fbProfileParser(final String input_fb,Context fbcontext ) {

		ProfileBean profile = new ProfileBean();
		context=fbcontext;
		JSONObject fbResponse;
		try {
			fbResponse = new JSONObject(input_fb);
			sharedPrefs = context.getSharedPreferences(
					"facebook", Context.MODE_PRIVATE);
		
			// Visits every key name of the object. getString coerces non-string values, so a
			// numeric id 123 becomes "123".
			for (int objCount = 0; objCount < fbResponse.length(); objCount++) {
				String tagName = fbResponse.names().get(objCount).toString();

				if (tagName.equalsIgnoreCase("first_name")) {
					profile.setFirstName(fbResponse.getString(tagName));
				}

				if (tagName.equalsIgnoreCase("last_name")) {
					profile.setLastName(fbResponse.getString(tagName));
				}
				if (tagName.equalsIgnoreCase("id")) {
					profile.setFbProfileId(fbResponse.getString(tagName));
				}
				if (tagName.equalsIgnoreCase("email")) {
					profile.setEmailAddress(fbResponse.getString(tagName));
				}

				if(tagName.equalsIgnoreCase("error")){

					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.remove("facebook_token");
					
					editor.commit();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();

			// The preferences are not loaded yet when the response itself is malformed
			if (sharedPrefs == null) {
				sharedPrefs = context.getSharedPreferences(
						"facebook", Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.remove("facebook_token");
			
			editor.commit();
		}
		return profile;
	}

	
}
