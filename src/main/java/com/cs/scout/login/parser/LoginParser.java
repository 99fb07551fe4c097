/*
 * Converts a login JSON response into a ProfileBean, copying each optional field only when it is
 * present, and shows a "Server Down" popup when profileId is missing. loginParser stores the
 * Context in context1 before parsing, and errorPopup builds its dialog from that field, so
 * errorPopup needs loginParser to have run first. Unless a JSONException propagates, the returned
 * bean has error code "200", even when profileId was absent.
 */
package com.cs.scout.login.parser;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.registration.bean.ProfileBean;
import com.cs.scout.utilities.PopUpSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class parses the user log-in details
 */
public class LoginParser {

    /**
     * Context saved by loginParser for errorPopup.
     */
    Context context1;

    /**
     * This method is used to parse the given JSON object containing user log-in information
     * @param result
     * @param context
     * @return
     * @throws JSONException
     */
    public ProfileBean loginParser(String result,Context context)throws JSONException{
        context1=context;
        ProfileBean profileBean=new ProfileBean();
        JSONObject jsonobject=new JSONObject(result);

        // A missing profileId does not stop parsing: the popup is shown and the bean is returned
        // without an id.
        if (jsonobject.has("profileId")) {
            String profileId=jsonobject.getString("profileId");
            profileBean.setProfileId(profileId);
        }
        else
        {
            errorPopup();
        }
        if (jsonobject.has("firstName")) {
            profileBean.setFirstName(jsonobject.getString("firstName"));
        }

        if (jsonobject.has("lastName")) {
            profileBean.setLastName(jsonobject.getString("lastName"));
        }

        if (jsonobject.has("email")) {
            profileBean.setEmailAddress(jsonobject.getString("email"));
        }

        // Only the exact string "true" sets the flag, so "True" or "1" gives false; the same holds
        // for the password-reset flag below.
        if(jsonobject.has("rewardsOptIn"))
        {
        	if(jsonobject.getString("rewardsOptIn")==null){
        		profileBean.setOptedIn(false);
        	}
        	else{
            profileBean.setOptedIn(jsonobject.getString("rewardsOptIn").equals("true"));
        	}
        	
        }
        if(jsonobject.has("passwordResetSinceLastMMAAccess"))
        {
        	profileBean.setResetPassword(jsonobject.getString("passwordResetSinceLastMMAAccess").equals("true"));
        }
        // Normally an array of objects, with each attributeName appended to the answered survey
        // ids. If reading the array fails, the fallback reads a single object, and if that also
        // fails the JSONException reaches the caller.
        if (jsonobject.has("profileAttributes")) {
		try{
			JSONArray surveys = jsonobject.getJSONArray("profileAttributes");

			for(int i = 0; i < surveys.length() ; i++) {

				JSONObject survey = surveys.getJSONObject(i);

				profileBean.getAnsweredSurveyIds().add(survey.getString("attributeName"));

			}
		}catch(Exception e)
		{
			// a single attribute comes as an object instead of an array
			e.printStackTrace();
			JSONObject survey = jsonobject.getJSONObject("profileAttributes");
			profileBean.getAnsweredSurveyIds().add(survey.getString("attributeName"));
		}
		}
	profileBean.setErrorCode("200");
        return profileBean;

    }
	// error popup
    public void errorPopup(){
    	// Builds a full-screen translucent dialog without a title bar, dims the background through
    	// PopUpSettings and closes the dialog when OK is pressed.
    	final Dialog dialogError = new Dialog(context1,android.R.style.Theme_Translucent_NoTitleBar);

    	dialogError.setContentView(R.layout.error_popup);

    	Button btnOk=(Button)dialogError.findViewById(R.id.btnOk);

    	TextView errorText=(TextView)dialogError.findViewById(R.id.errorText);

    	errorText.setText("Server Down");
    	PopUpSettings.dimBackGround(dialogError);

    	dialogError.show();


    	btnOk.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			dialogError.dismiss();
    		}
    	});
    }
}
