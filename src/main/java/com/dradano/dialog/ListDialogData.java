package com.dradano.dialog;

/**
 * The rows of a ListDialogFragment and the listener told which one was tapped.
 */
public class ListDialogData extends DialogData {
  private String[] mItems;
  private ListDialogFragment.DialogListListener dialogListListener;

  public String[] getmItems() {
    return mItems;
  }

  public void setmItems(String[] items) {
    mItems = items;
  }

  public ListDialogFragment.DialogListListener getDialogListListener() {
    return dialogListListener;
  }

  public void setDialogListListener(ListDialogFragment.DialogListListener dialogListListener) {
    this.dialogListListener = dialogListListener;
  }
}
