/*
 * Loads the Arial typeface from the app's assets once and hands that same Typeface to every caller
 * through a synchronized lazy singleton.
 */
package com.cs.scout.utilities;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Provide Typeface for applying different fonts.
 *
 */
public final class FontManager {

	private Context context;
	private Typeface typefaceArial;
	
	private static FontManager instance = null;
	
	/**
	 * Default Constructor - Private
	 */
	private FontManager(Context context) {
		super();
		
		this.typefaceArial = Typeface.createFromAsset(
						context.getAssets(), "arial.ttf");
		
	}
	
	/**
	 * Only the first call's context is used to load the font; later contexts are ignored.
	 */
	public synchronized static FontManager getInstance(Context context) {
		
		if (instance == null) {
			instance = new FontManager(context);
		}
		
		return instance;
	}
	
	public Typeface getTypefaceArial() {
		return typefaceArial;
	}

}
