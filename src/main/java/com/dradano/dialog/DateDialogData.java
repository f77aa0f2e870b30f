/*
 * Extends the single-button dialog data with a date string and a DateDialogFragment listener. A
 * date dialog can then carry its current value and callback alongside the message and button
 * label.
 */
package com.dradano.dialog;

public class DateDialogData extends AlertPositiveDialogData {
  private DateDialogFragment.DateDialogListener dateDialogListener;
  private String date;

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public DateDialogFragment.DateDialogListener getDateDialogListener() {
    return dateDialogListener;
  }

  public void setDateDialogListener(DateDialogFragment.DateDialogListener dateDialogListener) {
    this.dateDialogListener = dateDialogListener;
  }
}
