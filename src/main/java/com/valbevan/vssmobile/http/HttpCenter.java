/*
 * Sends requests to the account server as JSON bodies built by JSONHelper, POSTed to the server
 * address plus "/" plus a method name such as "device.list". The address is read from a properties
 * resource and cached in a static field. Every call goes through post, which turns any exception
 * or non-200 reply into "". Callers either return that text as is, parse a device array from it,
 * or use postForState to read the integer "state", where an unparsable reply becomes
 * STATE_NETWORK_ERROR.
 */
package com.valbevan.vssmobile.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.PushConfig;
import com.valbevan.vssmobile.entity.RegisterDevice;
import com.valbevan.vssmobile.entity.RegisterUser;
import com.valbevan.vssmobile.utils.JSONHelper;

/**
 * 云账号服务器：把JSONHelper生成的JSON提交到 <服务器>/<方法>，返回服务器的应答（网络不通时返回""）
 */
public class HttpCenter {
	private static final String tag = "HttpCenter";
	/**
	 * In milliseconds, applied separately to connecting and to reading, so a stalled server fails
	 * a call after about 10 seconds in either phase.
	 */
	private static final int TIMEOUT = 10000;
	/** 网络或服务器错误时的状态 */
	private static final int STATE_NETWORK_ERROR = 1;
	/**
	 * Stays null until a load succeeds; a failed load leaves it null, so the next call reads the
	 * resource again.
	 */
	private static String server = null;

	/**
	 * Synchronized so threads making their first request at the same time load the properties only
	 * once.
	 */
	private static synchronized String getServer() {
		if (server == null) {
			try {
				Properties prop = new Properties();
				// The name has no leading slash, so the resource is looked up in this class's
				// package.
				prop.load(HttpCenter.class.getResourceAsStream("HttpCenter.properties"));
				server = prop.getProperty("SERVER");
			} catch (Exception e) {
				Log.e(tag, "Unable to read property file.");
			}
		}
		return server;
	}

	/**
	 * 提交请求，返回应答文本，失败时返回""
	 */
	private static String post(String method, String json) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(getServer() + "/" + method).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream os = conn.getOutputStream();
			os.write(json.getBytes("UTF-8"));
			os.close();
			// Reading the status completes the request; any other status, for example 500, drops
			// the body and yields "" just like a network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies until read reports end of stream; the whole reply is buffered in memory
			// before it is decoded.
			for (int n; (n = is.read(buffer)) > 0;) {
				bos.write(buffer, 0, n);
			}
			is.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			Log.e(tag, method + " failed: " + e);
			return "";
		} finally {
			// Runs on every path, including the early return for a non-200 status and the catch
			// branch.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 提交请求，返回应答中的state
	 */
	private static int postForState(String method, String json) {
		try {
			// An empty reply from a failed post makes the JSONObject constructor throw, as does a
			// reply without an integer "state", so both map to 1.
			return new JSONObject(post(method, json)).getInt("state");
		} catch (JSONException e) {
			return STATE_NETWORK_ERROR;
		}
	}

	public static String login(String loginname, String password) {
		return post("user.login", JSONHelper.generateLogin(loginname, password));
	}

	public static String registerUser(RegisterUser registerUser) {
		return post("user.register", JSONHelper.generateRegister(registerUser));
	}

	/**
	 * 账号下的设备列表（含该推送令牌的推送状态），从不返回null
	 */
	public static List<DeviceInfo> getUserDeviceList(String token, String pushtoken) {
		List<DeviceInfo> list = null;
		try {
			JSONObject json = new JSONObject(JSONHelper.generateGetDevice(token));
			// The push token is added on top of the generated request so the server can report
			// push status for that token.
			json.put("pushtoken", pushtoken);
			String result = post("device.list", json.toString());
			// Only a JSON array is parsed; an error object or "" leaves list null, which becomes
			// an empty list below.
			if (result.startsWith("[")) {
				list = JSONHelper.parseDevicelist(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list == null ? new ArrayList<DeviceInfo>() : list;
	}

	public static int addDevice(String token, String devicesn, String devicename, String password, int type) {
		return postForState("device.add", JSONHelper.generateAddDevice(token, devicesn, devicename, password, type));
	}

	public static int updateDevice(String token, DeviceInfo deviceInfo, int type) {
		return postForState("device.update", JSONHelper.generateUpdateDevice(token, deviceInfo, type));
	}

	public static int deleteDevice(String token, String devicesn) {
		return postForState("device.delete", JSONHelper.generateDeleteDevice(token, devicesn));
	}

	/**
	 * 注册或注销设备推送，method为 mobiledevice.registerEx 或 mobiledevice.unregisterEx
	 */
	public static int registerOrNotDevice(RegisterDevice device, List<String> devicesnlist, String method) {
		return postForState(method, JSONHelper.generateDeviceList(device, devicesnlist));
	}

	public static String downLoadConfig(String pushtoken, String token) {
		return post("mobiledevice.downloadConfig", JSONHelper.generateDownLoadConfig(pushtoken, token));
	}

	public static int upLoadConfig(String pushtoken, String token, PushConfig config) {
		return postForState("mobiledevice.uploadConfig", JSONHelper.generatePushConfig(pushtoken, token, config));
	}
}
