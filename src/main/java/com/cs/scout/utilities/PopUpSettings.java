/*
 * Dims everything behind a dialog: sets its window's dim amount to 0.7, on a scale from 0 for none
 * to 1 for black, and turns dimming on.
 */
package com.cs.scout.utilities;

import android.app.Dialog;
import android.view.WindowManager;

public class PopUpSettings {

  public static void dimBackGround(Dialog dialog) {
    WindowManager.LayoutParams  lp = dialog.getWindow().getAttributes();
    lp.dimAmount=0.7f;
    dialog.getWindow().setAttributes(lp);
    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    
  }
}
