/*
 * Loads the h265sdk native library once, when the class initialises, and exposes its functions as
 * static native methods that take int handles and byte buffers.
 */
package com.example.h265sdk;

public class H265Sdk
{
    static
    {
        try 
        {
            System.loadLibrary("h265sdk");
        } catch (UnsatisfiedLinkError e) {
            System.out.println("loadLibrary(H265sdk)," + e.getMessage());
        }
    }
    
    public static native int H265Unit(int handler);
    public static native int H265Init(int width, int height, int b_filter);
    public static native int H265ToYuv(int handler, byte[] h265data, int h265size, byte[]yuvdata);
    public static native int H265ToYuvTest(byte[] h265data, byte[]yuvdata);
    
}
