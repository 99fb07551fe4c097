/*
 * Builds one row per category showing its genre name. A tap on a row opens the `Movies` screen
 * inside the parent activity group, passing the genre id as the "surpriseMe" extra. `items` is the
 * same list handed to `ArrayAdapter`, so changes the owner makes to it show after
 * `notifyDataSetChanged`.
 */
package com.cs.scout.movies.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.SurpriseMeActivtiyGroup;
import com.cs.scout.bean.CategorySearchBean;
import com.cs.scout.movies.activities.Movies;
import com.cs.scout.utilities.FlurryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to display the Category Name in ListView
 *
 */
public class MovieSearchCatAdapter extends ArrayAdapter<CategorySearchBean> {
		
		private static final String	LIST_DETAIL	="list";
		private	final	int[]	colors	=new int[]{R.drawable.bg_cell_light,R.drawable.bg_cel_dark};
		private	List<CategorySearchBean> items=new ArrayList<CategorySearchBean>();
		public transient	Activity context;
		public transient LayoutInflater layoutInflater;

		public MovieSearchCatAdapter(Activity contextAct, List<CategorySearchBean> list) {
			super(contextAct, R.layout.musiccategorysearchrow,list);
			this.context	= contextAct;
			// Keeps the caller's list rather than a copy, so `getView` reads the same entries
			// `ArrayAdapter` counts.
			this.items = list;
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		/**
		 * getView method to display the genre names 
		 */
		@Override
		public View	getView(int position,View	convertView,ViewGroup	parent)
		{
			
				
				View rowView = convertView;
				// Recycled rows are reused and only inflated when the list has none to offer.
				if(rowView == null){
				
					rowView = layoutInflater.inflate(	R.layout.musiccategorysearchrow, null);
				}
				final CategorySearchBean catBeanObj = items.get(position);
				if(catBeanObj != null){
					TextView catName = (TextView)rowView.findViewById(R.id.TextCatName);
					catName.setText(catBeanObj.getGenreName());
		     		// The font is loaded from assets each time a row is bound.
		     		Typeface gothamrndmedium = Typeface.createFromAsset(context.getAssets(), "gothamrndmedium.ttf");
		     		catName.setTypeface(gothamrndmedium);
					// The bean is stored on the row so the click handler reads the one currently
					// shown, which matters because recycled rows are rebound to other positions.
					rowView.setTag(catBeanObj);
					rowView.setOnClickListener(new	View.OnClickListener()	{
						@Override
						public	void	onClick(View v)	{							
						      FlurryManager.recordEvent(context, FlurryManager.movieCategory);
							 CategorySearchBean catBeanObj	=(CategorySearchBean)	v.getTag();
							   Intent intent	=new	Intent(context,	Movies.class);
							   intent.putExtra("surpriseMe", catBeanObj.getGenreId());
							   // Requires the hosting activity's parent to be a
							   // `SurpriseMeActivtiyGroup`, and any other parent type throws
							   // `ClassCastException` on click.
							   SurpriseMeActivtiyGroup parentActivity	=(SurpriseMeActivtiyGroup)	context.getParent();
								// Swaps the group's content to `Movies` under the "Movies" id,
								// with `FLAG_ACTIVITY_CLEAR_TOP`.
								parentActivity.replaceContentView("Movies",	intent,	Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}});
				
				}
			
				return rowView;
		}

		
			}
