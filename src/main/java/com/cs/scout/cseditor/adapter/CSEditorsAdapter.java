/*
 * Binds each CsEditorBean in the list to a row that shows the editor's full name, expertise text
 * and picture, and reuses a recycled row when the list supplies one. The constructor loads two
 * typefaces from assets and gets the image loader once, and getView applies them to every row it
 * fills. Row clicks go to the hosting Activity. That Activity must implement View.OnClickListener,
 * and it can tell rows apart by the list position stored in each row's tag.
 */
package com.cs.scout.cseditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.bean.CSEditorDetailsBean;
import com.cs.scout.bean.CsEditorBean;
import com.cs.scout.utilities.ImageLoader;

import java.util.List;

public class CSEditorsAdapter extends ArrayAdapter<CsEditorBean> {

	public static final String LOG_CLASS = CSEditorsAdapter.class
			.getSimpleName();
	private Activity context;
	private List<CsEditorBean> items;
	private CSEditorDetailsBean csEditorsDeBean;
	private CsEditorBean csBean;
	private Typeface gRnMedium;
	private Typeface arialRegular;
	ImageLoader imageLoader;
	CSEditorDetailsBean detailsBean;
	private String editorId;

	private String editorID;

	private LayoutInflater inflator;

	private int[] colors = { R.drawable.bg_cel_dark, R.drawable.bg_cell_light };

	public CSEditorsAdapter(Activity context,
			List<CsEditorBean> editorsBeanList) {
		super(context, R.layout.cs_editors_row, editorsBeanList);

		this.context = context;
		// The typefaces are created here once rather than in getView, which runs for every row
		// that scrolls into view.
		this.gRnMedium = Typeface.createFromAsset(this.context.getAssets(),
				"gothamrndmedium.ttf");
		this.arialRegular = Typeface.createFromAsset(this.context.getAssets(),
				"arial.ttf");
		items = editorsBeanList;
		imageLoader = ImageLoader.getIMAGELOADER(context);
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {

			view = inflator.inflate(R.layout.cs_editors_row, null);
			view.setOnClickListener(null);
		}

		// For a null entry only the tag and click listener below are set, and the row's text and
		// image keep whatever they showed before.
		csBean = items.get(position);

		if (csBean != null) {
			TextView CSEditorName = (TextView) view
					.findViewById(R.id.CSEditorName);
			TextView CSEditorDesc = (TextView) view
					.findViewById(R.id.CSEditorDesc);
			ImageView editorImageView = (ImageView) view
					.findViewById(R.id.CSEditorImage);

			// String.valueOf and append both turn a null name part into the text "null". For
			// example, first name "Ann" and last name "Lee" give "Ann Lee".
			String name = (new StringBuilder(
					String.valueOf(csBean.getEditorFirstName())).append(" ")
					.append(csBean.getEditorLastName())).toString();

			CSEditorName.setText(name);
			CSEditorDesc.setText(csBean.getEditorExpertise());

			editorImageView.setTag(csBean.getEditorPictureURL());

			imageLoader.displayImage(csBean.getEditorPictureURL(), context,
					editorImageView);

			editorID = csBean.getEditorId();

			CSEditorName.setTypeface(gRnMedium);
			CSEditorDesc.setTypeface(arialRegular);

		}

		// The position tag is set on every call, recycled rows included, so the click listener
		// reads this row's current index and not the index the view was first inflated for.
		view.setTag(position);

		// the hosting activity handles row clicks
		view.setOnClickListener((View.OnClickListener) context);

		return view;
	}
}
