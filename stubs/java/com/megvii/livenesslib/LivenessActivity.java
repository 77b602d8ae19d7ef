// Stand-in for the Megvii liveness-detection screen (com.megvii.livenesslib, not served). No camera and no
// detection: it shows a prompt, draws its own view into a Bitmap, and finishes with RESULT_OK and the
// JPEG bytes of that Bitmap under "photo".
package com.megvii.livenesslib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class LivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("请正对屏幕，保持面部在取景框内");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        setContentView(view);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

        setResult(RESULT_OK, new Intent().putExtra("photo", out.toByteArray()));
        finish();
    }
}
