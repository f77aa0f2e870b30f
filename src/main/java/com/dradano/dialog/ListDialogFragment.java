/*
 * Shows the strings from ListDialogData as an AlertDialog item list and passes the tapped row's
 * index to the data's DialogListListener. setmDialogData must run before the dialog is created,
 * because onCreateDialog reads both the items and the listener from it.
 */
package com.dradano.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * FileName: ListDialogFragment
 * 单选列表对话框: a tap reports the row's position and closes the dialog.
 */
public class ListDialogFragment extends DialogFragment {
  private ListDialogData mDialogData;

  /**
   * Set this before showing the dialog.
   */
  public void setmDialogData(ListDialogData dialogData) {
    mDialogData = dialogData;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(getActivity())
            .setItems(mDialogData.getmItems(), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // which is the zero-based index into getmItems(); an AlertDialog built with
                // setItems closes itself after the tap.
                mDialogData.getDialogListListener().onItemClick(which);
              }
            })
            .create();
  }

  public interface DialogListListener {
    void onItemClick(int position);
  }
}
