/*
 * Shows a translucent, untitled thanks dialog over a dimmed background. Its continue button
 * dismisses the dialog and finishes the hosting screen, so appContext must be an Activity or the
 * cast in the click handler throws ClassCastException.
 */
package com.cs.scout.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.cs.scout.R;

public class ThanksPopUp  {
	
	public void showThanksPopup (final Context appContext){
		
        final Dialog dialogNonLogin = new Dialog(appContext,android.R.style.Theme_Translucent_NoTitleBar);
		dialogNonLogin.setContentView(R.layout.thanks_popup);

		Button contButton = (Button) dialogNonLogin.findViewById(R.id.btnContinue);
				
		contButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				
					dialogNonLogin.dismiss();
					((Activity)appContext).finish();
					
				}
			});

		PopUpSettings.dimBackGround(dialogNonLogin);
		dialogNonLogin.show();
		
	}
}
