/*
 * Reads AWS settings from AwsCredentials.properties beside this class: keys, table, bucket and
 * endpoints. It exposes them through getters on a shared instance that is created on first use.
 * hasCredentials is true only when the access key, secret key and table name are all present,
 * non-empty and not "CHANGEME"; the bucket and endpoints are not checked.
 */
package com.valbevan.vssmobile.s3;

import android.util.Log;

import java.util.Properties;

public class PropertyLoader {
    private static PropertyLoader instance = null;
    private boolean hasCredentials = false;
    private String accessKey = null;
    private String secretKey = null;
    private String tableName = null;
    private String bucketName = null;
    private String dynamoDBEndpoint = null;
    private String s3Endpoint = null;

    public PropertyLoader() {
        try {
            Properties prop = new Properties();
            // A relative resource name resolves against this class's package. Any failure is only
            // logged, leaving fields at their null defaults and hasCredentials false.
            prop.load(this.getClass().getResourceAsStream(
                    "AwsCredentials.properties"));
            accessKey = prop.getProperty("ACCESS_KEY_ID");
            secretKey = prop.getProperty("SECRET_KEY");
            tableName = prop.getProperty("TABLE_NAME");
            bucketName = prop.getProperty("BUCKET_NAME");
            dynamoDBEndpoint = prop.getProperty("DYNAMODB_ENDPOINT");
            s3Endpoint = prop.getProperty("S3_ENDPOINT");
            if (accessKey == null || accessKey.equals("")
                    || accessKey.equals("CHANGEME") || secretKey == null
                    || secretKey.equals("") || secretKey.equals("CHANGEME")
                    || tableName == null || tableName.equals("")
                    || tableName.equals("CHANGEME")) {
                hasCredentials=false;
            } else {
            	hasCredentials=true;
            }
        } catch (Exception ex) {
            Log.e("PropertyLoader", "Unable to read property file.");
        }
    }

    /**
     * The first call builds the instance and later calls return it, so the file is read once.
     */
    public static PropertyLoader getInstance() {
        if (instance == null) {
            instance = new PropertyLoader();
        }
        return instance;
    }

    public boolean hasCredentials() {
        return hasCredentials;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getTableName() {
        return tableName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getDynamoDBEndpoint() {
        return dynamoDBEndpoint;
    }

    public String getS3Endpoint() {
        return s3Endpoint;
    }
}
