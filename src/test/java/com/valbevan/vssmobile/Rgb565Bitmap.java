package com.valbevan.vssmobile;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLegacyBitmap;

import android.graphics.Bitmap;

/**
 * The host's part: Robolectric's legacy Bitmap copies pixels from a buffer only for 4-byte pixels, where
 * Android copies RGB_565 too, as the app's players do with each decoded frame. This shadow (set in
 * robolectric.properties) adds RGB_565 and leaves everything else to Robolectric.
 */
@Implements(Bitmap.class)
public class Rgb565Bitmap extends ShadowLegacyBitmap {
    @RealObject
    private Bitmap bitmap;

    @Override
    @Implementation
    protected void copyPixelsFromBuffer(Buffer src) {
        // Only RGB_565 is handled here; every other config keeps Robolectric's behaviour.
        if (bitmap.getConfig() != Bitmap.Config.RGB_565) {
            super.copyPixelsFromBuffer(src);
            return;
        }
        ByteBuffer bytes = (ByteBuffer) src;
        int[] colors = new int[bitmap.getWidth() * bitmap.getHeight()];
        for (int i = 0; i < colors.length; i++) {
            // Two bytes per pixel, low byte first, read by absolute index; the buffer's position
            // is ignored.
            int v = (bytes.get(2 * i) & 0xff) | (bytes.get(2 * i + 1) & 0xff) << 8;
            // Shifts 5/6/5 bits up to 8 and leaves the low bits zero: 0xF800 gives 0xFFF80000, and
            // white 0xFFFF gives 0xFFF8FCF8.
            colors[i] = 0xff000000 | (v >> 11 & 0x1f) << 19 | (v >> 5 & 0x3f) << 10 | (v & 0x1f) << 3;
        }
        bitmap.setPixels(colors, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
