/*
 * Declares an Activity subclass that adds no members of its own.
 */
package com.cs.scout.cseditor.activities;

import android.app.Activity;

public class CSEdits extends Activity{
}
