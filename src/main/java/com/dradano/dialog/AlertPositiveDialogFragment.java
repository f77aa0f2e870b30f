/*
 * Shows a title-less dialog with a message and one confirm button, all configured from an
 * AlertPositiveDialogData. The caller must pass the data through setmDialogData before the view is
 * created, because initView reads the message, gravity, label and listener from it without checks.
 * Tapping the button runs the data's listener first and then dismisses the dialog.
 */
package com.dradano.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dradano.R;

/**
 * FileName: AlertPositiveDialogFragment
 * 只有一个确定 按钮的AlertDialog
 */

public class AlertPositiveDialogFragment extends DialogFragment {
  private AlertPositiveDialogData mDialogData;
  private Button mButtonPositive;
  private TextView mTextViewMsg;

  public void setmDialogData(AlertPositiveDialogData dialogData) {
    mDialogData = dialogData;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Removing the title bar has to happen before the dialog's content is shown, so it is
    // requested first during view creation.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View view = inflater.inflate(R.layout.dialog_alert_positive, container);
    initView(view);
    return view;
  }

  private void initView(View view) {

    mTextViewMsg = (TextView) view.findViewById(R.id.alert_dialog_text);
    mTextViewMsg.setText(mDialogData.getMessage());
    mTextViewMsg.setGravity(mDialogData.getGravity());
    mButtonPositive = (Button) view.findViewById(R.id.dialog_confirm);
    mButtonPositive.setText(mDialogData.getButtonStrPositive());
    mButtonPositive.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mDialogData.getAlertDialogListener().onPositiveListener();
        dismiss();
      }
    });
  }

  public interface AlertDialogListener {
    void onPositiveListener();

  }
}
