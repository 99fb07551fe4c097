/*
 * Binds a list of book categories to rows that show each category's node name in a custom font.
 * Tapping a row records an analytics event, then asks the hosting activity group to replace its
 * content with BookList, passing the category's node id. The hosting activity's parent must be a
 * SurpriseMeActivtiyGroup for the tap to work.
 */
package com.cs.scout.books.adapters;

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
import com.cs.scout.bean.BookCategorySearchBean;
import com.cs.scout.books.activities.BookList;
import com.cs.scout.utilities.FlurryManager;

import java.util.ArrayList;
import java.util.List;

public class BookSurpriseMeCatAdapter extends ArrayAdapter<BookCategorySearchBean>{

	private final int[] colors = {R.drawable.bg_cell_light,R.drawable.bg_cel_dark};
	public transient Activity context = null;
	public transient LayoutInflater layoutInflater;
	private List<BookCategorySearchBean> items = new ArrayList<BookCategorySearchBean>();
	private static final String LIST_DETAIL="list";

	//Constructor
	public BookSurpriseMeCatAdapter(Activity contextAct,List<BookCategorySearchBean> list)
	{
		// The superclass receives the same list that is stored in items, so the count and the rows
		// come from one list.
		super(contextAct,R.layout.musiccategorysearchrow,list);

		this.context = contextAct;
		this.items = list;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent){
		View view = convertView;

		if(view == null){

			// A new row is inflated only when there is no recycled view to reuse.
			view = layoutInflater.inflate(R.layout.musiccategorysearchrow, null);
		}

		//Get the current category item.
		BookCategorySearchBean catBeanObj = (BookCategorySearchBean)items.get(position);
		if(catBeanObj !=null){
			TextView catName = (TextView)view.findViewById(R.id.TextCatName);
			catName.setText(catBeanObj.getNodeName());
			// The font is loaded from assets each time a row is bound.
			Typeface gothamrndmedium = Typeface.createFromAsset(context.getAssets(), "gothamrndmedium.ttf");
			catName.setTypeface(gothamrndmedium);
			// The row's tag holds its bean, so the click handler reads the category the row is
			// currently bound to, even after the view is recycled for another position.
			view.setTag(catBeanObj);
			view.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {

					FlurryManager.recordEvent(context, FlurryManager.bookCategory);	

					BookCategorySearchBean catBook = (BookCategorySearchBean)view.getTag();
					Intent intent = new Intent(context,BookList.class);
					// The node id goes in the "surpriseMe" extra. The cast on the next line throws
					// ClassCastException if the activity's parent is not a
					// SurpriseMeActivtiyGroup.
					intent.putExtra("surpriseMe", catBook.getNodeId());
					((SurpriseMeActivtiyGroup)context.getParent()).replaceContentView("BookList", intent,Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			});
		}
		return view;
	}
}
