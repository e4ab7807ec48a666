/*
 * Displays a bitmap passed in the bitmap extra. A tap on it passes the same bitmap to
 * ImageShowBigActivity under bitmap_big.
 */
package com.SydaRia.Chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.SydaRia.Chat.R;

public class ImageShowActivity extends BaseActivity {

    private ImageView iv_sm_imageView;
    private Bitmap bitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showimage);
        iv_sm_imageView = (ImageView) findViewById(R.id.iv_sm_imageView);
        Intent intent = getIntent();
        if (intent != null) {
            //显示传入的图片
            bitmap = intent.getParcelableExtra("bitmap");
            iv_sm_imageView.setImageBitmap(bitmap);
        }
        iv_sm_imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImageShowActivity.this, ImageShowBigActivity.class);
                // The bitmap is parcelled into the new intent under the key that
                // ImageShowBigActivity reads.
                intent.putExtra("bitmap_big",bitmap);
                startActivity(intent);
            }
        });
    }

    public void back(View view) {
        finish();
    }
}
