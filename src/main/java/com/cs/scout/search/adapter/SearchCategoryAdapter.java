/*
 * Binds a list of category beans to rows of the searchcategoryrow layout, each showing the
 * category icon through the shared ImageLoader and the category name in the gothamrndmedium font.
 * Tapping a row looks its bean up by the row's id and opens SearchedCategoryApps with that bean as
 * a Serializable extra.
 */
package com.cs.scout.search.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.search.activities.SearchedCategoryApps;
import com.cs.scout.search.bean.CategoryBean;
import com.cs.scout.utilities.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchCategoryAdapter extends ArrayAdapter<CategoryBean>  {
	
	/**
	 * Intent extra key under which the tapped CategoryBean is passed to SearchedCategoryApps.
	 */
	private static final String LIST_DETAIL = "list";
	private List<CategoryBean> items;
	public ImageLoader imageLoader;
    public transient Activity context;
    public transient LayoutInflater layoutInflater ;
    private final int[] colors = {R.drawable.bg_cell_light,R.drawable.bg_cel_dark};

    
	public SearchCategoryAdapter(Activity contextAct, List<CategoryBean> list) {
		super(contextAct, R.layout.searchcategoryrow, list);
		this.imageLoader = ImageLoader.getIMAGELOADER(contextAct);
        items = new ArrayList<CategoryBean>();
		this.context=contextAct;
		// The ArrayList built just above is replaced here, so items ends up as the same list
		// object handed to ArrayAdapter, and click lookups see the adapter's own data.
		this.items = list;  
		layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) 
        {
            view = layoutInflater.inflate(R.layout.searchcategoryrow, null);
        }
        // the row id carries its position for the click handler
        view.setId(position);
        view.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View clickedView) {
				Intent intent = new Intent(context, SearchedCategoryApps.class);
				// The cast throws ClassCastException at tap time if the bean does not implement
				// Serializable.
				intent.putExtra(LIST_DETAIL, (Serializable)items.get(clickedView.getId()));
				context.startActivity(intent);
			}
		});
        
        CategoryBean catBeanObj= items.get(position);
        // A null entry skips all binding, so a recycled view keeps the icon and name it showed
        // before.
        if (catBeanObj != null){           
            ImageView catImage = (ImageView) view.findViewById(R.id.CatImageView);
                // The tag records which icon URL this possibly recycled image view is now bound
                // to.
                catImage.setTag(catBeanObj.getIconURL());
                this.imageLoader.displayImage(catBeanObj.getIconURL(), context, catImage);

            TextView catName = (TextView) view.findViewById(R.id.TextCatName);
                catName.setText(catBeanObj.getCategoryName());
                Typeface gothamrndmedium  = Typeface.createFromAsset(context.getAssets(), "gothamrndmedium.ttf");
                catName.setTypeface(gothamrndmedium);
        }
        return view;
    }

}
