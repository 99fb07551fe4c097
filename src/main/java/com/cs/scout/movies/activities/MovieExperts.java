/*
 * Activity that only runs the default onCreate and sets no layout.
 */
package com.cs.scout.movies.activities;

import android.app.Activity;
import android.os.Bundle;

public class MovieExperts extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
