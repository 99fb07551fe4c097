/*
 * Backs a list or grid of app icons: for each position, the shared ImageLoader loads the
 * ApplicationBean's small image into the MyApp01 view of a starreviewedapps row. Rows are reused
 * through convertView, and getCount reads the same list that was handed to the superclass.
 */
package com.cs.scout.starusers.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.cs.scout.R;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.utilities.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StarUserMyAppsAdapter extends ArrayAdapter<ApplicationBean> {
  private Context context;
    private List<ApplicationBean> appList = new ArrayList<ApplicationBean>();

    private LayoutInflater layoutInflater;
   private ImageLoader imageLoader;
   private Activity activity;

    /**
     * Holds only the item of the most recent getView call; each call overwrites it for its
     * position.
     */
    private ApplicationBean installedApp;

    /**
     * textViewResourceId is ignored; the row layout is always starreviewedapps.
     */
    public StarUserMyAppsAdapter(Context con ,Activity act, int textViewResourceId,
            List<ApplicationBean> allAppList) {
        super(con, R.layout.starreviewedapps, allAppList);
        this.context=con;
        this.appList=allAppList;
        
       layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      imageLoader = ImageLoader.getIMAGELOADER(context);
      this.activity=act;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View v= convertView;
        
        installedApp = appList.get(position);
        if (v== null) {
           v   = layoutInflater.inflate(R.layout.starreviewedapps, null);
        }

        if (installedApp != null) {
        	// Find the view objects using their ID
        	ImageView img;

        	 img = (ImageView)v.findViewById(R.id.MyApp01);       
        	 if (img == null)
        	 {
        		 img = (ImageView)convertView;
        	 }
        	 
			// Set the data for each object
            imageLoader.displayImage(installedApp.getSmallImage(), activity,img);
			// For a non-null item, the image view is returned in place of the whole row.
			return img;
        }

		// If there is no element, just return the reference to the
		// empty view
        return v;
    }
    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so item ids cannot tell rows apart.
        return 0;
    }
}
