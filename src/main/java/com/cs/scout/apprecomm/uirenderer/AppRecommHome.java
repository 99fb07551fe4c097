/*
 * Binds one recommendation card, either from the ApplicationBean at a list position or from an
 * AppPackBean whose first associated app supplies the company, rating count, icon and star rating.
 * Both overloads read the first name stored under "shLoginDtls" and append it to the layout's
 * recommendation text. Both also tag the details button, with "details" or "apppackDetails", so
 * the two card kinds can be told apart. The fields keep the context, list and position from the
 * last single-app binding, and the image loader is fetched anew in each overload.
 */
package com.cs.scout.apprecomm.uirenderer;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.activities.CSAppTabActivity;
import com.cs.scout.bean.AppPackBean;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.ImageLoader;

import java.util.List;

public class AppRecommHome {
	public static final String TAG = AppRecommHome.class.getName();
	private List<ApplicationBean> appRecommList;
	private Context csAppContext;

	private int listPosition;
	ImageLoader imageLoader=null;
		 
		 /**
		  * position must index list. The rating string is passed straight to new Float, so a null
		  * rating throws NullPointerException and a non-numeric one throws NumberFormatException.
		  */
		 public void setUIparameters(View v,List<ApplicationBean> list,CSAppTabActivity context,int position)
	     {
		 	csAppContext=context;
		    listPosition=position;
	    	appRecommList=list;
	    	
	    	imageLoader=ImageLoader.getIMAGELOADER(context);
	    	RatingBar r=(RatingBar)v.findViewById(R.id.ratingBar1);
			String rating=list.get(position).getAverageOverallRating();
			Float floatRating=new Float(rating);
			r.setNumStars(5);
			r.setRating(floatRating);
			r.setStepSize((float) 0.5);
			r.setIsIndicator(true);
			
			
			Typeface gothamrndmedium = Typeface.createFromAsset(context.getAssets(), "gothamrndmedium.ttf");
			Typeface gothamrndbold = Typeface.createFromAsset(context.getAssets(), "gothamrndbold.ttf");
			Typeface arial = Typeface.createFromAsset(context.getAssets(), "arial.ttf");
			Typeface gouthamBook=Typeface.createFromAsset(context.getAssets(), "gothamrndbook.ttf");
			
			
			  TextView appName = (TextView )v.findViewById(R.id.AppName);
		      ImageView image1 = (ImageView)v.findViewById(R.id.AppImage);
		      TextView companyname = (TextView )v.findViewById(R.id.CompanyName);
		      TextView ratingsText = (TextView )v.findViewById(R.id.ratingsText);
		     
		    
		     TextView RecomStrip = (TextView )v.findViewById(R.id.Recommendation);
		     SharedPrefrences sh= new SharedPrefrences();
			 
			// The text is appended to whatever the view already holds, giving its current text
			// plus " for " and the name, or plus " for You" when no name is stored.
			String userName=sh.readStringPreferences(context, "shLoginDtls", "firstName", null);
		     if(userName!=null)
		    	 RecomStrip.setText(RecomStrip.getText().toString()+ " for "+userName);
		     else
		    	RecomStrip.setText(RecomStrip.getText().toString()+ " for"+ " You"); 
		     TextView byName = (TextView )v.findViewById(R.id.By);
		     RecomStrip.setTypeface(gouthamBook);
		     byName.setTypeface(gouthamBook);
			
		      Button bttnDetails= (Button) v.findViewById(R.id.btnDetails);
		      
		      TextView priceBtn = (TextView) v.findViewById(R.id.btnFree);
		         
		      priceBtn.setText(list.get(position).getPrice());
		      priceBtn.setTypeface(gothamrndbold);
		      
		     
		      appName.setText(list.get(position).getDisplayName());
		      // Sets the stub drawable before the icon request is made.
		      image1.setImageResource(R.drawable.stub);
		      companyname.setText(list.get(position).getDeveloperCompanyName());
		      // The rating count text is set only when non-null, although its typeface is applied
		      // again further down in either case.
		      if(list.get(position).getNumUsersRated()!=null){
		    	  
		    	  ratingsText.setText(list.get(position).getNumUsersRated());  
		      		ratingsText.setTypeface(gothamrndbold);
		      }
		      
		      
		      image1.setTag(list.get(position).getSmallImage());
		      imageLoader.displayImage(list.get(position).getSmallImage(), context, image1);
		      
		      
		      
		      appName.setTypeface(gothamrndmedium);
	  		  companyname.setTypeface(gothamrndbold);
	  		  ratingsText.setTypeface(gothamrndbold);
			  // Replaces the details button's id with the list position, so the position can be
			  // read back from the view's id.
			  bttnDetails.setId(listPosition);
			  bttnDetails.setTag("details");
			  priceBtn.setTag("price");
		      
		 
	     }
		 
		 /**
		  * Requires at least one associated app; every get(0) on an empty list throws
		  * IndexOutOfBoundsException. The price button is hidden for packs.
		  */
		 public void setUIparameters(View viewInflated,AppPackBean appPackBean,CSAppTabActivity context)
		 {
	        ImageView appImage = null;
	        TextView compnyName = null; 
			 Typeface gouthamBook=Typeface.createFromAsset(context.getAssets(), "gothamrndbook.ttf");
			 
			 viewInflated.findViewById(R.id.btnFree).setVisibility(View.GONE);
			 
				TextView appName=(TextView)viewInflated.findViewById(R.id.AppName);
				appName.setText(appPackBean.getDisplayName());
				TextView RecomStrip = (TextView )viewInflated.findViewById(R.id.Recommendation);
			     SharedPrefrences sh= new SharedPrefrences();
				 
				String userName=sh.readStringPreferences(context, "shLoginDtls", "firstName", null);
			     // Only the name case appends here; without a stored name the recommendation text
			     // is left unchanged.
			     if(userName!=null)
			    	 RecomStrip.setText(RecomStrip.getText().toString()+ " for "+userName);
			  
			     RecomStrip.setTypeface(gouthamBook);
				    	  
				compnyName = (TextView)viewInflated.findViewById(R.id.CompanyName);
				
				compnyName.setText(appPackBean.getAssociatedApps().get(0).getDeveloperCompanyName());	
				TextView ratingsTxt=(TextView)viewInflated.findViewById(R.id.ratingsText);
				ratingsTxt.setText(appPackBean.getAssociatedApps().get(0).getNumUsersRated());
				appImage=(ImageView)viewInflated.findViewById(R.id.AppImage);
				appImage.setTag(appPackBean.getAssociatedApps().get(0).getSmallImage());
				// Fetched here as well, because this overload may run without the single-app one
				// ever setting the field.
				imageLoader=ImageLoader.getIMAGELOADER(context);
				imageLoader.displayImage(appPackBean.getAssociatedApps().get(0).getSmallImage(), context,(ImageView)viewInflated.findViewById(R.id.AppImage));
				Button bttnDetails=(Button) viewInflated.findViewById(R.id.btnDetails);
				
				
				bttnDetails.setTag("apppackDetails");
				 
				 RatingBar r=(RatingBar)viewInflated.findViewById(R.id.ratingBar1);
					String rating=appPackBean.getAssociatedApps().get(0).getAverageOverallRating();
					// Same unchecked parse as the single-app card, so a null or non-numeric rating
					// throws.
					Float floatRating=new Float(rating);
					r.setNumStars(5);
					r.setRating(floatRating);
					r.setStepSize((float)0.5);
					r.setIsIndicator(true);
		      
		 }

}
