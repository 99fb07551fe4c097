/*
 * Lists the apps of one category and narrows them in two stages: a name filter over completeList
 * writes letterFiltered, then a price filter over letterFiltered writes priceLetterFil, the same
 * list the adapter was built on and the one getView reads. Each stage's publish step triggers the
 * next, and the last price choice is kept in currPriceFilter so name changes and outside refreshes
 * reapply it. When hasMoreResults is set, one extra trailing row is shown. Tapping a row opens
 * AppDetail with the filtered list and position; tapping the price button opens the app's market
 * URL and records a download activity.
 */
package com.cs.scout.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.dataproviders.RecordDataProvider;
import com.cs.scout.apprecomm.activities.AppDetail;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.utilities.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 
 * Creates custom adapter to populate the list of apps of a category
 * */
public class SearchedCategoryAppsAdapter extends ArrayAdapter<ApplicationBean> implements SectionIndexer{
	public final static String LOG_CLASS = SearchedCategoryAppsAdapter.class.getName();

    public Context context;
    public transient LayoutInflater layoutInflater ;
    
    /**
     * When true, getCount reports one extra row for the more-results view.
     */
    private boolean hasMoreResults;
    /**
     * Input of the name filter; refilled from priceLetterFil by notifyDataSetChangedfromOutside.
     */
    private List<ApplicationBean> completeList = new ArrayList<ApplicationBean>();
    /**
     * Output of the name filter and input of the price filter.
     */
    private List<ApplicationBean> letterFiltered = new ArrayList<ApplicationBean>();
	/**
	 * Same object as the constructor's list; the price filter rewrites it in place, and getView,
	 * getCount and the click handlers all read it.
	 */
	private ArrayList<ApplicationBean> priceLetterFil;

	private ApplicationBean appBeanObj;

    private final int[] colors = {R.drawable.bg_cell_light,R.drawable.bg_cel_dark};
	private Button appPrice;
	private Typeface gothamrndreg, gothamrndmedium;
	
	private Filter filter, pricefilter;
	
	public enum Price{
		free, paid, all
	}

	/**
	 * Last price filter applied; starts as all and is reapplied after every name filter or
	 * refresh.
	 */
	private String currPriceFilter = Price.all.name();
	
	private static final String LIST_DETAIL = "list";
	private static final String EXTRA_POSITION = "position";
	ImageLoader imageLoader;
	
	/** 
	 * Called to initialize the adapter.
	 * */
    public SearchedCategoryAppsAdapter(Context contextSec, List<ApplicationBean> list) {
     super(contextSec, R.layout.searchedcategoryappsrow, list);
     this.context = contextSec;
     this.imageLoader = ImageLoader.getIMAGELOADER(context);   
     // The cast requires the caller's list to be an ArrayList, otherwise construction fails with
     // ClassCastException.
     this.priceLetterFil = (ArrayList<ApplicationBean>) list;
     layoutInflater = (LayoutInflater) contextSec.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		gothamrndreg  = Typeface.createFromAsset(context.getAssets(), "gothamrndlight.ttf");   
	    gothamrndmedium  = Typeface.createFromAsset(context.getAssets(), "gothamrndmedium.ttf");
		}
        
        public boolean isHasMoreResults() {
			return hasMoreResults;
		}

		public void setHasMoreResults(boolean hasMoreResults) {
			this.hasMoreResults = hasMoreResults;
		}

		public List<ApplicationBean> getCompleteList() {
			return completeList;
		}

		public void setCompleteList(List<ApplicationBean> completeList) {
			this.completeList = completeList;
		}

	
		// Override notification such that adapter rebuilds previous price filter state.
		public void notifyDataSetChangedfromOutside() {
			// New data must already be in priceLetterFil, the constructor's list; both working
			// lists are rebuilt from it, so an earlier name filter is dropped while the saved
			// price filter is applied again.
			completeList.clear();
			letterFiltered.clear();
			completeList.addAll(this.priceLetterFil);
			letterFiltered.addAll(this.priceLetterFil);
			// Filter.filter runs asynchronously, so the notify below fires before the price result
			// arrives; PriceTypeFilter.publishResults notifies again.
			getpriceFilter().filter(currPriceFilter);
			notifyDataSetChanged();
		}

		public int getCount() {
			// For example, 20 items with hasMoreResults give 21 rows, index 20 being the
			// more-results row.
			return hasMoreResults?priceLetterFil.size()+1:priceLetterFil.size();
	}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
	  
			View view = convertView;
			// Backgrounds alternate by parity: position 3 gives colorPos 1, the dark cell.
			int colorPos = position % colors.length;
			
			// The more-results row is always inflated fresh and tagged so it can be told apart
			// when recycled.
			if(hasMoreResults && position == getCount()-1){
				view = layoutInflater.inflate(R.layout.more_result_search, null);
				view.setTag("moreresults");
				view.setBackgroundResource(colors[colorPos]);
	        }else {
				// A recycled more-results view has the wrong layout, so an app row is inflated in
				// its place.
				if (view == null  || (view.getTag() != null && view.getTag().equals("moreresults"))) {
					view = layoutInflater.inflate(R.layout.searchedcategoryappsrow, null);	
			        }
		        view.setOnClickListener(new View.OnClickListener() {
		  			public void onClick(View clickedView) {
		  			Intent intent = new Intent(context, AppDetail.class);
		  			// Sends the whole filtered list and the tapped index; position is final, so
		  			// each listener keeps its own row.
		  			intent.putExtra(LIST_DETAIL, priceLetterFil);
			  		intent.putExtra(EXTRA_POSITION, position);
			  	    context.startActivity(intent);
		  		}
		  	});
		  	
		  	
		  		appBeanObj = priceLetterFil.get(position);
		         if (appBeanObj!= null){
		        	 RatingBar r=(RatingBar)view.findViewById(R.id.ratingBar1);
		             ImageView appImage = (ImageView) view.findViewById(R.id.CatAppsImage);
		             appPrice = (Button) view.findViewById(R.id.btnPrice);
		             TextView userReview =(TextView)view.findViewById(R.id.reviews);
		             
		             String rating=appBeanObj.getAverageOverallRating();       
		             if(rating!= null){
		                 // new Float throws NumberFormatException for a non-numeric rating string;
		                 // a null rating leaves the bar as the recycled view had it.
		                 Float floatRating= new Float(rating);
		                 r.setNumStars(5);
		                 r.setRating(floatRating);
		                 r.setStepSize((float)0.5);
		                 r.setIsIndicator(true);
		             } 
		             appBeanObj.getPrice();
		             
		             TextView appName= (TextView) view.findViewById(R.id.TextCatAppName);       
		             appName.setText(appBeanObj.getDisplayName());
		             appName.setTypeface(gothamrndmedium);
		             TextView companyName= (TextView) view.findViewById(R.id.TextCompanyName);    
		             companyName.setText(appBeanObj.getDeveloperCompanyName());
		             companyName.setTypeface(gothamrndreg);
		    		 userReview.setText(appBeanObj.getNumUsersRated() );
		             appImage.setTag(appBeanObj.getSmallImage());
		             this.imageLoader.displayImage(appBeanObj.getSmallImage(), (Activity)context, appImage);
					appPrice.setText(appBeanObj.getPrice());
					  appPrice.setOnClickListener(new View.OnClickListener() {
					        public void onClick(View v) {
					        	v.setBackgroundResource(R.drawable.btn_smallgrey_on);
					        	// The app is looked up again by the captured position, reading
					        	// priceLetterFil at tap time.
					        	String url = priceLetterFil.get(position).getMarketUrl();
					      	  	if(url == null){
					      	  		url="http://default-apps.example/android-applications/"; // fallback when the app has no market url
					      	  	}
			           		  Intent intentMarketURL = new Intent(Intent.ACTION_VIEW);
			           		  intentMarketURL.setData(Uri.parse(url));
			           		  context.startActivity(intentMarketURL );

									if(appBeanObj.getPrice().equalsIgnoreCase("Free")){
						        		new RecordDataProvider().recordActivityProvider(SearchedCategoryAppsAdapter.this.context, "MOBILE_APP_DOWNLOAD");
						        	}else{
						        		new RecordDataProvider().recordActivityProvider(SearchedCategoryAppsAdapter.this.context, "MOBILE_APP_DOWNLOAD");
						        	}
					        }
					  });  
		         }
                view.setBackgroundResource(colors[colorPos]);
		         
	        }   
		        return view;
	        
		    
	}
	
	// Section indexing is not used; these are stubs.
	public int getPositionForSection(int section) {		
		return 0;
	}
	public int getSectionForPosition(int position) {
		return 0;
	}
	
	public Object[] getSections() {
		Object[] objectArray = null;
		return objectArray;
	}	
	
	/**
	 * Created on first use and reused, so the name filter and refreshes share one price filter.
	 */
	public Filter getpriceFilter(){
		
		if( pricefilter == null ){
			pricefilter = new PriceTypeFilter();
		}

		return pricefilter;		
	}


  	/**
  	 * Overrides ArrayAdapter's default filter, so filter(text) on this adapter runs NameFilter.
  	 */
  	public Filter getFilter(){
		
		if( filter == null ){
			filter = new NameFilter();
		}

		return filter;		
	}
    
	/**
	 * Filters Application name with the text entered in Search box.
	 * */
	private class NameFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Matching is a case-insensitive substring test: constraint "map" keeps "Maps Pro" and
			// "Roadmap".
			constraint = constraint.toString().toLowerCase();

			FilterResults result = new FilterResults();

			ArrayList<ApplicationBean> filt = new ArrayList<ApplicationBean>();

			ArrayList<ApplicationBean> lItems = new ArrayList<ApplicationBean>();

			synchronized (this){
				// Copies completeList so the loop, run by Filter on a worker thread, iterates a
				// snapshot.
				lItems.addAll(completeList);
			}
			if (constraint != null && constraint.toString().length() > 0){
				int l = lItems.size();

				for (int i = 0; i < l; i++){

					ApplicationBean appBeanlist = lItems.get(i);

						if (appBeanlist.getDisplayName().toLowerCase().contains(constraint))

							filt.add(appBeanlist);
				}
				result.count = filt.size();

				result.values = filt;

				return result;
			}else{
				synchronized (this){
					// An empty constraint returns completeList itself, not a copy, so every item
					// passes on to the price stage.
					result.values = completeList;
					result.count = completeList.size();

					return result;
				}

			}


		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread; the name result becomes the price filter's input, and
			// reapplying currPriceFilter keeps the free or paid choice while the search text
			// changes.
			letterFiltered.clear();
			letterFiltered.addAll((ArrayList<ApplicationBean>) results.values);
			getpriceFilter().filter(currPriceFilter);
			notifyDataSetChanged();

		}

	}

	/**
	 * Filters applications by price type (free, paid or all).
	 * */
	private class PriceTypeFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Any constraint other than free, paid or all, compared ignoring case, leaves filt
			// empty and currPriceFilter unchanged, giving an empty list.
			constraint = constraint.toString().toLowerCase();

			FilterResults result = new FilterResults();

			ArrayList<ApplicationBean> filt = new ArrayList<ApplicationBean>();

			ArrayList<ApplicationBean> allItems = new ArrayList<ApplicationBean>();

			synchronized (this){
				allItems.addAll(letterFiltered);
			}
			// Free means a price text equal to "free" in any case; paid is every other price. For
			// prices "Free", "FREE" and "1.99", free keeps the first two and paid keeps "1.99".
			if (constraint != null && constraint.toString().equalsIgnoreCase("free")){
				currPriceFilter = Price.free.name();
				int l = allItems.size();

				for (int count = 0; count < l; count++){

					ApplicationBean appFreeList = allItems.get(count);
					if(appFreeList.getPrice().equalsIgnoreCase("free")){
						filt.add(appFreeList);
					}
				}
				result.count = filt.size();
				result.values = filt; 
			} 
			else if (constraint != null && constraint.toString().equalsIgnoreCase("paid")){
				currPriceFilter = Price.paid.name();
				int l = allItems.size();

				for (int count = 0; count < l; count++){

					ApplicationBean appPaidList = allItems.get(count);
					if(!appPaidList.getPrice().equalsIgnoreCase("free")){
						filt.add(appPaidList);
					}
				}
			}
			else if (constraint != null && constraint.toString().equalsIgnoreCase("all")){
				currPriceFilter =Price.all.name();
				filt.addAll(allItems);
			}			
			// Sets the count for every branch, including paid, which does not set it itself.
			result.count = filt.size();
			
			result.values = filt;

			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			
			// Clearing and refilling the backing list in place is what makes getView and getCount
			// show the filtered items.
			priceLetterFil.clear();
			 priceLetterFil.addAll((ArrayList<ApplicationBean>) results.values);
					 // TextNoResults shows only when the result is empty, and menu is made visible
					 // after any price filtering; both lookups need the context to be an Activity
					 // holding those views.
					 if(priceLetterFil != null && !priceLetterFil.isEmpty() ){
							((Activity) context).findViewById(R.id.TextNoResults).setVisibility(View.GONE);	
						 }else{ 
								((Activity) context).findViewById(R.id.TextNoResults).setVisibility(View.VISIBLE);	
						 }						
					 ((Activity) context).findViewById(R.id.menu).setVisibility(View.VISIBLE);
					 
					  notifyDataSetChanged();
	
}

	}
	
}
