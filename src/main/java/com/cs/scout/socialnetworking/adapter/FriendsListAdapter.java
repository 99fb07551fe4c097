/*
 * Fills each fb_friend_row row from a list of FriendBean objects: the name, a picture loaded
 * through ImageLoader or a fallback icon, a selection checkbox and an alternating background.
 * Selection lives in checkedPositions, a list of the chosen beans that callers read or swap
 * through the getter and setter. getView reads it to restore each checkbox and changes it when the
 * user toggles one.
 */
package com.cs.scout.socialnetworking.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.socialnetworking.bean.FriendBean;
import com.cs.scout.utilities.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//adapter used to add friends list to custom rows
 public class FriendsListAdapter extends ArrayAdapter<FriendBean>{
	 
	 CheckBox chkFriend;
	 private List<FriendBean> items;
	 public Activity context;
	 private TextView textName;
	 private ImageView imagePic;
	 LayoutInflater layoutInflater;
	 /**
	  * Stores the selected beans themselves, not their indexes. FriendBean does not override
	  * equals, so contains and remove match by object identity with entries of items.
	  */
	 ArrayList<FriendBean> checkedPositions = new ArrayList<FriendBean>();
	 ImageLoader imageLoader;

	//colors used to set different color for adjacent list items 
	 private int[] colors = new int[] { R.drawable.bg_cel_dark,  R.drawable.bg_cell_light };

	public FriendsListAdapter(Activity contextFB,List<FriendBean> friends){
		super(contextFB, R.layout.fb_friend_row, friends);
		context=contextFB;
		items=friends;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=ImageLoader.getIMAGELOADER(contextFB);
	}
	
	public ArrayList<FriendBean> getCheckedPositions() {
		return checkedPositions;
	}

	/**
	 * The passed list is used as is, so later toggles change the caller's list too.
	 */
	public void setCheckedPositions(ArrayList<FriendBean> checkedPositions) {
		this.checkedPositions = checkedPositions;
	}

	@Override
	public View getView(final int position,View convertView,ViewGroup parent){
		View view=convertView;
		if(view==null){
			view = layoutInflater.inflate(R.layout.fb_friend_row, null);
		}

		view.setId(position);
		final FriendBean friBean = items.get(position);
		// When the bean is null, a recycled row keeps its previous content and only its background
		// is reset.
		if (friBean != null) {
			if(friBean.getFriendsName()!=null){
				textName = (TextView) view.findViewById(R.id.TextView01);			
				textName.setText(friBean.getFriendsName());
			}
			else
				textName = (TextView) view.findViewById(R.id.TextView01);

			if(friBean.getFriendPic()!=null){
				imagePic = (ImageView) view.findViewById(R.id.ImageView01);
				imagePic.setTag(friBean.getFriendPic());
				imageLoader.displayImage(friBean.getFriendPic(), context, imagePic);
			}
			else
			{
				imagePic = (ImageView) view.findViewById(R.id.ImageView01);
				imagePic.setImageResource(R.drawable.icon);
			}

			final CheckBox chkFriend = (CheckBox) view.findViewById(R.id.CheckBox_friends);
			chkFriend.setTag(position);
			// The listener is cleared before setChecked so that restoring a recycled row's state
			// does not fire the old row's listener and add or remove the wrong bean.
			chkFriend.setOnCheckedChangeListener(null);
			chkFriend.setChecked(checkedPositions.contains(items.get(position)));
			chkFriend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {		
					if(isChecked)
					{	
						// Guards against adding the same bean twice. The tag set above always
						// equals position, so both lookups reach the same bean.
						if(!checkedPositions.contains(items.get(position)))
							checkedPositions.add(items.get((Integer) buttonView.getTag()));	
					}
					else	
							checkedPositions.remove(items.get((Integer) buttonView.getTag()));				
				}
			});
		}
		// Alternates the two backgrounds: position 0 gets the dark cell, 1 the light one, 2 the
		// dark one again.
		int colorPos = position % colors.length;
		view.setBackgroundResource(colors[colorPos]);
		return view;
	}
}
