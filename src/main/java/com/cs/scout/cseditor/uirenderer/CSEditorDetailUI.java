package com.cs.scout.cseditor.uirenderer;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.bean.CSEditorDetailsBean;
import com.cs.scout.utilities.ImageLoader;

import java.util.List;

/**
 * Fills the editor detail layout with the data of a CSEditorDetailsBean.
 */

public class CSEditorDetailUI{

	public ImageView screenshotImage;
	public  ImageLoader	imageLoader;
	public View view;
	public CSEditorDetailUI(View mainLayout) {
		view = mainLayout;
	}
	
	/**
	 * method  takes three parameter one is list of CSEditorDetailsBean another one is position of list 
	 * and last parameter is context of the following class.. 
	 * @param csEditorBeanList
	 * @param position
	 * @param context
	 */
	public void setUIparameters(List csEditorBeanList,int position,Activity  context){
		// position must be a valid index and the element must be a CSEditorDetailsBean, otherwise
		// get or the cast throws.
		CSEditorDetailsBean csEditorsBean = (CSEditorDetailsBean)csEditorBeanList.get(position);
		TextView csEditorName = (TextView)view.findViewById(R.id.CSEditorName);
		TextView csEditorExpertise = (TextView)view.findViewById(R.id.CSEditorExpertise);
		ImageView csEditorImage = (ImageView)view.findViewById(R.id.CSEditorImage);
		TextView csEditorDesc = (TextView)view.findViewById(R.id.CSEditorDesc);
		imageLoader = ImageLoader.getIMAGELOADER(context);
		// The tag is set before displayImage so it already holds this URL when the loader receives
		// the view.
		csEditorImage.setTag(csEditorsBean.getEditorPictureURL());
		imageLoader.displayImage(csEditorsBean.getEditorPictureURL(), context, csEditorImage);
		
		// arial.ttf must be in the assets, and the font is loaded again on every call. Only the
		// name uses it.
		Typeface arial = Typeface.createFromAsset(context.getAssets(), "arial.ttf");
		csEditorName.setTypeface(arial);
		
		// Only the first name is shown.
		csEditorName.setText(csEditorsBean.getEditorfirstName());
		csEditorDesc.setText(csEditorsBean.getEditorSummary());
		csEditorExpertise.setText(csEditorsBean.getEditorExpertise()); 
	}
	
}
