package com.velvotec.s520watch.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the vendor's watch platform, the server that commands the S520 watches and cannot
 * be had: the web service Server/Mobileservice.asmx (POST of a JSON body, answers {"d": ...} as an
 * ASP.NET script service does), Server/PushMessage.ashx (multipart message upload),
 * Tools/SHX520Dow.ashx (recordings) and the TCP push socket ({@link PushSocketServer}). It keeps its
 * state in memory and answers from what the app sent before; the web methods that command a watch
 * act as the watch would, after {@link #watchDelayMillis}, and push what the watch reports.
 *
 * Seed: user "S520000001" / "123456" with watches "S520000001" ("Watch 1", online, with a fix, a
 * track, a fence, attendance records) and "S520000002" ("Watch 2", offline). A failing web method
 * answers HTTP 500 {"Message": ...} (the app then reads null). Dates go out as
 * "yyyy-MM-dd HH:mm:ss".
 */
public class WatchPlatform {
	public static final String LOGIN_NAME = "S520000001";
	public static final String PASSWORD = "123456";
	public static final String WATCH_1 = "S520000001";
	public static final String WATCH_2 = "S520000002";

	private static final String ASMX = "/Server/Mobileservice.asmx/";
	private static final String PUSH = "/Server/PushMessage.ashx";
	private static final String DOWNLOAD = "/Tools/SHX520Dow.ashx";

	/** A user of the platform. */
	public static class Account {
		public final String LoginName;
		public String PassWord;
		public String Token;
		public int offsetTime;
		public final List<String> serials = new ArrayList<String>();

		Account(String loginName, String passWord) {
			LoginName = loginName;
			PassWord = passWord;
		}
	}

	/** A web method's refusal, answered as HTTP 500. */
	static class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Failure(String message) {
			super(message);
		}
	}

	private static WatchPlatform instance;

	private final HttpServer http;
	private final PushSocketServer push;
	private final ScheduledExecutorService watchTimer = Executors.newSingleThreadScheduledExecutor(daemons("watch"));
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, WatchState> watches = new LinkedHashMap<String, WatchState>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, JSONObject> lastRequests = new HashMap<String, JSONObject>();
	private final Map<String, Integer> calls = new HashMap<String, Integer>();
	private final List<JSONObject> exceptionReports = new ArrayList<JSONObject>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** How long a commanded watch takes before it reports (locate, recording, temperature). */
	public volatile long watchDelayMillis = 2000;

	/**
	 * Starts the platform once (per class loader, i.e. per Robolectric sandbox) on 127.0.0.1 and
	 * points the app at it: System property "server.example" = "127.0.0.1:httpPort".
	 */
	public static synchronized WatchPlatform start() {
		if (instance == null) {
			try {
				instance = new WatchPlatform();
			} catch (IOException e) {
				throw new IllegalStateException("watch platform did not start", e);
			}
		}
		System.setProperty("server.example", instance.address());
		return instance;
	}

	private WatchPlatform() throws IOException {
		push = new PushSocketServer(this, UUID.randomUUID().toString().replace("-", "").substring(0, 12));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
		http.setExecutor(Executors.newCachedThreadPool(daemons("platform-http")));
		http.createContext("/", this::serve);
		// the server's dispatcher thread takes the daemon state of the thread that starts it
		Thread starter = daemon("platform-start", http::start);
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		reset();
	}

	// ==================== accessors for tests ====================

	/** "127.0.0.1:httpPort", the value of "server.example". */
	public String address() {
		return "127.0.0.1:" + http.getAddress().getPort();
	}

	public int tcpPort() {
		return push.port();
	}

	/** Back to the seed: accounts, watches, requests, reports and files. */
	public synchronized void reset() {
		accounts.clear();
		watches.clear();
		sessions.clear();
		lastRequests.clear();
		calls.clear();
		exceptionReports.clear();
		files.clear();
		Account user = new Account(LOGIN_NAME, PASSWORD);
		user.serials.add(WATCH_1);
		user.serials.add(WATCH_2);
		accounts.put(user.LoginName, user);

		long now = System.currentTimeMillis();
		WatchState w1 = new WatchState(WATCH_1, "Watch 1");
		w1.lat = 22.543099;
		w1.lng = 114.057868;
		w1.Address = "Fuhua Road, Futian District, Shenzhen, Guangdong";
		w1.Lty = 1;
		w1.Electricity = 85;
		w1.gfLat = w1.lat;
		w1.gfLng = w1.lng;
		w1.gfWidth = 500;
		w1.ButtonNo1 = "13800000001";
		w1.ButtonNo2 = "13800000002";
		w1.SOSNo = "13800000003";
		w1.ListenNo = "13800000001";
		w1.CowNoti = "01";
		w1.FRIDState = true;
		w1.EnterCampusTime = "07:50";
		w1.LeaveCampusTime = "16:30";
		w1.stepping = true;
		w1.steps = 2356;
		w1.Temperature = 3650;
		w1.alarms.set(0, WatchState.alarm(6, 30, 1, 1));
		// a day's loop every 10 minutes over the last two days, ending at home
		for (int i = 287; i >= 0; i--) {
			double a = 2 * Math.PI * i / 144;
			w1.track.add(new WatchState.Point(new Date(now - i * 600000L), w1.lat + 0.006 * (Math.cos(a) - 1),
					w1.lng + 0.006 * Math.sin(a), i % 144 < 72 ? 5 + i % 20 : 0));
		}
		w1.GpsTime = new Date(now);
		w1.fences.add(json("_id", UUID.randomUUID().toString(), "Name", "Home", "Type", 2,
				"Geography", w1.lat + "," + w1.lng + ";" + (w1.lat + 0.002) + "," + w1.lng,
				"Serialnumber", WATCH_1, "CreateTime", format(new Date(now - 86400000L * 3))));
		// attendance of the last days, entering and leaving school
		Calendar c = Calendar.getInstance();
		for (int day = 4; day >= 0; day--) {
			for (int type = 0; type < 2; type++) {
				c.setTimeInMillis(now - day * 86400000L);
				c.set(Calendar.HOUR_OF_DAY, type == 0 ? 7 : 16);
				c.set(Calendar.MINUTE, type == 0 ? 45 + day : 30 + day);
				c.set(Calendar.SECOND, 0);
				if (c.getTimeInMillis() < now) {
					w1.cows.add(cow(c.getTime(), type, type == 0 && day == 2 ? "迟到" : "正常"));
				}
			}
		}
		watches.put(WATCH_1, w1);

		WatchState w2 = new WatchState(WATCH_2, "Watch 2");
		w2.online = false;
		w2.lat = 22.533012;
		w2.lng = 113.930478;
		w2.Address = "Keyuan Road, Nanshan District, Shenzhen, Guangdong";
		w2.Lty = 2;
		w2.Electricity = 20;
		w2.GpsTime = new Date(now - 3 * 3600000L);
		watches.put(WATCH_2, w2);
	}

	public synchronized WatchState watch(String serial) {
		return watches.get(serial);
	}

	public synchronized Account account(String loginName) {
		return accounts.get(loginName);
	}

	/** The last request of a web method (by name, or "PushMessage.ashx" with the upload's parts). */
	public synchronized JSONObject lastRequest(String method) {
		return lastRequests.get(method);
	}

	/** How often a web method was called since the last reset. */
	public synchronized int calls(String method) {
		Integer n = calls.get(method);
		return n == null ? 0 : n;
	}

	/** The "Text" objects that SaveAndroidExceptionInfo received. */
	public synchronized List<JSONObject> exceptionReports() {
		return new ArrayList<JSONObject>(exceptionReports);
	}

	/** Whether the app's push socket is logged in for this watch. */
	public boolean isConnected(String serial) {
		return push.isConnected(serial);
	}

	/** Sends the watch's message to the app over the push socket (kept until a socket logs in). */
	public JSONObject push(String serial, int msgType, String desc, String title, String context) {
		JSONObject row;
		synchronized (this) {
			row = message(watches.get(serial), msgType, desc, title, context);
		}
		push(serial, row);
		return row;
	}

	/** Sends a message row as given (MG_UserMsgM fields). */
	public void push(String serial, JSONObject row) {
		synchronized (this) {
			WatchState w = watches.get(serial);
			w.messages.add(row);
			w.pending.add(row);
		}
		push.flush(serial);
	}

	/** The watch counts steps; a step task that reaches its target reports it. */
	public void walk(String serial, int steps) {
		WatchState w = watch(serial);
		boolean done;
		synchronized (this) {
			boolean running = w.IsPerdometerRunning;
			w.addSteps(steps);
			done = running && !w.IsPerdometerRunning;
		}
		if (done) {
			push(serial, 3, "[SHX520_0081_StepData]", w.DeviecName, w.DeviecName + " reached "
					+ w.TargetStepCount + " steps. Reward: " + w.Reward);
		}
	}

	/** The watch passes the school gate (type 0 enters, 1 leaves); reported while CowNoti is "01". */
	public JSONObject attend(String serial, int type) {
		WatchState w = watch(serial);
		JSONObject record;
		synchronized (this) {
			record = cow(new Date(), type, "正常");
			w.cows.add(record);
		}
		if ("01".equals(w.CowNoti)) {
			push(serial, 3, "[SHX520_0084_Cow]", w.DeviecName, w.DeviecName + "在"
					+ new SimpleDateFormat("HH时mm分").format(new Date()) + "正常" + record.optString("Ty") + "学校");
		}
		return record;
	}

	// ==================== HTTP ====================

	private void serve(HttpExchange exchange) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			String login;
			synchronized (this) {
				login = sessions.get(cookie(exchange));
			}
			if (path.startsWith(ASMX)) {
				String method = path.substring(ASMX.length());
				String text = new String(body, StandardCharsets.UTF_8).trim();
				JSONObject answer;
				try {
					JSONObject request = text.isEmpty() ? new JSONObject() : new JSONObject(text);
					Object d;
					synchronized (this) {
						lastRequests.put(method, request);
						calls.put(method, calls(method) + 1);
						d = call(method, request, login, exchange);
					}
					answer = json("d", d);
				} catch (RuntimeException | JSONException e) {
					status = 500;
					answer = json("Message", e.getMessage(), "ExceptionType", "System.InvalidOperationException");
				}
				out = answer.toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith(PUSH)) {
				out = upload(body, exchange.getRequestHeaders().getFirst("Content-Type"), login,
						exchange.getRequestHeaders().getFirst("Host")).toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith(DOWNLOAD)) {
				String query = exchange.getRequestURI().getRawQuery();
				String name = query == null ? "" : URLDecoder.decode(query.replaceFirst("(?i)^.*FileName=", ""), "UTF-8");
				synchronized (this) {
					out = files.get(name);
				}
				type = "audio/amr";
				if (out == null) {
					status = 404;
					out = new byte[0];
				}
			} else {
				status = 404;
				out = new byte[0];
			}
		} catch (RuntimeException e) {
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			OutputStream os = exchange.getResponseBody();
			os.write(out);
		}
		exchange.close();
	}

	private static String cookie(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Cookie");
		Matcher m = Pattern.compile("ASP\\.NET_SessionId=([^;\\s]+)").matcher(header == null ? "" : header);
		return m.find() ? m.group(1) : null;
	}

	// ==================== Mobileservice.asmx ====================

	private Object call(String method, JSONObject req, String login, HttpExchange exchange) {
		switch (method) {
		case "Login": {
			Account a = accounts.get(req.optString("LoginName"));
			if (a == null || !a.PassWord.equals(req.optString("PassWord"))) {
				return false;
			}
			String session = UUID.randomUUID().toString().replace("-", "");
			sessions.put(session, a.LoginName);
			exchange.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + session + "; path=/; HttpOnly");
			return true;
		}
		case "SaveAndroidToken":
			if (login != null) {
				accounts.get(login).Token = req.optString("Token");
			}
			return "True";
		case "SetTimeZone":
			if (login != null) {
				accounts.get(login).offsetTime = req.optInt("offsetTime");
			}
			return "True";
		case "GetPwd":
			return watch(req).givenPassword != null ? watch(req).givenPassword : watch(req).pushPassword;
		case "GetTCPPopMsgAddress":
			return "127.0.0.1:" + push.port() + "," + push.key;
		case "SaveAndroidExceptionInfo":
			exceptionReports.add(object(req, "Text"));
			return "True";
		case "GetDeviceList": {
			JSONObject opt = object(req, "Opt");
			Account a = accounts.get(text(opt, "LoginName") != null ? text(opt, "LoginName") : login);
			List<Object> rows = new ArrayList<Object>();
			for (String serial : a == null ? new ArrayList<String>() : a.serials) {
				rows.add(watches.get(serial).toDeviceRow());
			}
			return json("total", rows.size(), "rows", new JSONArray(page(rows, opt)));
		}
		case "GetMobileDevicAndLocation":
			return watch(req).toDeviceRow();
		case "GetDeviceDetial":
			return watch(req).toDetail();
		case "GetSHX520_Config":
			return watch(req).toConfig();
		case "GetDeviceOnlineState":
			return watch(req).online ? "0" : "1";
		case "GetDeviceTraceDataStr": {
			WatchState w = watches.get(text(req, "Sreialnumber"));
			Date from = parseDate(req.optString("StartTime")), to = parseDate(req.optString("EndTime"));
			StringBuilder sb = new StringBuilder();
			for (WatchState.Point p : w == null ? new ArrayList<WatchState.Point>() : w.track) {
				if ((from == null || !p.time.before(from)) && (to == null || !p.time.after(to))) {
					sb.append(sb.length() == 0 ? "" : ";").append(format(p.time)).append(',').append(p.speed)
							.append(',').append(p.lat).append(',').append(p.lng);
				}
			}
			return sb.toString();
		}
		case "UpdateDeviceName":
			watch(req).DeviecName = req.optString("DeviceName");
			return "True";
		case "UpdatePassword": {
			Account a = accounts.get(req.optString("LoginName"));
			if (a == null || !a.PassWord.equals(req.optString("old_pwd"))) {
				throw new Failure("The old password is wrong");
			}
			a.PassWord = req.optString("new_pwd");
			return "Password changed";
		}
		case "SHX520Factory":
			watch(req).factoryReset();
			return "True";
		case "SHX520SetManyPhoneConfig": {
			WatchState w = watch(req);
			// a number the app leaves out (a null in its map) stays as it was
			w.ButtonNo1 = req.has("ButtonNo1") ? text(req, "ButtonNo1") : w.ButtonNo1;
			w.ButtonNo2 = req.has("ButtonNo2") ? text(req, "ButtonNo2") : w.ButtonNo2;
			w.SOSNo = req.has("SOSNo") ? text(req, "SOSNo") : w.SOSNo;
			w.ListenNo = req.has("ListenNo") ? text(req, "ListenNo") : w.ListenNo;
			return "Numbers saved";
		}
		case "SHX520SetListenNo":
			watch(req).ListenNo = req.optString("ListenNo");
			return "Listen number saved";
		case "SHX520FireWallSetting":
			watch(req).Fanghuoqiang = flag(req, "Flag");
			return "Firewall " + (flag(req, "Flag") ? "on" : "off");
		case "SHX520BluetoothControl":
			watch(req).BluetoothState = flag(req, "Flag");
			return "Bluetooth " + (flag(req, "Flag") ? "on" : "off");
		case "SHX520CowNotiControl":
			watch(req).CowNoti = flag(req, "type") ? "01" : "00";
			return "True";
		case "SHX520RFIDControl":
			watch(req).FRIDState = flag(req, "Flag");
			return "True";
		case "SHX520UpdateEnterCampusTime":
			return watch(req).EnterCampusTime = req.optString("EnterTime");
		case "SHX520UpdateLeaveCampusTime":
			return watch(req).LeaveCampusTime = req.optString("LeaveTime");
		case "SHX520Getalarmclock":
			return watch(req).toAlarmclock();
		case "SHX5200SetAlarmclock": {
			JSONObject clock = object(req, "SHX520AlarmClock");
			WatchState w = known(text(clock, "_id"));
			JSONArray entities = clock.optJSONArray("SHX520AlarmClockEntity");
			w.alarms.clear();
			for (int i = 0; entities != null && i < entities.length(); i++) {
				JSONObject e = entities.optJSONObject(i);
				w.alarms.add(WatchState.alarm(e.optInt("H"), e.optInt("S"), e.optInt("Mode"), e.optInt("Index", i + 1)));
			}
			return "True";
		}
		case "SHX520SearchCOW": {
			JSONObject opt = object(req, "opt");
			WatchState w = watch(opt);
			List<Object> rows = new ArrayList<Object>();
			Calendar c = Calendar.getInstance();
			for (int i = w.cows.size() - 1; i >= 0; i--) {
				c.setTime(parseDate(w.cows.get(i).optString("Time")));
				if ((!opt.has("Month") || opt.optInt("Month") == c.get(Calendar.MONTH) + 1)
						&& (!opt.has("DeptId") || opt.optInt("DeptId") == c.get(Calendar.YEAR))) {
					rows.add(w.cows.get(i));
				}
			}
			return new JSONArray(page(rows, opt));
		}
		case "SearchDevice_Geography": {
			JSONObject opt = object(req, "opt");
			List<Object> rows = new ArrayList<Object>(watch(opt).fences);
			return json("total", rows.size(), "rows", new JSONArray(page(rows, opt)));
		}
		case "SaveOrUpdateGeography": {
			JSONObject entity = object(req, "entity");
			WatchState w = watch(entity);
			Date created = parseDate(entity.optString("CreateTime"));
			entity = json("_id", entity.optString("_id", UUID.randomUUID().toString()), "Name", entity.optString("Name"),
					"Type", entity.optInt("Type"), "Geography", entity.optString("Geography"), "Serialnumber", w.Serialnumber,
					"CreateTime", format(created == null ? new Date() : created));
			int at = indexOfFence(w, entity.optString("_id"));
			if (at < 0) {
				w.fences.add(entity);
			} else {
				w.fences.set(at, entity);
			}
			return "True";
		}
		case "DeleteGeography":
			for (WatchState w : watches.values()) {
				int at = indexOfFence(w, req.optString("Id"));
				if (at >= 0) {
					w.fences.remove(at);
					return "True";
				}
			}
			throw new Failure("No such fence");
		case "SHX520SigleAddressQuery": {
			WatchState w = watch(req);
			if (!w.online) {
				return "1";
			}
			later(() -> {
				Date now = new Date();
				synchronized (this) {
					w.GpsTime = now;
					w.track.add(new WatchState.Point(now, w.lat, w.lng, 0));
				}
				push(w.Serialnumber, 3, "[SHX520_004_Location]", w.DeviecName, "Located at " + w.Address);
			});
			return "0";
		}
		case "SHX520FindDevice":
			return watch(req).online ? "The watch is ringing" : "The watch is offline";
		case "SHX520StartRecord": {
			WatchState w = watch(req);
			if (!w.online) {
				return "1";
			}
			later(() -> {
				String name = w.Serialnumber + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".amr";
				JSONObject row;
				synchronized (this) {
					files.put(name, amr());
					row = message(w, 5, "[SHX520_434B_Voice]", w.DeviecName, name);
					put(row, "Url", "http://" + address() + DOWNLOAD + "?FileName=" + name);
				}
				push(w.Serialnumber, row);
			});
			return "0";
		}
		case "SHX520StartTemperatureTest": {
			WatchState w = watch(req);
			if (!w.online) {
				return "1";
			}
			w.IsTemperatureTest = true;
			later(() -> {
				synchronized (this) {
					w.Temperature = w.nextTemperature;
					w.IsTemperatureTest = false;
				}
				push(w.Serialnumber, 3, "[SHX520_0083_Temperature]", w.DeviecName,
						w.DeviecName + ": " + w.Temperature / 100.0 + "℃");
			});
			return "OK";
		}
		case "SHX520GetTemperature": {
			WatchState w = watch(req);
			boolean normal = w.Temperature >= 3500 && w.Temperature <= 3750;
			return json("Value", (double) w.Temperature, "Desc", normal ? "" : "Abnormal temperature", "IsNormal", normal);
		}
		case "SHX520StartStep": {
			WatchState w = watch(req);
			w.stepping = req.optInt("value") == 1;
			return w.stepping ? "Pedometer on" : "Pedometer off";
		}
		case "GetSHX009PedometerCur": {
			int steps = watch(req).steps;
			return json("Value", steps, "StrLength", String.format(Locale.US, "%.2f", steps * 0.6 / 1000),
					"K", String.format(Locale.US, "%.1f", steps * 0.04), "Mi", String.format(Locale.US, "%.2f", steps * 0.6 / 1609.344));
		}
		case "SHX009Resetdometer":
			watch(req).steps = 0;
			return "Pedometer reset";
		case "GetSHX009PedometerReport": {
			JSONObject entity = object(req, "entity");
			WatchState w = watch(entity);
			Date end = parseDate(entity.optString("StartTime"));
			Calendar day = Calendar.getInstance();
			day.setTime(end == null ? new Date() : end);
			long from = day.getTimeInMillis() - entity.optInt("HourCount", 24) * 3600000L;
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			JSONArray rows = new JSONArray();
			for (; day.getTimeInMillis() > from; day.add(Calendar.DAY_OF_MONTH, -1)) {
				int n = w.stepsOn(day.getTime());
				rows.put(json("Count", n, "K", String.format(Locale.US, "%.1f", n * 0.04),
						"StrLength", String.format(Locale.US, "%.2f", n * 0.6 / 1000), "Dt", format(day.getTime())));
			}
			return rows;
		}
		case "SHX520ParentChildInteraction": {
			WatchState w = watch(req);
			if (req.optString("reward").trim().isEmpty()) {
				return "1";
			}
			w.IsPerdometerRunning = true;
			w.TargetStepCount = req.optInt("Value");
			w.FinishStepCount = 0;
			w.Reward = req.optString("reward");
			return "0";
		}
		case "SHX520CancelParentChildInteraction": {
			WatchState w = watch(req);
			w.IsPerdometerRunning = false;
			w.TargetStepCount = w.FinishStepCount = 0;
			w.Reward = "";
			return "Task cancelled";
		}
		default:
			throw new Failure("Unknown web method name: " + method);
		}
	}

	/** The watch a request names (Serialnumber, or SerialNumber as GetDeviceDetial sends it). */
	private WatchState watch(JSONObject req) {
		String serial = text(req, "Serialnumber");
		return known(serial != null ? serial : text(req, "SerialNumber"));
	}

	private WatchState known(String serial) {
		WatchState w = watches.get(serial);
		if (w == null) {
			throw new Failure("No such device: " + serial);
		}
		return w;
	}

	/** A parameter as text; null when missing or null. */
	private static String text(JSONObject req, String key) {
		Object v = req.opt(key);
		return v == null || v == JSONObject.NULL ? null : v.toString();
	}

	private static int indexOfFence(WatchState w, String id) {
		for (int i = 0; i < w.fences.size(); i++) {
			if (w.fences.get(i).optString("_id").equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/** The page of rows that PageIndex (from 1) and PageSize ask for; all rows without a size. */
	private static List<Object> page(List<Object> rows, JSONObject opt) {
		int size = opt.optInt("PageSize");
		if (size <= 0) {
			return rows;
		}
		int from = Math.max(0, opt.optInt("PageIndex", 1) - 1) * size;
		return new ArrayList<Object>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
	}

	private static boolean flag(JSONObject req, String key) {
		String v = req.optString(key);
		return "true".equalsIgnoreCase(v) || "1".equals(v) || "01".equals(v);
	}

	/** A nested parameter, sent as an object or as a string holding one. */
	private static JSONObject object(JSONObject req, String key) {
		Object v = req.opt(key);
		if (v instanceof JSONObject) {
			return (JSONObject) v;
		}
		try {
			return v instanceof String ? new JSONObject((String) v) : new JSONObject();
		} catch (JSONException e) {
			throw new Failure("Bad parameter " + key);
		}
	}

	private JSONObject cow(Date time, int type, String state) {
		return json("_id", UUID.randomUUID().toString(), "Time", format(time), "Type", type, "State", state,
				"Ty", type == 0 ? "进入" : "离开");
	}

	private JSONObject message(WatchState w, int msgType, String desc, String title, String context) {
		return json("_id", UUID.randomUUID().toString(), "From", w.Serialnumber, "To", w.Serialnumber,
				"MsgType", msgType, "Title", title, "Context", context, "Desc", desc == null ? "" : desc,
				"CreateTime", format(new Date()), "Url", "", "FromName", w.DeviecName, "From_Id", 0,
				"From_U_Image", "", "ContextData", "");
	}

	private void later(Runnable watchReport) {
		watchTimer.schedule(watchReport, watchDelayMillis, TimeUnit.MILLISECONDS);
	}

	/** One second of AMR-NB (4.75 kbit/s frames of silence), the watch's recording. */
	static byte[] amr() {
		byte[] b = new byte[6 + 50 * 13];
		System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, b, 0, 6);
		for (int i = 0; i < 50; i++) {
			b[6 + i * 13] = 0x04;
		}
		return b;
	}

	// ==================== push socket ====================

	synchronized boolean checkPushLogin(String serial, String password) {
		WatchState w = watches.get(serial);
		return w != null && w.pushPassword.equals(password);
	}

	/** Takes the messages waiting for a watch, or null when there are none. */
	synchronized List<JSONObject> takePending(String serial) {
		WatchState w = watches.get(serial);
		if (w == null || w.pending.isEmpty()) {
			return null;
		}
		List<JSONObject> rows = new ArrayList<JSONObject>(w.pending);
		w.pending.clear();
		return rows;
	}

	synchronized void putBackPending(String serial, List<JSONObject> rows) {
		watches.get(serial).pending.addAll(0, rows);
	}

	// ==================== PushMessage.ashx ====================

	/** Keeps an uploaded message (multipart parts Context, MsgType, To, ImageIndex, Desc, filename). */
	private JSONObject upload(byte[] body, String contentType, String login, String host) {
		Map<String, Object> parts = multipart(body, contentType == null ? "" : contentType);
		JSONObject request = new JSONObject();
		for (Map.Entry<String, Object> part : parts.entrySet()) {
			Object v = part.getValue();
			put(request, part.getKey(), v instanceof String ? v : ((Object[]) v)[0]);
		}
		synchronized (this) {
			lastRequests.put("PushMessage.ashx", request);
			calls.put("PushMessage.ashx", calls("PushMessage.ashx") + 1);
			WatchState w = watches.get(request.optString("To"));
			if (w == null) {
				return json("State", "NoDevice", "httpCode", "404");
			}
			JSONObject row = message(w, parseInt(request.optString("MsgType")), request.optString("Desc"),
					login == null ? "" : login, request.optString("Context"));
			put(row, "From", login == null ? "" : login);
			put(row, "FromName", login == null ? "" : login);
			Object file = parts.get("filename");
			if (file instanceof Object[]) {
				String name = String.valueOf(((Object[]) file)[0]);
				name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
				files.put(name, (byte[]) ((Object[]) file)[1]);
				try {
					put(row, "Url", "http://" + host + DOWNLOAD + "?FileName=" + URLEncoder.encode(name, "UTF-8"));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
			w.messages.add(row);
		}
		return json("State", "OK", "httpCode", "200");
	}

	/** The parts of a multipart/form-data body: name to text, or to {file name, bytes} for files. */
	static Map<String, Object> multipart(byte[] body, String contentType) {
		Map<String, Object> parts = new LinkedHashMap<String, Object>();
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (!bm.find()) {
			return parts;
		}
		byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;// after the CRLF
			int next = indexOf(body, delimiter, start);
			int headerEnd = indexOf(body, blank, start);
			if (next < 0 || headerEnd < 0 || headerEnd > next) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				parts.put(name.group(1), file.find() ? new Object[] { file.group(1), content }
						: new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ==================== helpers ====================

	/** A JSON object from key, value pairs. */
	static JSONObject json(Object... keyValues) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			put(o, (String) keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	static JSONObject put(JSONObject o, String key, Object value) {
		try {
			return o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** Reads the date forms a client may send; null for none. */
	static Date parseDate(String s) {
		if (s == null || s.trim().isEmpty()) {
			return null;
		}
		s = s.trim();
		Matcher ms = Pattern.compile("^(?:\\\\?/Date\\()?(-?\\d{9,})").matcher(s);
		if (ms.find()) {
			return new Date(Long.parseLong(ms.group(1)));
		}
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss",
				"yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd", "EEE MMM dd HH:mm:ss zzz yyyy" }) {
			try {
				return new SimpleDateFormat(pattern, Locale.US).parse(s);
			} catch (ParseException e) {
				// next form
			}
		}
		return null;
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static ThreadFactory daemons(String name) {
		return r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		};
	}

	static Thread daemon(String name, Runnable r) {
		Thread t = daemons(name).newThread(r);
		t.start();
		return t;
	}

	/** The watch is taken off the platform: every web method that names it answers "No such device". */
	public synchronized void remove(String serial) {
		watches.remove(serial);
		for (Account a : accounts.values()) {
			a.serials.remove(serial);
		}
	}
}
