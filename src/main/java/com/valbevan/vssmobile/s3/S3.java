/*
 * Fetches event images from an S3 bucket. One shared client is built lazily from PropertyLoader's
 * access key, secret key and endpoint, with path-style addressing. getDataForObject uses that
 * client and the configured bucket name to read an object and decode its bytes into a Bitmap.
 */
package com.valbevan.vssmobile.s3;

import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

/**
 * 事件图片存放在S3的存储桶中
 */
public class S3 {
    private static AmazonS3Client s3 = null;

    /**
     * Synchronized so that two threads making the first call at once still build only one client.
     * Every later call returns the cached client unchanged.
     */
    private static synchronized AmazonS3Client s3() {
        if (s3 == null) {
            PropertyLoader loader = PropertyLoader.getInstance();
            s3 = new AmazonS3Client(new BasicAWSCredentials(loader.getAccessKey(), loader.getSecretKey()));
            s3.setEndpoint(loader.getS3Endpoint());
            s3.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
        }
        return s3;
    }

    /**
     * 读取图片，失败时返回null
     */
    public static Bitmap getDataForObject(String key) {
        try {
            InputStream in = s3().getObject(PropertyLoader.getInstance().getBucketName(), key).getObjectContent();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
