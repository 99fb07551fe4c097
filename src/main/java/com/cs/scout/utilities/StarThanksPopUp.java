/*
 * Static helpers that each build a translucent, untitled Dialog from a layout, make its continue
 * button dismiss it, dim the screen behind it through PopUpSettings and show it. showFollowPopup
 * and showUnfollowPopup differ only in the layout they use. showPopUpWithMessage reuses the
 * unfollow layout and replaces its text with message. On continue it also finishes appContext, so
 * it must be given an Activity.
 */
package com.cs.scout.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.cs.scout.R;

public class StarThanksPopUp {

	public static void showFollowPopup(Context appContext, String string) {

		// appContext must be able to host a window, such as an Activity, for show to succeed.
		final Dialog dialogNonLogin = new Dialog(appContext,android.R.style.Theme_Translucent_NoTitleBar);
		dialogNonLogin.setContentView(R.layout.starthanks);

		Button contButton = (Button) dialogNonLogin.findViewById(R.id.btnContinue);

		contButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			

				  dialogNonLogin.dismiss();
				
			}
		});

		PopUpSettings.dimBackGround(dialogNonLogin);
		dialogNonLogin.show();
		
	}

	public static void showUnfollowPopup(Context appContext, String string) {

		final Dialog dialogNonLogin = new Dialog(appContext,android.R.style.Theme_Translucent_NoTitleBar);
		dialogNonLogin.setContentView(R.layout.starunfollowthanks);

		Button contButton = (Button) dialogNonLogin.findViewById(R.id.btnContinue);

		contButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
				dialogNonLogin.dismiss();
				
			}
		});

		PopUpSettings.dimBackGround(dialogNonLogin);
		dialogNonLogin.show();
	}

	public static void showPopUpWithMessage(final Context appContext,
			String message) {
		final Dialog dialogNonLogin = new Dialog(appContext,android.R.style.Theme_Translucent_NoTitleBar);
		dialogNonLogin.setContentView(R.layout.starunfollowthanks);

		TextView txt  = (TextView) dialogNonLogin.findViewById(R.id.StarFollowThanksText);
		txt.setText(message);
		
		Button contButton = (Button) dialogNonLogin.findViewById(R.id.btnContinue);

		contButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
				// The dialog is dismissed before the activity finishes; the cast throws
				// ClassCastException if appContext is not an Activity.
				dialogNonLogin.dismiss();
				((Activity)appContext).finish();
				
			}
		});

		PopUpSettings.dimBackGround(dialogNonLogin);
		dialogNonLogin.show();
	}

}
