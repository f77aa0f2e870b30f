/*
 * Draws the "ENCODE_DATA" text as a 400x400 barcode in the format named by "ENCODE_FORMAT" using
 * ZXing, and shows the text itself above or beside it.
 */
package com.dradano.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 服务码二维码：action com.google.zxing.client.android.ENCODE，ENCODE_DATA 为文字，ENCODE_FORMAT 为码制
 */
public class MyEncodeActivity extends BaseSwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encode);
        String data = getIntent().getStringExtra("ENCODE_DATA");
        ((TextView) findViewById(R.id.tv_code)).setText(data);
        try {
            // BarcodeFormat.valueOf needs the exact enum constant name, for example "QR_CODE"; the
            // requested size is 400 by 400.
            BitMatrix matrix = new MultiFormatWriter().encode(data,
                    BarcodeFormat.valueOf(getIntent().getStringExtra("ENCODE_FORMAT")), 400, 400);
            // Pixels are laid out row by row, so module (x, y) lands at index y*width + x; at
            // width 400, (3, 2) is index 803.
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // ARGB_8888 keeps the fully opaque black and white int colours as they are.
            Bitmap bitmap = Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            ((ImageView) findViewById(R.id.iv_code)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding error the text still shows, while the image view keeps its layout
            // content.
            e.printStackTrace();
        }
    }
}
