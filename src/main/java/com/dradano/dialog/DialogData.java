package com.dradano.dialog;

import android.view.Gravity;

/**
 * Message and its gravity, read by the dialog fragments.
 */
public class DialogData {
  private String message;
  private int gravity = Gravity.CENTER;

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public int getGravity() {
    return gravity;
  }
}
