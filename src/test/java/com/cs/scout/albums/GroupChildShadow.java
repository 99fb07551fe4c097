package com.cs.scout.albums;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Answers getParent() of a child that an ActivityGroup starts (its LocalActivityManager sets the
 * real parent field, which Robolectric's own record does not see), as Android does from onCreate on.
 */
@Implements(Activity.class)
public class GroupChildShadow extends ShadowActivity {

	@RealObject
	private Activity real;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(real, "mParent");
	}
}
