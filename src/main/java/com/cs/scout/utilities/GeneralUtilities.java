package com.cs.scout.utilities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cs.scout.R;
import com.cs.scout.socialnetworking.database.SharedPrefrences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GeneralUtilities  {

	/**
	 * Expects "yyyy-MM-dd". A date other than today is returned in that same form. For today it
	 * returns its age from now as relative text, or null when that age is under a second.
	 */
	public static String convertDate(String stDate) {
		String returnDate = null;
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Date lastnotifyDate = new Date();
		try {
			// On a parse failure the stack trace is printed and the current moment is used
			// instead.
			lastnotifyDate = sdf.parse(stDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String strToday = sdf.format(today);
		String strLastNotificationDate = sdf.format(lastnotifyDate);

		boolean equal = strToday.equalsIgnoreCase(strLastNotificationDate);

		if (equal) {

			// The age from now; a date without a time counts from its midnight.
			long ageSeconds = (today.getTime() - lastnotifyDate.getTime()) / 1000;
			if (ageSeconds / 3600 > 0) {
				returnDate = ageSeconds / 3600 + " hrs ago";
			} else if (ageSeconds / 60 > 0) {
				returnDate = ageSeconds / 60 + " minutes ago";
			} else if (ageSeconds > 0) {
				returnDate = ageSeconds + " seconds ago";
			}

		} else {
			returnDate = sdf.format(lastnotifyDate).toString();
		}
		return returnDate;



	}

	/** The year of a release date: its first four characters, a shorter value as it is, "" for none. */
	public static String releaseYear(String releaseDate) {
		if (releaseDate == null) {
			return "";
		}
		return releaseDate.length() >= 4 ? releaseDate.substring(0, 4) : releaseDate;
	}

	public static String getUserProfileId(Context context){
		String storedProfileId = null;
		SharedPrefrences sharedPrefrences = new SharedPrefrences();
		// Reads "profileId" from the "shLoginDtls" preferences, with null passed as the default.
		storedProfileId = sharedPrefrences.readStringPreferences(context, "shLoginDtls", "profileId", null);

		return storedProfileId;
	}
	
	/**
	 * Walks the view tree depth-first and clears each background's callback. Any exception shows
	 * the communication-error toast and stops the walk.
	 */
	public static void unbindDrawables(View view, Context context) {
		try
		{
			if (view.getBackground() != null)
			{
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup)
			{
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				{
					unbindDrawables(((ViewGroup) view).getChildAt(i), context);
				}
			}
		}
		catch(Exception ex)
		{
			Toast.makeText(context, context.getResources().getString(R.string.MSG_communicationError), Toast.LENGTH_SHORT ).show();
			ex.printStackTrace();
		}
	}

}
