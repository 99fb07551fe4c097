/*
 * Empty activity whose onCreate only calls the superclass.
 */
package com.cs.scout.tvseries.activities;

import android.app.Activity;
import android.os.Bundle;

public class TVSeriesExperts extends Activity {	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
