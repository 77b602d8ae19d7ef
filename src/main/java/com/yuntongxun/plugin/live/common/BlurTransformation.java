/*
 * A Glide transformation that reads every pixel of the source and box-blurs it in two passes. The
 * horizontal pass writes into a scratch buffer and the vertical pass writes back into the first
 * array. The result is copied into a pooled or new ARGB_8888 bitmap of the source size; outWidth
 * and outHeight are not used. getId includes the radius, so each radius gets its own cache key.
 */
package com.yuntongxun.plugin.live.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that blurs the image (a box blur of the given radius, run horizontally then
 * vertically), used behind the user's card.
 */
public class BlurTransformation extends BitmapTransformation {

    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        int[] pixels = new int[w * h];
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] pass = new int[w * h];
        // Horizontal pass: each of the h rows has w pixels one index apart, and rows start w
        // apart.
        blur(pixels, pass, w, h, 1, w);
        // Vertical pass: each of the w columns has h pixels w indices apart, and columns start 1
        // apart.
        blur(pass, pixels, h, w, w, 1);
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Averages each pixel with its neighbours within the radius along one direction. */
    private void blur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so n shrinks there. With radius 2, pixel 0
                // averages 3 neighbours (0 to 2) while an inner pixel averages 5. Radius 0 copies
                // the input unchanged.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each channel is averaged with integer division (truncating) and packed back into
                // ARGB order.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public String getId() {
        return getClass().getName() + radius;
    }
}
