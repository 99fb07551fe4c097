/*
 * Displays the web page named in the URL intent extra in a WebView with JavaScript enabled. Link
 * taps load in the same view, the back key finishes the activity, and onDestroy unbinds the
 * layout's drawables and removes its child views.
 */
package com.cs.scout.starusers.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.scout.R;
import com.cs.scout.utilities.GeneralUtilities;

public class StarUserView extends Activity{
	
	private WebView discussions;
	String url;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staruserview);
		url= getIntent().getStringExtra("URL");
		discussions = (WebView) findViewById(R.id.discussionThreads);
		discussions.getSettings().setJavaScriptEnabled(true);
	    discussions.loadUrl(url);
	    // Link taps are loaded back into this WebView instead of being handed to another app.
	    discussions.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
	}
	
	@Override
	protected void onPause()
    {
        super.onPause();
    }
	@Override
    protected void onStop()
    {
        super.onStop();
    }
	@Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (findViewById(R.id.staruserview_main) != null)
        {
                GeneralUtilities.unbindDrawables(findViewById(R.id.staruserview_main), this);
        }
        // After the drawables are unbound, the root's children are also detached, but only if the
        // root is a ViewGroup.
        View view = findViewById(R.id.staruserview_main);
        if (view instanceof ViewGroup)
        {
                ((ViewGroup) view).removeAllViews();
        }
    }
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		boolean retVal;
		
		// Back always closes this screen; it does not step back through the WebView's page
		// history.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			retVal = true;
		}
		else
		{
			retVal = super.onKeyDown(keyCode, msg);
		}		
		return retVal;
	}

}
