/*
 * Shows a title-less progress dialog whose message and text gravity come from a DialogData. That
 * data must be set through setmDialogData before the view is created, since initView reads it
 * without a null check. Touching outside the dialog does not close it.
 */
package com.dradano.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dradano.R;

/**
 * FileName: ProgressDialogFragment
 */

public class ProgressDialogFragment extends DialogFragment {
  private TextView mTextViewMsg;

  private DialogData mDialogData;

  public void setmDialogData(DialogData dialogData) {
    mDialogData = dialogData;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(R.style.dialog_theme, R.style.dialog_theme);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View view = inflater.inflate(R.layout.dialog_progress, container);
    initView(view);
    // The flag goes on the dialog object that already exists when onCreateView runs, so a tap
    // outside leaves the progress message up.
    getDialog().setCanceledOnTouchOutside(false);
    return view;
  }

  private void initView(View view) {
    mTextViewMsg = (TextView) view.findViewById(R.id.tv_msg);
    mTextViewMsg.setText(mDialogData.getMessage());
    mTextViewMsg.setGravity(mDialogData.getGravity());
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }
}
