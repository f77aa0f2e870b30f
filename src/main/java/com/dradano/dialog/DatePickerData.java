/*
 * Carries the same fields as DateDialogData: the single-button dialog data plus a date string and
 * a DateDialogFragment listener, kept as plain getters and setters.
 */
package com.dradano.dialog;

public class DatePickerData extends AlertPositiveDialogData {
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
