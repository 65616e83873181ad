/*
 * Builds and sends JSON POST requests to the watch server's web service, then turns each reply
 * into strings, JSON values, mapped entities or collections. Every instance request starts with
 * createPost. It checks connectivity, keeps a 20-minute idle session window (calling
 * ManbuConfig.reLogin once it lapses) and restores saved cookies. The invoke methods then
 * serialize their arguments and execute with a fresh DefaultHttpClient that shares the static
 * cookieStore. They read the whole body and unwrap its d field. uploadMessage sends multipart push
 * messages on its own path, outside createPost, and failures across the class are logged or
 * printed and reported as null.
 */
package com.velvotec.s520watch.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Toast;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ManbuApplication;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.DeviceSearchOpt;
import com.velvotec.s520watch.entity.MG_UserMsgM;
import com.velvotec.s520watch.entity.MobileDevicAndLocation;
import com.velvotec.s520watch.entity.MobileDevicAndLocationSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {
	/**
	 * Used by both the static and the instance methods; it is assigned only in getInstance, so it
	 * stays null until the singleton has been created.
	 */
	protected static TagLogger logger;

	/**
	 * Multipart endpoint used by uploadMessage; unlike the web-service calls, this URL is not
	 * built by createPost.
	 */
	public static final String PUSH_URL = "http://"+ ManbuConfig.S520WATCH_DOMAIN+"/Server/PushMessage.ashx";
	/**
	 * Static cookie jar handed to every DefaultHttpClient so that all requests share one server
	 * session. It stays null until restoreCookies loads it from config or
	 * invokeWithMap/invokeWithJson adopt the first client's store.
	 */
	public static CookieStore cookieStore;
	/**
	 * Returns null when no network is active, and callers check for that before sending. Otherwise
	 * it returns a POST to Mobileservice.asmx/<method> with a JSON content type and an
	 * Accept-Language built from the app locale, e.g. en-US.
	 */
	public HttpPost createPost(String method, Context context) {
		HttpPost post = null;
		// Passing null makes isNetworkAvailable fall back to the application context, so the
		// context argument plays no part in the connectivity check.
		if (isNetworkAvailable(null)) {// 判断有网络存在
		 if(null==post){
			post = new HttpPost("http://"
					 + ManbuConfig.S520WATCH_DOMAIN + "/Server/Mobileservice.asmx/"
					+ method);
			post.addHeader("Content-Type", "application/json; charset=utf-8");
			Locale locale = ManbuApplication.getInstance().getResources()
					.getConfiguration().locale;
			post.addHeader("Accept-Language", locale.getLanguage() + "-"
					+ locale.getCountry());
		 }
			// Idle-session bookkeeping, where 1200000 ms is 20 minutes. If the last call was 15
			// minutes ago the timestamp is simply refreshed. If it was 25 minutes ago, any method
			// other than Login, SaveAndroidToken or SetTimeZone first attempts a re-login.
			if (ManbuConfig.lastOperateTime == 0) {
				ManbuConfig.lastOperateTime = System.currentTimeMillis();
			} else {
				long operatingTime = System.currentTimeMillis();
				if (operatingTime - ManbuConfig.lastOperateTime <= 1200000L) {
					ManbuConfig.lastOperateTime = operatingTime;
				} else {
					if (!method.equals(Api.getApi(Api.Login))
							&& !method.equals(Api
									.getApi(Api.SaveAndroidToken)) && !"SetTimeZone".equals(method)) {
						// If reLogin reports failure, the expiry exception is raised on a separate
						// thread, where it goes to that thread's uncaught-exception handler rather
						// than to this caller.
						boolean session = ManbuConfig.reLogin();
						if (!session) {
							new SessionTimeoutThread(
									this).start();
							// Looper.loop needs a prepared looper on the current thread, so one is
							// created for background threads that lack it.
							if (Looper.myLooper() == null) {
								Looper.prepare();
							}
							// Runs this thread's message loop, which does not return until the
							// looper quits, so createPost does not return until then.
							Looper.loop();
						}
						// Reset to zero whether or not re-login succeeded, so the next createPost
						// starts a fresh 20-minute window in the first branch above.
						ManbuConfig.lastOperateTime = 0;
					}

				}
			}
			// Only fills cookieStore while it is still null; the caller sends the request itself,
			// using that shared store.
			restoreCookies(context, method);
			if (!"GetTCPPopMsgAddress".equals(method)&&!"GetPwd".equals(method)) {
			}
		}
		return post;
	}

	/**
	 * Cookie为空且不是登录请求时，从配置中恢复保存的Cookie。
	 */
	private void restoreCookies(Context context, String method) {
		// Login is excluded so that a login request starts without cookies restored from config;
		// once cookieStore is non-null, this method never reloads it.
		if (cookieStore == null
				&& !method.equals(Api.getApi(Api.Login))) {
			cookieStore = ManbuConfig.getFromConfig(context, "cookies",
					BasicCookieStore.class);
		}
	}

	/**
	 * Builds the same request as createPost; invokeWithParam routes SaveAndroidExceptionInfo
	 * through this name.
	 */
	public HttpPost newPost(String method, Context context) {
		return createPost(method, context);
	}

	/**
	 * Posts {"Serialnumber": serialnumber} to GetPwd and returns the reply's d field as a string.
	 * It returns null when offline, on I/O failure, or when d is missing, because getString then
	 * throws JSONException.
	 */
	public String getPassword(String serialnumber, Context context) {
		HttpPost post = createPost("GetPwd", context);
		if (post == null) return null;// 没有网络
		JSONObject json = new JSONObject();
		try {
			json.put("Serialnumber", serialnumber);
			post.setEntity(new StringEntity(json.toString(), "UTF-8"));
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.setCookieStore(cookieStore);
			HttpResponse response = httpclient.execute(post);

			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			// Lines are joined without separators, which is harmless for JSON because its line
			// breaks are only whitespace.
			String line = rd.readLine();
			StringBuilder stringBuilder = new StringBuilder();
			while (line != null) {
				stringBuilder.append(line);
				line = rd.readLine();
			}

			JSONObject jsonobj = new JSONObject(stringBuilder.toString());

			return jsonobj.getString("d");
		} catch (JSONException e) {
			// The narrower catches must come before IOException, because
			// UnsupportedEncodingException and ClientProtocolException are IOException subclasses;
			// in the reverse order the code would not compile.
			logger.logError("", e);
		} catch (UnsupportedEncodingException e) {
			logger.logError("", e);
		} catch (ClientProtocolException e) {
			logger.logError("", e);
		} catch (IOException e) {
			logger.logError("", e);
		}
		return null;
	}

	/**
	 * Sends GetTCPPopMsgAddress with no request body and returns d as a string. The final catch of
	 * Exception turns any other runtime failure into a null result as well, with stack traces
	 * printed rather than logged.
	 */
	public String getTcpPopAddress(Context context) {
		HttpPost post = createPost("GetTCPPopMsgAddress", context);
		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.setCookieStore(cookieStore);
			HttpResponse response = httpclient.execute(post);

			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String line = rd.readLine();
			StringBuilder stringBuilder = new StringBuilder();
			while (line != null) {
				stringBuilder.append(line);
				line = rd.readLine();
			}

			JSONObject jsonobj = new JSONObject(stringBuilder.toString());
			return jsonobj.getString("d");

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts the serial number and time range to GetDeviceTraceDataStr and returns the trace as the
	 * raw d string, leaving any parsing to the caller.
	 */
	public String getDeviceTraceData(String serialnumber, String startTime,
			String endTime, Context context) {
		HttpPost post = createPost("GetDeviceTraceDataStr", context);
		if (post == null) return null;// 没有网络
		JSONObject json = new JSONObject();
		try {
			json.put("Sreialnumber", serialnumber);
			json.put("StartTime", startTime);
			json.put("EndTime", endTime);
			post.setEntity(new StringEntity(json.toString(), "utf8"));
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.setCookieStore(cookieStore);
			HttpResponse response = httpclient.execute(post);

			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String line = rd.readLine();
			StringBuilder stringBuilder = new StringBuilder();
			while (line != null) {
				stringBuilder.append(line);
				line = rd.readLine();
			}
			JSONObject jsonObject = new JSONObject(stringBuilder.toString());
			return jsonObject.getString("d");
		} catch (JSONException e) {
			logger.logError("", e);
		} catch (UnsupportedEncodingException e) {
			logger.logError("", e);
		} catch (ClientProtocolException e) {
			logger.logError("", e);
		} catch (IOException e) {
			logger.logError("", e);
		}
		return null;
	}

	/**
	 * 获取网络JSON数据
	 * 
	 * @param method
	 *            调用方法名
	 */
	public <T> T invokeWithParam(String method, String jsonpara,
			Object object, Class<T> clazz, Context context) {
		HttpPost post ;
		T t = null;
		// Both branches end in createPost, since newPost only delegates to it.
		if ("SaveAndroidExceptionInfo".equals(method)) {
			post = newPost(method, context);
		} else {
			post = createPost(method, context);
		}
		if (post == null) return null;// 没有网络
		try {
			// The body wraps the serialized argument under one key: for jsonpara Opt and an object
			// that serializes to {"A":1}, it is {"Opt":{"A":1}}.
			String jsonstr = "{\""+jsonpara+"\":"+AccessorNames.toJson(object)+"}";
			post.setEntity(new StringEntity(jsonstr, "utf8"));
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.setCookieStore(cookieStore);
			HttpResponse response =  httpclient.execute(post);

			// Only a 200 reply is parsed; for any other status the body is logged and the method
			// returns null.
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String line = rd.readLine();
				StringBuilder stringBuilder = new StringBuilder();
				while (line != null) {
					stringBuilder.append(line);
					line = rd.readLine();
				}
				String result = stringBuilder.toString();
				logger.debug("NetData", method + ": jsonParams=" + jsonstr
						+ ", " + result);
				JSONObject obj = new JSONObject(result);
				// clazz decides how d is unwrapped. String and simple types take the raw value,
				// and JSONArray takes the array. Any other class takes an object, which is
				// returned as is for JSONObject types or otherwise mapped by
				// AccessorNames.fromJson. If d has a different shape, t stays null.
				if (clazz.getName().equals("java.lang.String")) {
					t = (T) obj.opt("d");
				} else if (clazz.getName().equals("org.json.JSONArray")) {
					t = (T) obj.optJSONArray("d");
				} else if (AccessorNames.isSimpleType(clazz)) {
					t = (T) obj.opt("d");
				} else {

					JSONObject o = obj.optJSONObject("d");
					if (o != null) {
						try {
							// clazz is instantiated only for the JSONObject test; if that fails,
							// the exceptions are ignored and mapping goes on with fromJson.
							if (clazz.newInstance() instanceof JSONObject) {
								return (T) o;
							}
						} catch (IllegalAccessException e) {
						} catch (InstantiationException e) {
						}
						t = AccessorNames.fromJson(o, clazz);
					}
				}
			} else {
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String line = rd.readLine();
				StringBuilder stringBuilder = new StringBuilder();
				while (line != null) {
					stringBuilder.append(line);
					line = rd.readLine();
				}
				String result = stringBuilder.toString();
				logger.logError("NetError", "Error at called by interface "
						+ method + ":jsonParams="
						+ jsonstr + ",reslut=" + result);
			}
		} catch (UnsupportedEncodingException e1) {
			logger.logError("", e1);
		} catch (ClientProtocolException e) {
			logger.logError("", e);
		} catch (IOException e) {
			logger.logError("", e);
		} catch (JSONException e) {
			logger.logError("", e);
		}
		return t;
	}
	/**
	 * 获取网络JSON数据
	 * 
	 * @param method
	 *            调用方法名
	 */
	public <T> T invokeWithObject(String method, String jsonpara,
			Object entity, Class<T> clazz, Context context) {
		T t = null;
		HttpPost post = createPost(method, context);
		if (post == null) return null;// 没有网络
		try {
			// Builds the same envelope as invokeWithParam, but the value comes from
			// AccessorNames.toJsonString. The unwrapping below matches invokeWithParam, except
			// that instantiation failures are logged rather than ignored.
			String jsonstr = "{\""+jsonpara+"\":"+AccessorNames.toJsonString(entity)+"}";
			post.setEntity(new StringEntity(jsonstr, "utf8"));
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.setCookieStore(cookieStore);
			HttpResponse response = httpclient.execute(post);

			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String line = rd.readLine();
				StringBuilder stringBuilder = new StringBuilder();
				while (line != null) {
					stringBuilder.append(line);
					line = rd.readLine();
				}
				String result = stringBuilder.toString();
				logger.debug("NetData", method + ": jsonParams=" + jsonstr
						+ ", " + result);
				JSONObject obj = new JSONObject(result);
				if (clazz.getName().equals("java.lang.String")) {
					t = (T) obj.opt("d");
				} else if (clazz.getName().equals("org.json.JSONArray")) {
					t = (T) obj.optJSONArray("d");
				} else if (AccessorNames.isSimpleType(clazz)) {
					t = (T) obj.opt("d");
				} else {

					JSONObject o = obj.optJSONObject("d");
					if (o != null) {
						try {
							if (clazz.newInstance() instanceof JSONObject) {
								return (T) o;
							}
						} catch (IllegalAccessException e) {
							logger.logError("", e);
						} catch (InstantiationException e) {
							logger.logError("", e);
						}
						t = AccessorNames.fromJson(o, clazz);
					}
				}
			} else {
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String line = rd.readLine();
				StringBuilder stringBuilder = new StringBuilder();
				while (line != null) {
					stringBuilder.append(line);
					line = rd.readLine();
				}
				String result = stringBuilder.toString();
				logger.logError("NetError", "Error at called by interface "
						+ method + ":jsonParams="
						+ jsonstr + ",reslut=" + result);
			}
		} catch (UnsupportedEncodingException e1) {
			logger.logError("", e1);
		} catch (ClientProtocolException e) {
			logger.logError("", e);
		} catch (IOException e) {
			logger.logError("", e);
		} catch (JSONException e) {
			logger.logError("", e);
		}
		return t;
	}
	/**
	 * Posts the same envelope as invokeWithParam and converts the d array into an ArrayList of
	 * clazz via AccessorNames.toCollection. Non-200 replies and any failure give null.
	 */
	public <T> Collection<T> invokeForList(String method, String jsonpara,
			Object object, Class<T> clazz, Context context) {
		HttpPost post = createPost(method, context);
		if (post == null) return null;// 没有网络
		try {
			String jsonstr = "{\""+jsonpara+"\":"+AccessorNames.toJson(object)+"}";
			post.setEntity(new StringEntity(jsonstr, "utf8"));
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.setCookieStore(cookieStore);
			HttpResponse response = httpclient.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));

				String line = rd.readLine();
				StringBuilder stringBuilder = new StringBuilder();
				while (line != null) {
					stringBuilder.append(line);
					line = rd.readLine();
				}
				String result = stringBuilder.toString();
				logger.debug("NetData", method + ": jsonParams=" + jsonstr
						+ ", " + result);
				JSONObject obj = new JSONObject(result);
				return AccessorNames.toCollection(obj.optJSONArray("d"), ArrayList.class,
						clazz);
			}
			// Reached only for non-200 replies, because the 200 branch returns.
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));

			String line = rd.readLine();
			StringBuilder stringBuilder = new StringBuilder();
			while (line != null) {
				stringBuilder.append(line);
				line = rd.readLine();
			}
			String result = stringBuilder.toString();
			logger.logError("NetError", "Error at called by interface " + method
					+ ":jsonParms=" + jsonstr
					+ ",reslut=" + result);

		} catch (UnsupportedEncodingException e1) {
			logger.logError("", e1);
		} catch (ClientProtocolException e) {
			logger.logError("", e);
		} catch (IOException e) {
			logger.logError("", e);
		} catch (JSONException e) {
			logger.logError("", e);
		}
		return null;
	}

	
	/**
	 * Static multipart upload that skips createPost, so it has no connectivity check,
	 * session-window update, cookie restore or JSON header. It uses cookieStore as it currently
	 * stands and returns the raw response body, or null after an I/O error.
	 */
	public static String uploadMessage(MG_UserMsgM msg,
			ProgressListener listener) {
		String result = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		BasicHttpContext localContext = new BasicHttpContext();
		HttpPost post = new HttpPost(PUSH_URL);

		ProgressEntity entity;
		try {
			entity = new ProgressEntity(listener);
			// Types 4 and 5 carry a file, read from the path in msg.getUrl(); other types send
			// text fields only, and null text fields go out as empty strings.
			if (msg.getMsgType() == 4 || msg.getMsgType() == 5) {
				File file = new File(msg.getUrl());
				entity.addPart("filename", new FileBody(file));
			}
			entity.addPart("Context",
					new StringBody(msg.getContext() == null ? "" : msg.getContext(),
							Charset.forName("UTF-8")));
			entity.addPart("MsgType",
					new StringBody(String.valueOf(msg.getMsgType()), Charset
							.forName("UTF-8")));
			entity.addPart(
					"To",
					new StringBody(msg.getTo() == null ? "" : msg.getTo(), Charset
							.forName("UTF-8")));
			entity.addPart("ImageIndex", new StringBody("0", Charset.forName("UTF-8")));
			entity.addPart(
					"Desc",
					new StringBody(msg.getDesc() == null ? "" : msg.getDesc(), Charset
							.forName("UTF-8")));
			// Set before the entity is attached and sent, so the listener has the full size,
			// including any file part, from the start of the upload.
			listener.setTotal(entity.getContentLength());
			post.setEntity(entity);
			httpclient.setCookieStore(cookieStore);
			HttpResponse response = httpclient.execute(post, localContext);
			HttpEntity he = response.getEntity();
			result = EntityUtils.toString(he);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 调用处使用的其他名字
	public <T> List<T> fetchList(String method, String jsonpara, Object object, Class<T> clazz, Context context) { return (List<T>) invokeForList(method, jsonpara, object, clazz, context); }

	/**
	 * Sends the map entries as top-level JSON fields. If the map is null, or mapToJson rejects it,
	 * the POST goes out with no body.
	 */
	public <T> T invokeWithMap(String method, Map map, Class<T> clazz,
			Context context) {
		T t = null;
		HttpPost post = createPost(method, context);
		if (post == null) return null;// 没有网络
		JSONObject jsonparams = mapToJson(map);
		try {
			String jsonstr = "";
			if (jsonparams != null) {
				jsonstr = jsonparams.toString();
				post.setEntity(new StringEntity(jsonstr, "utf8"));
			}
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.setCookieStore(cookieStore);
			HttpResponse response = httpclient.execute(post);
			// The first request made while cookieStore is null donates its client's store, so
			// cookies set by that reply are reused by later requests.
			if(cookieStore==null){
				cookieStore =httpclient.getCookieStore(); 
				
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String line = rd.readLine();
				StringBuilder stringBuilder = new StringBuilder();
				while (line != null) {
					stringBuilder.append(line);
					line = rd.readLine();
				}
				String result = stringBuilder.toString();
				logger.debug("NetData", method + ": jsonParams="
						+ jsonparams + ",reslut= "
						+ result);
				JSONObject obj = new JSONObject(result);
				if (clazz.getName().equals("java.lang.String")) {
					// For GetMobileImage the result is the text between the first [ and the first
					// ] of the raw reply: for {"d":["abc"]} that is "abc", quotes included. The
					// reply must still parse as JSON on the line above.
					if("GetMobileImage".equals(method)){
						t = (T) (result.substring(result.indexOf("[")+1, result.indexOf("]")));
					}else{
						t = (T) obj.opt("d");
					}
					
				} else if (clazz == JSONArray.class) {
					t = (T) obj.optJSONArray("d");
				} else if (AccessorNames.isSimpleType(clazz)) {
					t = (T) obj.opt("d");
				} else {
					JSONObject o = obj.optJSONObject("d");
					if (o != null) {
						try {
							if (clazz.newInstance() instanceof JSONObject) {
								return (T) o;
							}
						} catch (IllegalAccessException e) {
						} catch (InstantiationException e) {
						}
						t = AccessorNames.fromJson(o, clazz);
					}
				}
			} else {
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String line = rd.readLine();
				StringBuilder stringBuilder = new StringBuilder();
				while (line != null) {
					stringBuilder.append(line);
					line = rd.readLine();
				}
				String result = stringBuilder.toString();
				logger.logError("NetError", "Error at called by interface "
						+ method + ": jsonParams=" + jsonparams
						+ ",reslut= " + result);
			}
		} catch (UnsupportedEncodingException e1) {
			logger.logError("", e1);
		} catch (ClientProtocolException e) {
			logger.logError("", e);
		} catch (IOException e) {
			logger.logError("", e);
		} catch (JSONException e) {
			logger.logError("", e);
		} catch (StringIndexOutOfBoundsException e) {// GetMobileImage的结果没有[]
			logger.logError("", e);
		}
		return t;
	}

	/**
	 * 提交JSON格式的数据获取数据
	 * 
	 * @param method
	 *            调用的方法名
	 * @param jsonparams
	 *            提交的参数数据
	 * @param clazz
	 *            返回类型
	 */
	public <T> T invokeWithJson(String method, String jsonparams,
			Class<T> clazz, Context context) {
		T t = null;
		HttpPost post = createPost(method, context);
		if (post == null) return null;// 没有网络
		try {

			// jsonparams is sent verbatim, so the caller supplies the complete body, including any
			// wrapper key.
			post.setEntity(new StringEntity(jsonparams, "utf8"));

			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.setCookieStore(cookieStore);
			HttpResponse response = httpclient.execute(post);
			// Adopts the client's cookie store on the first request, as invokeWithMap does.
			if(cookieStore==null){
				cookieStore =httpclient.getCookieStore(); 
				
			}
			if (response.getStatusLine().getStatusCode() == 200) {

				BufferedReader rd = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));

				String line = rd.readLine();
				StringBuilder stringBuilder = new StringBuilder();
				while (line != null) {
					stringBuilder.append(line);
					line = rd.readLine();
				}
				String result = stringBuilder.toString();
				logger.debug("NetData", method + ": jsonParams=" + jsonparams
						+ ",reslut= " + result);
				JSONObject obj = new JSONObject(result);
				// In this method d is converted with toString, so a numeric or object value comes
				// back as its text form.
				if (clazz.getName().equals("java.lang.String")) {
					t = (T) obj.opt("d").toString();
				} else if (AccessorNames.isSimpleType(clazz)) {
					t = (T) obj.opt("d");
				} else {
					JSONObject o = obj.optJSONObject("d");
					if (o != null) {
						try {
							if (clazz.newInstance() instanceof JSONObject) {
								return (T) o;
							}
						} catch (IllegalAccessException e) {
						} catch (InstantiationException e) {
						}
						t = AccessorNames.fromJson(o, clazz);
					}
				}
			} else {
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));

				String line = rd.readLine();
				StringBuilder stringBuilder = new StringBuilder();
				while (line != null) {
					stringBuilder.append(line);
					line = rd.readLine();
				}
				String result = stringBuilder.toString();
				logger.logError("NetError", "Error at called by interface "
						+ method + ": jsonParams=" + jsonparams
						+ ",reslut= " + result);
			}
		} catch (UnsupportedEncodingException e1) {
			logger.logError("", e1);
		} catch (ClientProtocolException e) {
			logger.logError("", e);
		} catch (IOException e) {
			logger.logError("", e);
		} catch (JSONException e) {
			logger.logError("", e);
		}
		return t;
	}

	/**
	 * Keys are written using toString. If any put fails, such as org.json rejecting a non-finite
	 * number, the whole map yields null rather than a partial object.
	 */
	private static JSONObject mapToJson(Map o) {
		if (o != null) {
			JSONObject data = new JSONObject();
			Iterator iter = o.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				try {
					data.put(key.toString(), o.get(key));
				} catch (JSONException e) {
					logger.logError("", e);
					return null;
				}
			}
			return data;
		}
		return null;
	}

	private static ServerApi serverapi;

	/**
	 * The null test is repeated inside the lock so that a thread which waited on the lock does not
	 * create a second instance; the logger is assigned at the same moment.
	 */
	public static ServerApi getInstance() {
		if (serverapi == null) {
			synchronized (ServerApi.class) {
				if (serverapi == null) {
					serverapi = new ServerApi();
					logger = LogFileManager.getLogger(serverapi);
				}
			}
		}
		return serverapi;
	}

	/**
	 * Private, so instances come only from getInstance, which is also where the static logger is
	 * set.
	 */
	private ServerApi() {

	}

	/**
	 * Returns true only when the active network reports connected. Otherwise it shows the
	 * networkerror toast on the current activity, if there is one, and returns false. A null
	 * context falls back to the application.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			context = ManbuApplication.getInstance();
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean netStatus = false;
		if (cm == null) {
			logger.info("NetStatus", "The net was bad!");
		}
		NetworkInfo net = cm.getActiveNetworkInfo();
		if (net != null && net.isConnected()) {
			netStatus = true;
			logger.info("NetStatus", "The net was connected");

		} else {
			netStatus = false;
			Activity activity = SystemUtil.getCurrentRunningActivity();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {// 请求多在没有Looper的后台线程
					public void run() {
						Toast.makeText(activity, R.string.networkerror, Toast.LENGTH_LONG).show();
					}
				});
			}
			logger.info("NetStatus", "The net was bad!");
		}
		return netStatus;
	}
	/**
	 * 查询设备列表
	 */
	public MobileDevicAndLocationSet getDeviceList(DeviceSearchOpt opt,
			Context context) {
		HttpPost post = createPost("GetDeviceList", context);
		if (post == null) return null;// 没有网络
		try {

			// Opt is inserted using its toString, so DeviceSearchOpt must render itself as JSON
			// for the body to be valid.
			String jsonstr = "{\"Opt\":" + opt + "}";
			post.setEntity(new StringEntity(jsonstr, "utf8"));
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.setCookieStore(cookieStore);
			HttpResponse response = httpclient.execute(post);

			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String line = rd.readLine();
			StringBuilder stringBuilder = new StringBuilder();
			while (line != null) {
				stringBuilder.append(line);
				line = rd.readLine();
			}
			// Expects d to be an object with a rows array and an integer total. If either is
			// missing, the get calls throw JSONException and the method returns null.
			JSONObject jo = new JSONObject(stringBuilder.toString())
					.getJSONObject("d");
			JSONArray ja = jo.getJSONArray("rows");
			MobileDevicAndLocationSet set = new MobileDevicAndLocationSet();
			set.setTotal(jo.getInt("total"));
			// The array from AccessorNames.toArray is copied element by element into a list for
			// setRows.
			MobileDevicAndLocation mobileDeviceList[] = AccessorNames.toArray(ja,
					MobileDevicAndLocation.class);
			List<MobileDevicAndLocation> list = new ArrayList<MobileDevicAndLocation>();

			for (int i = 0; i < mobileDeviceList.length; i++) {
				list.add(mobileDeviceList[i]);
			}
			set.setRows(list);

			return set;
		} catch (JSONException e) {
			logger.logError("GetDeviceList()", e);
		} catch (UnsupportedEncodingException e) {
			logger.logError("GetDeviceList()", e);
		} catch (ClientProtocolException e) {
			logger.logError("GetDeviceList()", e);
		} catch (IOException e) {
			logger.logError("GetDeviceList()", e);
		}
		return null;
	}
}
