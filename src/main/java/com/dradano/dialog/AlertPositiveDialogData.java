/*
 * Holds the settings for the single-button alert. On top of the message and gravity it inherits
 * from DialogData, it carries the listener run on a tap and the button's label.
 */
package com.dradano.dialog;

/**
 * FileName: AlertPositiveDialogData
 */

public class AlertPositiveDialogData extends DialogData {
  private AlertPositiveDialogFragment.AlertDialogListener alertDialogListener;
  /**
   * Default label, shown on the button unless setButtonStrPositive replaces it.
   */
  private String buttonStrPositive = "确定";

  public AlertPositiveDialogFragment.AlertDialogListener getAlertDialogListener() {
    return alertDialogListener;
  }

  public void setAlertDialogListener(AlertPositiveDialogFragment.AlertDialogListener alertDialogListener) {
    this.alertDialogListener = alertDialogListener;
  }

  public String getButtonStrPositive() {
    return buttonStrPositive;
  }

  public void setButtonStrPositive(String buttonStrPositive) {
    this.buttonStrPositive = buttonStrPositive;
  }

}
