/*
 * Full-screen activity without a title bar that shows a five-star rating bar in half-star steps,
 * with confirm and cancel buttons. Confirm shows the rating string resource as a short toast and
 * closes the activity; cancel only closes it.
 */
package com.cs.scout.utilities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.Toast;

import com.cs.scout.R;

public class Rating extends Activity  implements OnRatingBarChangeListener{
	Button  conButton, canButton;
	private String userRateVal,packageName;
	public static final String LOG_CLASS= Rating.class.getName();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rating_bar);
		 conButton = (Button)findViewById(R.id.confirm);
		 canButton = (Button)findViewById(R.id.cancel);
		 
		 
		 RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		 ratingBar.setNumStars(5);
		 ratingBar.setStepSize((float) 0.5);
		 ratingBar.setOnRatingBarChangeListener(this);
		 // packName comes from the launching intent's extras. With no extras at all a fixed
		 // package name is used, while extras without that key leave it null.
		 Bundle bun = getIntent().getExtras();	
			if(bun != null){
				packageName = getIntent().getExtras().getString("packName");
			}else{
				packageName = "com.audiogalaxy";
			}
		
		 conButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String rating = getResources().getString(R.string.rating);
					Toast.makeText(Rating.this, rating, Toast.LENGTH_SHORT).show();
					finish();
				}
			});
			
			
			canButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					finish();
				}
			});
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Truncates toward zero, so half steps are dropped: 3.5 stars becomes 3 and is stored as
		// "3".
		int ratingValue = (int) rating;
		userRateVal = String.valueOf(ratingValue);
	}
}
