// Stand-in for the native MP4 writer library (libMp4Enc): it writes the frames it is given, as they
// are, to the file it is told.
package com.valbevan.vssmobile.decoder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Mp4Enc {
    public static long handle = 1;
    private static OutputStream out;

    public static synchronized int startwrite(long h, String path) {
        try {
            out = new FileOutputStream(path);
            return 0;
        } catch (IOException e) {
            out = null;
            return -1;
        }
    }

    public static synchronized int stop(long h) {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            return -1;
        } finally {
            out = null;
        }
        return 0;
    }

    public static int SetCodecType(long h, int codec) {
        return 0;
    }

    public static int SetVideoFrameRate(long h, int rate) {
        return 0;
    }

    public static int SetVideoSize(long h, int width, int height) {
        return 0;
    }

    public static synchronized int InsertVideoBuffer(long h, byte[] frame, int len) {
        if (out == null) {
            return -1;
        }
        try {
            out.write(frame, 0, len);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
