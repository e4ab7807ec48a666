/*
 * Shows the bitmap from the bitmap_big extra enlarged three times in each direction, and closes
 * when the image is tapped.
 */
package com.SydaRia.Chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.SydaRia.Chat.R;

public class ImageShowBigActivity extends BaseActivity {

    private ImageView iv_sm_imageViewBig;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showimage_big);
        iv_sm_imageViewBig = (ImageView) findViewById(R.id.iv_sm_imageViewBig);
        Intent intent = getIntent();
        if (intent != null) {
            //显示放大的图片
            bitmap = intent.getParcelableExtra("bitmap_big");
            Log.i("test","bitmap_big:"+bitmap);
            Matrix m=new Matrix();
            // Scales both axes by 3, so a 100 by 80 bitmap becomes 300 by 240, nine times as many
            // pixels.
            m.postScale(3,3); //长和宽放大缩小的比例
            // The filter flag true smooths the enlarged pixels. A new scaled bitmap is created and
            // shown, separate from the one in the extra.
            Bitmap bit=Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),m,true);
            iv_sm_imageViewBig.setImageBitmap(bit);
        }
        // Keeps the activity open when a touch lands outside its window, so only a tap on the
        // image closes it.
        setFinishOnTouchOutside(false);//触摸屏幕不返回
        iv_sm_imageViewBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
