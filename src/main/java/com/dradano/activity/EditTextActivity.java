/*
 * Single-field editor: the caller sets the starting text and the length limit through extras, and
 * reads the trimmed result in onActivityResult.
 */
package com.dradano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.helper.T;

/**
 * Edits one text ("intent_old_text", at most "intent_length" characters) and returns it as
 * "intent_result".
 */
public class EditTextActivity extends BaseSwipeActivity {
    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        mEditText = (EditText) findViewById(R.id.et);
        // Without "intent_length" the limit is 20 characters; the filter also applies to the
        // setText call below, so a longer old text is cut to the limit.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getIntent().getIntExtra("intent_length", 20))});
        mEditText.setText(getIntent().getStringExtra("intent_old_text"));
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String text = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            T.showToash("请输入内容");
            return;
        }
        // Only non-empty trimmed text is returned; leaving with back ends the activity with
        // RESULT_CANCELED and no data.
        setResult(RESULT_OK, new Intent().putExtra("intent_result", text));
        finish();
    }
}
