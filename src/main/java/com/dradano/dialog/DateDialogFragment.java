package com.dradano.dialog;

import android.support.v4.app.DialogFragment;

/**
 * FileName: DateDialogFragment
 * Holds the listener that the date dialogs (DatePickerFragment) report the picked date to.
 */
public class DateDialogFragment extends DialogFragment {

  /**
   * @param date the picked date as "yyyy-MM-dd"
   */
  public interface DateDialogListener {
    void onPositiveListener(String date);
  }
}
