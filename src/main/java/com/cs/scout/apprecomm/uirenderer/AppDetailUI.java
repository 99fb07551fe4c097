/*
 * Fills an inflated app-detail layout from the ApplicationBean at a given list position. It shows
 * the icon, name, developer, average user rating and description, plus up to four screenshot
 * thumbnails that each swap the large preview image. When the bean carries a review, it also shows
 * the reviewer's name, date, rating and text. The view passed to the constructor is the root for
 * every findViewById, so it must be set before setUIparameters runs. When a review exists, an
 * AsyncTask fetches editor details off the UI thread using the editor id kept in a field, then
 * loads the editor picture into the reviewer image or falls back to a bundled drawable.
 */
package com.cs.scout.apprecomm.uirenderer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.CSEditorDetailsBean;
import com.cs.scout.bean.CSReviewBean;
import com.cs.scout.cseditor.dataproviders.CsEditorDetailsDataProvider;
import com.cs.scout.utilities.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AppDetailUI {
	public View view;
	public ImageView screenshotImage;
	/**
	 * Activity from the last setUIparameters call, kept so the background task can use it after
	 * that method has returned.
	 */
	Context appDetailCon;
	public ImageLoader imageLoader;
	/**
	 * Written by doInBackground and read by onPostExecute; it stays null when no lookup has run or
	 * the provider returned null.
	 */
	private CSEditorDetailsBean csEdiDetailBean=null;
	private String editorId;
	private int listSize;
	/**
	 * Count of thumbnail slots filled so far; a slot loads only while this is below the number of
	 * photo URLs. As a field, it keeps its value across calls on the same instance.
	 */
	int noOfImages; 
	/**
	 * Held in a field because onPostExecute fills it after the editor lookup finishes.
	 */
	private ImageView revwrImage;
	
	public AppDetailUI(View mainLayout)
	{
		this.view=mainLayout;
	}
	
	
    /**
     * position must be a valid index into appBeanList, whose elements are cast to ApplicationBean.
     * context must be an Activity that also implements View.OnClickListener, or the casts when
     * wiring the review layouts throw ClassCastException.
     */
    public void setUIparameters(List appBeanList, int position, final Activity context)
    {
    	this.appDetailCon = context;
    	float floatRating;
    	imageLoader=ImageLoader.getIMAGELOADER(context);
    	final ApplicationBean appBean = (ApplicationBean)appBeanList.get(position);
    	revwrImage=(ImageView)view.findViewById(R.id.RevwrImage);
		TableRow row=(TableRow)view.findViewById(R.id.TableRow01);
		TextView appDtl = (TextView)view.findViewById(R.id.AppDetail);
    	ImageView appImg = (ImageView)view.findViewById(R.id.AppImage);
    	TextView appNam = (TextView)view.findViewById(R.id.AppName);
    	TextView cmpnyName = (TextView)view.findViewById(R.id.CompanyName);
    	LinearLayout ratingLayout=(LinearLayout)view.findViewById(R.id.LayRatInner);
    	RatingBar r = (RatingBar)view.findViewById(R.id.appDetailRatingBar1);
    	RatingBar editor_rating=(RatingBar)view.findViewById(R.id.ratingImage);
    	TextView revwrName = (TextView)view.findViewById(R.id.RevwrName);
    	TextView reviewNmbr = (TextView)view.findViewById(R.id.ReviewNmbr);
    	TextView csReviewDetails = (TextView)view.findViewById(R.id.csReviewDetails);
    	TextView date = (TextView)view.findViewById(R.id.date);
    	
    	final ImageView screenShot1 = (ImageView)view.findViewById(R.id.screen1);
    	final ImageView screenShot2 = (ImageView)view.findViewById(R.id.screen2);
    	final ImageView screenShot3 = (ImageView)view.findViewById(R.id.screen3);
    	final ImageView screenShot4 = (ImageView)view.findViewById(R.id.screen4);
    	LinearLayout layoutReview = (LinearLayout)view.findViewById(R.id.LayoutReview);
    	// The tags "reviewClick" and "appReview" let the Activity's single onClick tell the two
    	// layouts apart.
    	layoutReview.setTag("reviewClick");
    	layoutReview.setOnClickListener((View.OnClickListener)context);
    	
    	LinearLayout appReview = (LinearLayout)view.findViewById(R.id.MoreReview);
    	appReview.setTag("appReview");
    	appReview.setOnClickListener((View.OnClickListener)context);
    	
    	appImg.setTag(appBean.getSmallImage());
    	imageLoader.displayImage(appBean.getSmallImage(), context,appImg);
    	
    	screenshotImage=(ImageView)view.findViewById(R.id.img);
    	final Typeface arial = Typeface.createFromAsset(context.getAssets(), "arial.ttf");
    	
    	reviewNmbr.setText(appBean.getNumUsersRated());
    	
    	String rating=appBean.getAverageOverallRating();
		// A null rating shows zero stars; otherwise the trimmed string is parsed, so " 3.5"
		// becomes 3.5 and a non-numeric value throws NumberFormatException.
		if(rating!=null)
			floatRating=new Float(rating.trim());
		else
			floatRating=new Float(0.0);
		// Five stars in half-star steps; indicator mode makes the bar display-only.
		r.setNumStars(5);
		r.setRating(floatRating);
		r.setStepSize((float) 0.5);
		r.setIsIndicator(true);
    	
    	
    	appDtl.setTypeface(arial);
    	
    	final ArrayList<String> PhotoLinks = appBean.getPhotoURLS();
    	// A null or empty URL list hides the whole screenshot strip in the else branch.
    	if(PhotoLinks!=null && PhotoLinks.size()>=1){
    		view.findViewById(R.id.LayoutScreenshot).setVisibility(View.VISIBLE);
    	// The four slots take URLs in order while noOfImages is below the list size, and a slot
    	// hides itself once the check fails. With three URLs and noOfImages at 0, slots 1 to 3
    	// load indices 0 to 2 and slot 4 is hidden.
    	if (noOfImages < PhotoLinks.size()){
    	    screenShot1.setTag(PhotoLinks.get(0));
   			imageLoader.displayImage(PhotoLinks.get(0),context, screenShot1); 
   			noOfImages++;
        }else{
	        	 screenShot1.setVisibility(View.GONE);
		 }
        
    	if (noOfImages < PhotoLinks.size()){
        	 screenShot2.setTag(PhotoLinks.get(1));
   			imageLoader.displayImage(PhotoLinks.get(1),context, screenShot2); 
   			noOfImages++;
    	} else {
        	 screenShot2.setVisibility(View.GONE);
	    }
        
    	if (noOfImages < PhotoLinks.size()){
    		 screenShot3.setTag(PhotoLinks.get(2));
    			imageLoader.displayImage(PhotoLinks.get(2),context, screenShot3);
    			noOfImages++;
        } else {
        	 screenShot3.setVisibility(View.GONE);
	    }
        
    	if (noOfImages < PhotoLinks.size()){
    		 screenShot4.setTag(PhotoLinks.get(3));
    			imageLoader.displayImage(PhotoLinks.get(3),context, screenShot4);
    			noOfImages++;
        } else {
        	 screenShot4.setVisibility(View.GONE);
	    }
        
        
    	// Each thumbnail click loads the URL at its own index into the large preview; a hidden
    	// slot gets no clicks.
    	screenShot1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String imgUrl =PhotoLinks.get(0);
				screenshotImage.setTag(imgUrl);
				imageLoader.displayImage(PhotoLinks.get(0),context, screenshotImage);	
				
		    	}
		  });    	
    	
    	screenShot2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String imgUrl =PhotoLinks.get(1);
				screenshotImage.setTag(imgUrl);
				imageLoader.displayImage(PhotoLinks.get(1),context, screenshotImage);	
				
		    	}
		    	
		  });
    	
    	screenShot3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String imgUrl =PhotoLinks.get(2);
				screenshotImage.setTag(imgUrl);
				imageLoader.displayImage(PhotoLinks.get(2),context, screenshotImage);	
				
		    	}
		    	
		  });
    	
    	screenShot4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String imgUrl =PhotoLinks.get(3);
				screenshotImage.setTag(imgUrl);
				imageLoader.displayImage(PhotoLinks.get(3),context, screenshotImage);	
				
		    	}
		  });
    	
		// The preview starts on the first screenshot, which the size check above guarantees
		// exists.
		screenshotImage.setTag(appBean.getPhotoURLS().get(0));
		imageLoader.displayImage(appBean.getPhotoURLS().get(0), context, screenshotImage);
    	}
    	else{
    		LinearLayout screenShotsLayout=(LinearLayout)view.findViewById(R.id.LayoutScreenshot);
    		screenShotsLayout.setVisibility(View.GONE);
    	}
    	
    	CSReviewBean csReviewBean = appBean.getCsReviewBean();
    	// Without a review bean the editor rating layout is hidden and no background lookup
    	// starts.
    	if(csReviewBean!=null){
    		
    		ratingLayout.setVisibility(View.VISIBLE);
    	    revwrName.setText(appBean.getCsReviewBean().getEditorName());
    	    date.setText(appBean.getCsReviewBean().getEditorDate());
    	    String editrating=csReviewBean.getEditorRatingId();
    	    // Same null-to-zero parsing as the average rating above.
    	    if(editrating!=null)
	    		floatRating=new Float(editrating.trim());
	    	else
	    		floatRating=new Float(0.0);
    	  editor_rating.setNumStars(5);
    	  editor_rating.setRating(floatRating);
    	  editor_rating.setStepSize((float) 0.5);
    	  editor_rating.setIsIndicator(true);
    	  // Saved for doInBackground, which runs after this method returns.
    	  editorId=appBean.getCsReviewBean().getEditorId();
    	    csReviewDetails.setText(appBean.getCsReviewBean().getEditorReviewText());
    	    csReviewDetails.setTypeface(arial);
    	    
    	}
    	else{
    		ratingLayout.setVisibility(View.GONE);
    	}
	  
	   int  index=position+1; 
	   int previous=position-1;
		
	   listSize=appBeanList.size();
    	
    	appNam.setText(appBean.getDisplayName());
    	
    	cmpnyName.setText(appBean.getDeveloperCompanyName());
    	
    	Typeface gothamrndbold = Typeface.createFromAsset(context.getAssets(), "gothamrndbold.ttf");
    	cmpnyName.setTypeface(gothamrndbold);

    	appDtl.setText(appBean.getLongDescription());

    	
    	// Started last, so editorId is already set when the background thread reads it.
    	if(csReviewBean!=null)
    		new csEditorsList_AT().execute();
		
    		
    }
  
	/**
	 * Fetches editor details on a background thread, then applies the picture on the UI thread in
	 * onPostExecute.
	 */
	private class csEditorsList_AT extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			// The result is passed through the csEdiDetailBean field rather than the task's return
			// value, which stays null.
			csEdiDetailBean=new CsEditorDetailsDataProvider().csEditorDetailsProvider(appDetailCon,editorId);
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			// Exceptions while showing the picture are caught and printed, so a failure here does
			// not propagate out of onPostExecute.
			try {
				if(csEdiDetailBean!=null){
					String editorPic=csEdiDetailBean.getEditorPictureURL();
					revwrImage.setTag(csEdiDetailBean.getEditorPictureURL());
	                imageLoader.displayImage(editorPic,(Activity)appDetailCon,revwrImage);
				}else{
					// With no editor details, the bundled cs_cust drawable is used as the reviewer
					// image background instead.
					revwrImage.setBackgroundResource(R.drawable.cs_cust);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
