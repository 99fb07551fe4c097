package com.cs.scout;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Hosts the "surprise me" tab. The first child is the activity named by the extras
 * packageName + className; children swap the shown child through replaceContentView.
 */
public class SurpriseMeActivtiyGroup extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String className = getIntent().getStringExtra("className");
		String packageName = getIntent().getStringExtra("packageName");
		// The child id is the class name, so a child's back press that returns with the same id
		// and FLAG_ACTIVITY_REORDER_TO_FRONT shows this first child again with its state.
		Intent intent = new Intent().setClassName(this, packageName + className);
		replaceContentView(className, intent, 0);
	}

	/**
	 * Starts (or brings back) the child with the given id and shows its window in place of the
	 * current child.
	 */
	public void replaceContentView(String id, Intent intent, int flags) {
		intent.addFlags(flags);
		Window window = getLocalActivityManager().startActivity(id, intent);
		View view = window.getDecorView();
		setContentView(view);
	}

	/** Back goes to the shown child, which swaps back to its list or finishes the group. */
	@Override
	public void onBackPressed() {
		Activity current = getLocalActivityManager().getCurrentActivity();
		if (current != null) {
			current.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
}
