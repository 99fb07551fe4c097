/*
 * Backs a list of notifications with rows inflated from the notification_list layout. Each getView
 * call reuses or inflates a row, takes the item at that position from the list passed in, and
 * fills the row's image visibility, time and text from that bean.
 */
package com.cs.scout.notification.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.bean.NotificationBean;
import com.cs.scout.utilities.GeneralUtilities;

import java.util.List;

public class NotificationAdapter extends ArrayAdapter<NotificationBean> {
	public Activity context;
	public LayoutInflater inflatedLayout;

	/**
	 * These view and bean fields are overwritten on every getView call with the row being bound,
	 * so they hold nothing between rows.
	 */
	public NotificationBean notificationBean;
	private TextView notifyText;
	private ImageView notifyImage;
	private TextView notifyTime;
	private int[] colors = { 0, 0xFFFFFF };
    private List<NotificationBean> items;

	public NotificationAdapter(Activity context, List<NotificationBean> items) {
		super(context, R.layout.notification_list, items);
		this.context = context;
        this.items = items;
		inflatedLayout = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View notificationview = convertView;// view to returned
		if (notificationview == null) {
			notificationview = inflatedLayout.inflate(
					R.layout.notification_list, null);
		}
		// A no-op listener is installed so that a tap on the row is handled here and does nothing.
		notificationview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Consumes clicks on the row without doing anything
			}
		});
		notificationBean = items.get(position);
		notifyImage = (ImageView) notificationview
				.findViewById(R.id.notifyImage);
		notifyTime = (TextView) notificationview.findViewById(R.id.NotifyTime);
				
		if (notificationBean != null) {
			// Only presence is checked: the image view is shown for any non-null URL, but no image
			// is loaded into it here.
			if (notificationBean.getPhotoURL() == null) {
				notifyImage.setVisibility(View.GONE);
			} else {
				notifyImage.setVisibility(View.VISIBLE);
			}
			if (notificationBean.getStatusDate() != null) {
				String Date = null;
				// The stored status date string is formatted by GeneralUtilities.convertDate
				// before it is displayed.
				Date = GeneralUtilities.convertDate(notificationBean
						.getStatusDate());
				notifyTime.setText(Date);
			}
			notifyText = (TextView) notificationview
					.findViewById(R.id.NotifyText);
			notifyText.setText(notificationBean.getNotificationText());
		}
		return notificationview;
	}
}
