/*
 * Activity that only runs the base onCreate, setting no content view.
 */
package com.cs.scout.albums.activities;

import android.app.Activity;
import android.os.Bundle;

public class Packs extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
