package com.dradano.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * FileName: DatePickerFragment
 * 日期选择: starts at the data's date ("yyyy-MM-dd"; today when it has none) and reports the
 * picked date in the same form.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
  private static final String FORMAT = "yyyy-MM-dd";
  private DatePickerData mDialogData;

  /**
   * Set this before showing the dialog.
   */
  public void setmDialogData(DatePickerData dialogData) {
    mDialogData = dialogData;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Calendar calendar = Calendar.getInstance();
    try {
      calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(mDialogData.getDate()));
    } catch (Exception e) {
      // No or unreadable date: start at today.
    }
    return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
  }

  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    Calendar calendar = Calendar.getInstance();
    calendar.set(year, monthOfYear, dayOfMonth);
    mDialogData.getDateDialogListener().onPositiveListener(
            new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime()));
  }
}
