/*
 * Creates one DynamoDB client per manager on first use, from the access key, secret key and
 * endpoint given by PropertyLoader; ddb() is synchronized so concurrent first calls build it only
 * once.
 */
package com.valbevan.vssmobile.s3;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

/**
 * DynamoDB客户端：密钥和地址来自AwsCredentials.properties
 */
public class AmazonClientManager {
    private AmazonDynamoDBClient ddb = null;

    public synchronized AmazonDynamoDBClient ddb() {
        if (ddb == null) {
            PropertyLoader loader = PropertyLoader.getInstance();
            ddb = new AmazonDynamoDBClient(new BasicAWSCredentials(loader.getAccessKey(), loader.getSecretKey()));
            ddb.setEndpoint(loader.getDynamoDBEndpoint());
        }
        return ddb;
    }
}
