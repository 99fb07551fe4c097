/*
 * Builds a screen with two tabs, each hosting another activity launched by an Intent:
 * StarUsersHome under the "appgurus" tab and MyStarUsersList under the "following" tab. Each tab's
 * indicator is an image rather than text. onCreate sets the layout, gets the TabHost, adds both
 * tabs, selects the first and logs an analytics event. onDestroy then releases the drawables and
 * child views of several list layouts that may sit in the window.
 */
package com.cs.scout.socialnetworking.activities;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.cs.scout.R;
import com.cs.scout.starusers.activities.MyStarUsersList;
import com.cs.scout.starusers.activities.StarUsersHome;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;

@SuppressLint("NewApi")
public class AppExperts extends TabActivity implements OnClickListener {
	public static final String TAG = AppExperts.class.getSimpleName();

	/**
	 * TabHost from the layout set in onCreate; both tabs are added to it there.
	 */
	private TabHost tabHost;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_experts);
		// Must follow setContentView, because TabActivity finds the TabHost in the layout just
		// set.
		tabHost = getTabHost();
		// The window's root content view is a FrameLayout; nulling its foreground removes any
		// drawable the frame paints over the tabs.
		View view = findViewById(android.R.id.content);  
        if (view instanceof FrameLayout) {  
            FrameLayout fl = (FrameLayout) view;  
            fl.setForeground(null); 
		} 
		Intent intent = new Intent().setClass(AppExperts.this, StarUsersHome.class);
		// The tag "appgurus" names the tab, and the Intent makes the tab embed a StarUsersHome
		// activity as its content.
		TabSpec tabSpec = tabHost.newTabSpec("appgurus").setIndicator(getFont("", R.drawable.star_user)).setContent(intent);
		tabHost.addTab(tabSpec);
		
		intent = new Intent().setClass(AppExperts.this, MyStarUsersList.class);
		tabSpec = tabHost.newTabSpec("following").setIndicator(getFont("", R.drawable.following)).setContent(intent);
		tabHost.addTab(tabSpec);
		
		// Index 0 is the first tab added, so StarUsersHome shows first.
		tabHost.setCurrentTab(0);
		FlurryManager.recordEvent(this,FlurryManager.appExperts);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	 /**
	  * Each id is looked up in the whole window, so layouts of the activities embedded in the tabs
	  * can also be found here; the null checks skip ids that are absent.
	  */
	 @Override
		protected void onDestroy() {
	    	super.onDestroy();
	    	if(findViewById(R.id.appexperts_main)!=null) {
	    		GeneralUtilities.unbindDrawables(findViewById(R.id.appexperts_main),this);
	    	}
	    	if(findViewById(R.id.cseditorslist)!=null) {
	    		GeneralUtilities.unbindDrawables(findViewById(R.id.cseditorslist),this);
	    	}
	    	if(findViewById(R.id.CSEditors_Layout)!=null) {
	    		GeneralUtilities.unbindDrawables(findViewById(R.id.CSEditors_Layout),this);
	    	}
	    	if(findViewById(R.id.statUserlist_main)!=null) {
	    		GeneralUtilities.unbindDrawables(findViewById(R.id.statUserlist_main),this);
	    	}
	    	if(findViewById(R.id.statUseralllist)!=null) {
	    		GeneralUtilities.unbindDrawables(findViewById(R.id.statUseralllist),this);
	    	}
	    	// Child views are cleared only after their drawables are unbound, and only when the
	    	// found view is a ViewGroup; a null lookup fails instanceof and is skipped.
	    	if(	findViewById(R.id.appexperts_main) instanceof ViewGroup){
	    		((ViewGroup)(findViewById(R.id.appexperts_main))).removeAllViews(); 
	    	}
	    	if(	findViewById(R.id.cseditorslist) instanceof ViewGroup){
	    		((ViewGroup)(findViewById(R.id.cseditorslist))).removeAllViews(); 
	    	}
	    	if(	findViewById(R.id.CSEditors_Layout) instanceof ViewGroup){
	    		((ViewGroup)(findViewById(R.id.CSEditors_Layout))).removeAllViews(); 
	    	}
	    	if(	findViewById(R.id.statUserlist_main) instanceof ViewGroup){
	    		((ViewGroup)(findViewById(R.id.statUserlist_main))).removeAllViews(); 
	    	}
	    	if(	findViewById(R.id.statUseralllist) instanceof ViewGroup){
	    		((ViewGroup)(findViewById(R.id.statUseralllist))).removeAllViews(); 
	    	}
	    }
	
	 /**
	  * Returns an ImageView showing the given drawable at a fixed 220 by 47 pixel size, used as a
	  * tab indicator.
	  */
	 private ImageView getFont(String text, int resid) { 
		  ImageView iv = new ImageView(this);
		  iv.setLayoutParams(new LayoutParams(220,47));
		  iv.setImageResource(resid);
		  return iv; 
		 }

	@Override
	public void onClick(View v) {
	}
}
