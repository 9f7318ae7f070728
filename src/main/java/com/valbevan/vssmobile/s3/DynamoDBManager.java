/*
 * Static helpers for a DynamoDB alarm table whose name comes from PropertyLoader; each call takes
 * the client from MainActivity.clientManager. Items are keyed by the strings devicesn and
 * alarmtime. The list methods fetch one page of up to 5 items per request. A caller passes the
 * previous result's last evaluated key to continue, or null to start at the beginning. Scans
 * filter after reading, while queries use key conditions and return descending alarmtime. Most
 * methods catch service errors and return null.
 */
package com.valbevan.vssmobile.s3;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.AttributeValueUpdate;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.DeleteItemRequest;
import com.amazonaws.services.dynamodbv2.model.DeleteItemResult;
import com.amazonaws.services.dynamodbv2.model.DescribeTableRequest;
import com.amazonaws.services.dynamodbv2.model.DescribeTableResult;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.amazonaws.services.dynamodbv2.model.ResourceNotFoundException;
import com.amazonaws.services.dynamodbv2.model.ScanRequest;
import com.amazonaws.services.dynamodbv2.model.ScanResult;
import com.amazonaws.services.dynamodbv2.model.UpdateItemResult;
import com.valbevan.vssmobile.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamoDBManager {
    /**
     * Returns the table's DescribeTable status string, such as ACTIVE. It returns "" when the
     * table is missing, when the status is null, or after any other service error.
     */
    public static String getTableStatus() {
        String tableStatus = "";
   
        try {
        	AmazonDynamoDBClient ddb = MainActivity.clientManager.ddb();
            DescribeTableRequest request = new DescribeTableRequest()
                    .withTableName(PropertyLoader.getInstance().getTableName());
            DescribeTableResult result = ddb.describeTable(request);
            tableStatus = result.getTable().getTableStatus();
        } catch (ResourceNotFoundException e) {
            tableStatus = "";
        } catch (AmazonServiceException ex) {
            ex.printStackTrace();
        }
        return tableStatus == null ? "" : tableStatus;
    }
    
    /**
     * 查询表项按照时间段
     */
    public static ScanResult getListWithTime(String devicesn, String beginTime, String endTime, Map<String, AttributeValue> lastKeyEvaluated) {
    	AmazonDynamoDBClient ddb = MainActivity.clientManager.ddb();
        ScanRequest request = new ScanRequest();
        request.setTableName(PropertyLoader.getInstance().getTableName());
        // BETWEEN compares strings inclusively, so beginTime and endTime must use the same text
        // format as stored alarmtime values.
        Condition rangeCondition = new Condition()
        .withComparisonOperator(ComparisonOperator.BETWEEN)
        .withAttributeValueList(new AttributeValue().withS(beginTime), new AttributeValue().withS(endTime));
        Condition condition = new Condition()
        .withComparisonOperator(ComparisonOperator.EQ)
        .withAttributeValueList(new AttributeValue().withS(devicesn));
        Map<String, Condition> scanFilter = new HashMap<String, Condition>();
        scanFilter.put("alarmtime", rangeCondition);
        scanFilter.put("devicesn", condition);
        request.setScanFilter(scanFilter);
        // On a scan the limit caps items read, not matches, because the filter applies after
        // reading. A page can therefore hold fewer than 5 items, or none, while a last evaluated
        // key is still returned.
        request.withLimit(5);
        request.withExclusiveStartKey(lastKeyEvaluated);
        ScanResult result = null;
        try {
        	result = ddb.scan(request);
        } catch (AmazonServiceException ex) {
            ex.printStackTrace();
        }
        return result;
    }
    
    /**
     * 查询所有表项
     */
    public static ScanResult getList(Map<String, AttributeValue> lastKeyEvaluated, List<String> listP2P) {
    	AmazonDynamoDBClient ddb = MainActivity.clientManager.ddb();
        Condition condition = new Condition();
        List<AttributeValue> list=new ArrayList<AttributeValue>();
        // Each id becomes one string value of the IN condition, in list order.
        for(int i=0;i<listP2P.size();i++){
        	AttributeValue av=new AttributeValue();
        	av.withS(listP2P.get(i));
        	list.add(av);
        }
        condition.withComparisonOperator(ComparisonOperator.IN)
        .withAttributeValueList(list);
        // 按设备过滤条件扫描表项
        Map<String, Condition> scanFilter = new HashMap<String, Condition>();
        scanFilter.put("devicesn", condition);
        ScanRequest request = new ScanRequest();
        request.withTableName(PropertyLoader.getInstance().getTableName());
        request.setScanFilter(scanFilter);
        request.withLimit(5);
        request.withExclusiveStartKey(lastKeyEvaluated);
        ScanResult result=null;
        try {
        	result=ddb.scan(request);
        } catch (AmazonServiceException ex) {
            ex.printStackTrace();
        }
        return result;
    }
    
    /**
     * 删除操作
     */
    public static DeleteItemResult deleteItem(String alarmtime, String devicesn) {
    	AmazonDynamoDBClient ddb = MainActivity.clientManager.ddb();
        Map<String, AttributeValue> deleteKey = new HashMap<String, AttributeValue>();
        deleteKey.put("alarmtime", new AttributeValue().withS(alarmtime));
        deleteKey.put("devicesn", new AttributeValue().withS(devicesn));
        DeleteItemRequest deleteRequest = new DeleteItemRequest()
                .withTableName(PropertyLoader.getInstance().getTableName())
                .withKey(deleteKey);
        return ddb.deleteItem(deleteRequest);
    }
    
    /**
     * 查询表项按照Device SN
     */
    public static QueryResult getListByDevice(Map<String, AttributeValue> lastKeyEvaluated, String devicesn) {
    	AmazonDynamoDBClient ddb = MainActivity.clientManager.ddb();
        Condition deviceCondition = new Condition();
        deviceCondition.withComparisonOperator(ComparisonOperator.EQ)
		.withAttributeValueList(new AttributeValue().withS(devicesn));
        Map<String, Condition> filter = new HashMap<String, Condition>();
        filter.put("devicesn", deviceCondition);
        QueryRequest request = new QueryRequest();
        request.withTableName(PropertyLoader.getInstance().getTableName());
        request.withKeyConditions(filter);
        // false reverses the key order, so pages run from the highest alarmtime down.
        request.setScanIndexForward(false);
        request.withLimit(5);
        request.withExclusiveStartKey(lastKeyEvaluated);
        QueryResult result=null;
        try {
        	result=ddb.query(request);
        } catch (AmazonServiceException ex) {
            ex.printStackTrace();
        }
        return result;
    }
    
    /**
     * 查询表项按照Device SN和时间段
     */
    public static QueryResult getListWithTimeByDevice(String devicesn, String beginTime, String endTime, Map<String, AttributeValue> lastKeyEvaluated) {
    	AmazonDynamoDBClient ddb = MainActivity.clientManager.ddb();
        QueryRequest request = new QueryRequest();
        request.setTableName(PropertyLoader.getInstance().getTableName());
        Condition rangeCondition = new Condition()
        .withComparisonOperator(ComparisonOperator.BETWEEN)
        .withAttributeValueList(new AttributeValue().withS(beginTime), new AttributeValue().withS(endTime));
        Condition deviceCondition = new Condition()
        .withComparisonOperator(ComparisonOperator.EQ)
        .withAttributeValueList(new AttributeValue().withS(devicesn));
        Map<String, Condition> filter = new HashMap<String, Condition>();
        // BETWEEN is allowed here because alarmtime is matched as the range key alongside the
        // devicesn equality.
        filter.put("alarmtime", rangeCondition);
        filter.put("devicesn", deviceCondition);
        request.withKeyConditions(filter);
        request.setScanIndexForward(false);
        request.withLimit(5);
        request.withExclusiveStartKey(lastKeyEvaluated);
        QueryResult result=null;
        try {
        	result=ddb.query(request);
        } catch (AmazonServiceException ex) {
            ex.printStackTrace();
        }
        return result;
    }
    
    /**
     * 更新操作(参数:更新对象的设备ID+更新对象的时间即条目)
     */
    public static UpdateItemResult updateStatus(String devicesn,String alarmtime){
    	UpdateItemResult result=null;
    	AmazonDynamoDBClient ddb = MainActivity.clientManager.ddb();
        Map<String, AttributeValue> key = new HashMap<String, AttributeValue>();
        key.put("devicesn",new AttributeValue().withS(devicesn));
        key.put("alarmtime",new AttributeValue().withS(alarmtime));
        Map<String, AttributeValueUpdate> attributeUpdates = new HashMap<String, AttributeValueUpdate>();
        AttributeValueUpdate avu=new AttributeValueUpdate().withAction("PUT")
		.withValue(new AttributeValue().withN("1"));
        attributeUpdates.put("status", avu);
        try{
        	result=ddb.updateItem(PropertyLoader.getInstance().getTableName(), key, attributeUpdates);
        }
        catch (Exception e){
        	e.printStackTrace();
        }
        return result;
    }
    
}
