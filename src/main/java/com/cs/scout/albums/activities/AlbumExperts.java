/*
 * Screen that only runs the base onCreate and sets no content.
 */
package com.cs.scout.albums.activities;

import android.app.Activity;
import android.os.Bundle;

public class AlbumExperts extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
