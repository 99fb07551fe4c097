/*
 * Binds each CSReviewBean in the list to a review row showing reviewer name, date, grade and
 * review text, with the editor picture loaded through ImageLoader or a placeholder drawable. The
 * constructor caches the activity, inflater, shared ImageLoader and an Arial typeface so that
 * getView can reuse them for every row. Each row stores its position as a tag, and a click
 * listener reads that tag back to find the review and open CSEditorReviewedApp for its editor.
 */
package com.cs.scout.apprecomm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.bean.CSReviewBean;
import com.cs.scout.cseditor.activities.CSEditorReviewedApp;
import com.cs.scout.utilities.ImageLoader;

import java.util.List;

/**
 * This is the adapter for displaying all apps reviews by cs and all users (social networking)
 */
public class AppReviewAdapter extends ArrayAdapter<CSReviewBean>{	
	private Activity activity;
	private List<CSReviewBean> items;
	private LayoutInflater inflatedLayout;
	private Typeface arial;
	private ImageLoader imageLoader;
	
	/*
	 * Row background drawables.
	 * colors[0] is the dark one
	 * colors[1] is the light one
	 */
	private int[] colors = new int[] {R.drawable.bg_cel_dark, R.drawable.bg_cell_light};

	/*
	 * The constructor initialize the needed variable
	 * initialize arial style font used for displaying reviews
	 */
	public AppReviewAdapter(Activity context, List<CSReviewBean> listOfReviews) {
		// The superclass holds the same list object as items, so the row count and getView index
		// the same data.
		super(context, R.layout.recommendedappsrow,listOfReviews);
    	activity = context;
    	imageLoader = ImageLoader.getIMAGELOADER(activity);
    	items = listOfReviews;
    	inflatedLayout = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// Loaded once here and then applied to the review text of every row in getView.
    	arial = Typeface.createFromAsset(context.getAssets(), "arial.ttf");
	}

	public View getView(int position, View convertView, ViewGroup parent)
    {  
		// A recycled row is reused as it is, and a new reviewrow view is inflated only when none
		// is offered, so every field below must be set again for each position or it keeps another
		// review's data.
		View viewHolder =convertView;		
        if (viewHolder== null){
        	viewHolder= inflatedLayout.inflate(R.layout.reviewrow, null);
        }
        TextView revwrName = (TextView) viewHolder.findViewById(R.id.RevwrName);
        TextView csReviewDetails	   = (TextView) viewHolder.findViewById(R.id.csReviewDetails);
        TextView csReviewDate	   = (TextView) viewHolder.findViewById(R.id.date);
        ImageView editorPic	  = (ImageView)viewHolder.findViewById(R.id.RevwrImage);
        TextView editorGrade 	  = (TextView)viewHolder.findViewById(R.id.AppEditor);
        // The click listener uses this position tag to find the review, so a recycled view's click
        // follows the position it was last bound to.
        viewHolder.setTag(position);
        CSReviewBean review = items.get(position);
        if (review !=null){
	        editorGrade.setText(review.getEditorGrade());
	        // Customer reviews always show the cs_cust placeholder, and editor reviews show the
	        // picture at their URL when one is set or the same placeholder otherwise.
	        if (!review.isCustomerReview()){
		        if (review.getEditorPictureURL() != null){
		        	editorPic.setTag(review.getEditorPictureURL());
		        	imageLoader.displayImage(review.getEditorPictureURL(),activity, editorPic);
		        }else
		        {    	
		        	editorPic.setImageResource(R.drawable.cs_cust);
		        }
	        }
	        else
	        {    	
	        	editorPic.setImageResource(R.drawable.cs_cust);
	        }
	        revwrName.setText(review.getEditorName());
	        csReviewDate.setText(review.getReviewDate());
	        csReviewDetails.setText(review.getEditorReviewText());
	        csReviewDetails.setTypeface(arial);
	        
	      //Adding an Onclick listener to the review, so when clicked the editor's reviewed apps screen is opened
	        viewHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Rows whose review is missing or has no editor id ignore clicks.
					CSReviewBean clicked = items.get((Integer) v.getTag());
					if(clicked != null && clicked.getEditorId() != null){
						Intent intent = new Intent(activity, CSEditorReviewedApp.class);
						// The editor id is passed under the "editorId" extra key, so the opened
						// screen must read it under that name.
						intent.putExtra("editorId", items.get((Integer) v.getTag()).getEditorId());
						activity.startActivity(intent);
					}

				}
			});    
        } else {
	        // A null entry clears every text, the picture and the listener, so a recycled row
	        // keeps no content or click action from the review it showed before.
	        editorGrade.setText("");
	        revwrName.setText("");
	        csReviewDate.setText("");
	        csReviewDetails.setText("");
	        editorPic.setTag(null);
	        editorPic.setImageDrawable(null);
	        viewHolder.setOnClickListener(null);
        }
        return viewHolder;
    }
}
