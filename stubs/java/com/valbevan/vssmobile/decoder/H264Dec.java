// Stand-in for the native H.264 decoder library (libH264Dec). The simulated devices of the Zlvss
// stand-in send frames as a start code, the marker 'Z', the width and height (2 bytes each, big endian)
// and the picture as RGB565; "decoding" hands those pixels on with their size.
package com.valbevan.vssmobile.decoder;

import java.util.concurrent.atomic.AtomicLong;

public class H264Dec {
    public static final int HEADER = 9;
    private static final AtomicLong handles = new AtomicLong();

    public static long InitDecoder() {
        return handles.incrementAndGet();
    }

    public static int UninitDecoder(long handle) {
        return 0;
    }

    /** Decodes one frame into out (RGB565); param[2], param[3] = width, height. Returns > 0 for a picture. */
    public static int DecoderNalV2(long handle, byte[] data, int len, int width, int height, int isP2P, int[] param,
            byte[] out) {
        if (handle <= 0 || data == null || len < HEADER || data[4] != 'Z') {
            return 0;
        }
        int w = ((data[5] & 0xff) << 8) | (data[6] & 0xff);
        int h = ((data[7] & 0xff) << 8) | (data[8] & 0xff);
        int size = w * h * 2;
        if (size <= 0 || len < HEADER + size || out.length < size) {
            return 0;
        }
        System.arraycopy(data, HEADER, out, 0, size);
        param[2] = w;
        param[3] = h;
        return size;
    }
}
