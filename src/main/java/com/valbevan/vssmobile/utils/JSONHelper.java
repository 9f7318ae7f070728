/*
 * Builds request JSON text from entity objects and plain arguments, and parses two kinds of
 * response text back into entities. Each generate method fills a JSONStringer or JSONObject with a
 * fixed set of keys and returns its text; if a JSONException is caught it prints the stack trace
 * and returns an empty string instead. parseDownLoadConfig and parseDevicelist read a numeric
 * "state" field and treat 0 as success, returning null for any other state or any parse failure,
 * so callers cannot tell these cases apart. No state is kept between calls.
 */
package com.valbevan.vssmobile.utils;

import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.PushConfig;
import com.valbevan.vssmobile.entity.RegisterDevice;
import com.valbevan.vssmobile.entity.RegisterUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JSONHelper {
	/*
	 * 生成设备相关操作的Json字符串
	 */
	public static String generateDevice(RegisterDevice device, String devicesn) {
		// Starting from "" means any caught failure inside the try returns an empty string rather
		// than null.
		String json = "";
		JSONStringer jsonStringer = new JSONStringer(); // 构造一个JSONStringer用于生成Json文本
		try {
			// Every key/value pair must sit between object() and endObject(); JSONStringer throws
			// JSONException when keys or values come out of that order. Because this catch takes
			// any Exception, a null device also ends in an empty string here, unlike the other
			// generators.
			jsonStringer.object();
			jsonStringer.key("token").value(device.getToken()); // 构造Json文本
			// The serial comes from the argument, not from the device object, which supplies all
			// the other fields.
			jsonStringer.key("devicesn").value(devicesn);
			jsonStringer.key("pushtoken").value(device.getPushtoken());
			jsonStringer.key("pushtype").value(device.getPushtype());
			jsonStringer.key("server").value(device.getServer());
			jsonStringer.endObject();
			json = jsonStringer.toString(); // 生成Json文本
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/*
	 * 生成设备相关操作的Json字符串
	 */
	public static String generateDeviceList(RegisterDevice device,
											List<String> devicesnlist) {
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", device.getToken());
			// The array keeps list order, so ["A","B"] is written as "devicesnlist":["A","B"], and
			// an empty list gives []. A null list throws a NullPointerException that the
			// JSONException catch does not take.
			JSONArray jsonArray = new JSONArray();
			for (String devicesn : devicesnlist) {
				jsonArray.put(devicesn);
			}
			jsonObject.put("devicesnlist", jsonArray);
			jsonObject.put("pushtoken", device.getPushtoken());
			jsonObject.put("pushtype", device.getPushtype());
			jsonObject.put("server", device.getServer());
			json = jsonObject.toString(); // 生成Json文本
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/*
	 * 上传PushConfig
	 */
	public static String generatePushConfig(String pushtoken, String token,
											PushConfig config) {
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject();
			// JSONObject.put with a null value leaves the key out of the text instead of writing
			// null.
			jsonObject.put("pushtoken", pushtoken);
			jsonObject.put("token", token);
			jsonObject.put("bsleeptime", config.getBsleeptime());
			jsonObject.put("esleeptime", config.getEsleeptime());
			jsonObject.put("pushenable", config.getPushenable());
			jsonObject.put("sleepenable", config.getSleepenable());
			json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/*
	 * 下载PushConfig
	 */
	public static String generateDownLoadConfig(String pushtoken, String token) {
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pushtoken", pushtoken);
			jsonObject.put("token", token);
			json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public static PushConfig parseDownLoadConfig(String json) {
		try {
			PushConfig config = null;
			JSONObject jsonObject = new JSONObject(json);
			// getInt throws JSONException when "state" is missing or not numeric, which ends in
			// the null return below.
			int state = jsonObject.getInt("state");
			if (state == 0) {
				config = new PushConfig();
				String temp_bsleeptime = jsonObject.getString("bsleeptime");
				// Both sleep times arrive as strings and are converted through TimeUtil.transHour
				// before being stored on the config.
				config.setBsleeptime(TimeUtil.transHour(temp_bsleeptime));

				String temp_esleeptime = jsonObject.getString("esleeptime");
				config.setEsleeptime(TimeUtil.transHour(temp_esleeptime));

				// getBoolean also accepts the strings "true" and "false"; any other value throws
				// and the whole parse returns null.
				config.setPushenable(jsonObject.getBoolean("pushenable"));
				config.setSleepenable(jsonObject.getBoolean("sleepenable"));
			} else {
				config = null;
			}
			return config;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * login
	 */
	public static String generateLogin(String loginname, String password) {
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginname", loginname);
			jsonObject.put("password", password);
			json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/*
	 * 注册
	 */
	public static String generateRegister(RegisterUser registerUser) {
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginname", registerUser.getLoginname());
			jsonObject.put("password", registerUser.getPassword());
			jsonObject.put("email", registerUser.getEmail());
			jsonObject.put("phone", registerUser.getPhone());
			jsonObject.put("captcha", registerUser.getCaptcha());
			json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/*
	 * AddDevice
	 */
	public static String generateAddDevice(String token, String devicesn,
										   String devicename, String password, int type) {
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", token);
			// Every add request carries port 0 and devstate 1; only the serial, name, password and
			// type vary with the caller.
			jsonObject.put("port", 0);
			jsonObject.put("devstate", 1);
			jsonObject.put("devicesn", devicesn);
			jsonObject.put("devicename", devicename);
			jsonObject.put("password", password);
			jsonObject.put("type", type);
			json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/*
	 * UpdateDevice
	 */
	public static String generateUpdateDevice(String token,
											  DeviceInfo deviceInfo, int type) {
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", token);
			jsonObject.put("type", type);
			jsonObject.put("port", 0);
			// The device serial is taken from the entity's uuid, matching how parseDevicelist
			// fills uuid from "devicesn".
			jsonObject.put("devicesn", deviceInfo.getUuid());
			jsonObject.put("devicename", deviceInfo.getDevname());
			jsonObject.put("password", deviceInfo.getPasswd());
			// Unlike the fixed 1 in generateAddDevice, devstate here comes from the device's
			// online value, converted through Integer.valueOf.
			jsonObject.put("devstate", Integer.valueOf(deviceInfo.getOnline()));
			json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/*
	 * DeleteDevice
	 */
	public static String generateDeleteDevice(String token, String devicesn) {
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", token);
			jsonObject.put("devicesn", devicesn);
			json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/*
	 * GetDevice
	 */
	public static String generateGetDevice(String token) {
		String json = "";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", token);
			json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/*
	 * パース処理
	 */
	public static List<DeviceInfo> parseDevicelist(String jsonarray_p) {
		// The result is all-or-nothing: text "[]" gives an empty list, but one element with a
		// nonzero state returns null and discards entries already parsed. For example,
		// [{state:0,...},{state:1}] returns null.
		List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
		JSONArray jsonarray;
		try {
			jsonarray = new JSONArray(jsonarray_p);
			for (int i = 0; i < jsonarray.length(); i++) {
				// The cast expects each element to be an object; any other element type throws
				// ClassCastException, which the JSONException catch does not take.
				JSONObject json = (JSONObject) jsonarray.get(i);
				// 成功の場合
				if (json.getInt("state") == 0) {
					DeviceInfo deviceInfo = new DeviceInfo();
					deviceInfo.setDevname(json.getString("devicename")); // 摄像机名称
					deviceInfo.setUuid(json.getString("devicesn"));
					deviceInfo.setPasswd(json.getString("password"));
					// The P2P flag and user name are fixed for every entry and are not read from
					// the response.
					deviceInfo.setIsP2P("1");
					deviceInfo.setUserName("genius");
					// "pushstate" is required; if it is missing, the JSONException makes the whole
					// list null.
					deviceInfo.setPushstate(json.getInt("pushstate"));
					deviceList.add(deviceInfo);
				} else {
					// 任一条目失败则返回null
					return null;
				}
			}
			return deviceList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 任一条目解析失败也返回null
		return null;
	}

}
