/*
 * Stand-in for the Ping++ payment screen (billing; not served by any registry) that PayActivity
 * starts by component name "<package>.wxapi.WXPayEntryActivity" with the charge in extra
 * "com.pingplusplus.android.PaymentActivity.CHARGE". Written from PayActivity.onActivityResult,
 * not from vendor code. It never takes money: 确定 answers RESULT_OK with "pay_result" = answer
 * ("fail", with "error_msg" and "extra_msg"); 取消 or back answers RESULT_CANCELED.
 * ONLY TEST CODE (src/test) MAY SET answer, e.g. to "success"; app code never does.
 */
package com.dradano.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WXPayEntryActivity extends Activity {

    /** What 确定 answers as "pay_result". Only tests may set it (e.g. "success"). */
    public static String answer = "fail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView textView = new TextView(this);
        textView.setText("支付服务暂不可用，本次不会扣款");
        layout.addView(textView);
        Button buttonOk = new Button(this);
        buttonOk.setId(android.R.id.button1);
        buttonOk.setText("确定");
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("pay_result", answer);
                if (!"success".equals(answer)) {
                    data.putExtra("error_msg", "支付服务暂不可用");
                    data.putExtra("extra_msg", "");
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(buttonOk);
        Button buttonCancel = new Button(this);
        buttonCancel.setId(android.R.id.button2);
        buttonCancel.setText("取消");
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        layout.addView(buttonCancel);
        setContentView(layout);
    }
}
