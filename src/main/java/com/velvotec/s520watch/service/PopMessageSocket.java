/*
 * Keeps one shared TCP connection to a push-message server and turns the lines it reads into
 * UserMsgPackage objects. canReceive reuses a live socket or reads "host:port,key" from ServerApi,
 * then connects and logs in. On a successful login it starts a 30-second heartbeat timer. Lines in
 * both directions are a command word, a space and hex-encoded UTF-8 JSON with CMD and Parameters.
 * Each line read updates lastReceiveTime, which SocketHeartbeatTask checks before sending a
 * heartbeat. Read errors, rejected logins and timeouts all go through close(), which nulls the
 * socket and stops the timer, so the next canReceive reconnects.
 */
package com.velvotec.s520watch.service;

import android.content.Context;

import com.velvotec.s520watch.config.ManbuApplication;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.UserMsgPackage;
import com.velvotec.s520watch.net.LogFileManager;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.net.TagLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Socket单例类：接收推送消息，不加密，异常时关闭连接
 */
public class PopMessageSocket {
	private String host;
	private int port;
	private String key;
	/**
	 * Replaced on every getInstance call; canReceive uses whichever context was passed last.
	 */
	private static Context context;
	/**
	 * Static and shared; null means no connection, and close() always resets it to null.
	 */
	static Socket socket;
	private BufferedReader reader;// 每个连接一个, 读到缓冲区里的后续行不丢
	private Timer heartbeatTimer;
	private TimerTask heartbeatTask;
	private boolean timerStarted = false;
	/**
	 * Stays current even on heartbeat echoes, since it is set before the echo check; a gap over
	 * 60000 ms makes the heartbeat task close the socket.
	 */
	long lastReceiveTime = 0;// 接收到信息的时间
	static TagLogger logger;
	private ServerApi addressProvider;

	// 构造方法为私有 防止多次实例化
	private PopMessageSocket() {
		logger = LogFileManager.getLogger(this);
		addressProvider = ServerApi.getInstance();
	}

	private static final PopMessageSocket instance = new PopMessageSocket();

	public static PopMessageSocket getInstance(Context context) {
		PopMessageSocket.context = context;
		return instance;
	}

	/**
	 * Resetting timerStarted lets startTimer schedule a new timer after a reconnect.
	 */
	private void stopTimer() {
		timerStarted = false;
		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
		if (heartbeatTask != null) {
			heartbeatTask.cancel();
			heartbeatTask = null;
		}
	}

	/**
	 * 关闭连接
	 */
	public synchronized void close() {
		// Synchronized because the heartbeat timer thread also calls close(). The finally block
		// clears the socket and timer even when closing throws.
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			logger.logError("Close()", e);
		} finally {
			socket = null;
			stopTimer();
		}

	}

	private void startTimer() {
		logger.logError("startTimer()", "定时检查Socket是否断开，如果连接断开，关闭它...");
		// Guards against a second timer if a login succeeds again without close() in between.
		if (timerStarted) {
			return;
		}
		timerStarted = true;
		heartbeatTimer = new Timer();
		heartbeatTask = new SocketHeartbeatTask(this);

		// First run is immediate; login has just set lastReceiveTime, so that run only sends a
		// heartbeat.
		heartbeatTimer.scheduleAtFixedRate(heartbeatTask, 0, 30000);
		return;

	}

	public boolean canReceive() {
		if (this.isConnected()) {
			return true;
		}
		String strTCPPopMsgAddress = "";
		// socket的连接字符串，格式为 host:port,key
		try {
			strTCPPopMsgAddress = addressProvider.getTcpPopAddress(context);
			logger.debug("canReceive()", "TCPPopMsgAddress=" + strTCPPopMsgAddress);
			key = strTCPPopMsgAddress.split(",")[1];
			host = strTCPPopMsgAddress.split(":")[0];
			// For "h:9000,k", the key is "k", the host is "h" and the port is 9000, taken from the
			// text between the colon and the comma.
			port = Integer.parseInt(strTCPPopMsgAddress.substring(strTCPPopMsgAddress.indexOf(":") + 1, strTCPPopMsgAddress.indexOf(",")));
			socket = new Socket(host, port);
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String Token = ManbuConfig.getFromConfig(context, "Token", String.class);
			Locale locale = ManbuApplication.getInstance().getResources().getConfiguration().locale;
			// The raw offset is in ms and is divided into minutes. UTC+8 gives 28800000/60000 =
			// 480, so locale zh-CN yields Token_480_zh-CN.
			Token += "_" + TimeZone.getDefault().getRawOffset() / (60 * 1000) + "_" + locale.getLanguage() + "-" + locale.getCountry();
			String serialnumber = ManbuConfig.getFromConfig(context, "Serialnumber", String.class);
			UserMsgPackage loginResult = login(serialnumber, addressProvider.getPassword(serialnumber, context), key, Token);
			logger.debug("canReceive()", "LoginResult=" + loginResult);
			if (loginResult == null)
				return false;
			// Status "1" or "2" is rejected; any other status counts as success. A reply with a
			// different CMD returns false without closing.
			if (loginResult.CMD.equals("Login")) {
				String status = loginResult.getParameters().get(0);
				if ("1".equals(status)) {
					logger.logError("Gps平台登录", "Key 错误");
					close();
					return false;
				} else if ("2".equals(status)) {
					logger.logError("Gps平台登录", "用户名或者是密码错误");
					close();
					return false;
				}
				logger.debug(host, "登录成功!  当前登录设备:" + serialnumber);
				startTimer();
				return true;
			}
		} catch (Exception e) {
			logger.logError("canReceive()", e);
			return false;
		}
		return false;
	}

	/**
	 * Sends the four parameters in this order, then blocks for the next line as the reply.
	 */
	UserMsgPackage login(String loginName, String password, String key, String Token) {
		logger.debug("login()", "loginName=" + loginName + ",password=***" + ",key=" + key + ",Token=***");
		UserMsgPackage userMsgPackage = new UserMsgPackage();
		userMsgPackage.setCMD("Login");
		ArrayList<String> parameters = new ArrayList<String>();
		parameters.add(loginName);
		parameters.add(password);
		parameters.add(key);
		parameters.add(Token);
		userMsgPackage.setParameters(parameters);
		sendMessage(userMsgPackage);
		return receiveMessage();
	}

	public boolean isConnected() {
		// Socket.isConnected stays true after close, so the closed check comes first.
		if (socket == null || socket.isClosed())
			return false;
		return socket.isConnected();
	}

	public UserMsgPackage receiveMessage() {
		logger.debug("RevMsg()", "开始获取推送消息");
		BufferedReader in = null;
		try {
			in = reader;
			if (!isConnected()) {
				logger.logError("RevMsg()", "socket连接断开!");
				close();
				return null;
			}
			String str = in.readLine();

			if (str == null) {
				logger.logError("RevMsg()", "in.readLine() == null");
				close();
				return null;
			}
			lastReceiveTime = System.currentTimeMillis();

			// A line with no space makes index 1 below throw; the catch closes the socket and
			// returns null.
			if (str.length() == 1) {
				logger.logError("RevMsg()", "str=" + str);
			}
			String s = str.split(" ")[1];
			// Heartbeat echoes yield null, which canReceive also treats as a failed login.
			if ("test_connecting".equals(s))
				return null;
			byte[] by = hexToBytes(s);
			String messageString = new String(by, 0, by.length, "utf-8");
			UserMsgPackage ump = new UserMsgPackage();
			ump.setParameters(new ArrayList<String>());
			JSONObject json = new JSONObject(messageString);
			ump.setCMD(json.getString("CMD"));
			JSONArray Parameters = json.getJSONArray("Parameters");
			for (int i = 0; i < Parameters.length(); i++) {
				ump.getParameters().add(Parameters.getString(i));
			}
			return ump;
		} catch (Exception e) {
			logger.logError("RevMsg()", e);
			close();
			return null;
		}
	}

	final void sendHeartbeat() {
		if (socket != null) {
			try {
				PrintWriter out = new PrintWriter(socket.getOutputStream());
				String message = "notih test_connecting" + "\r\n";
				out.println(message);
				out.flush();
			} catch (IOException e) {
				close();
				logger.logError("test()", e);
			}
		}

	}

	UserMsgPackage sendMessage(UserMsgPackage userMessage) {
		logger.debug("sendMsg()", "UserMsgPackage=" + userMessage);
		StringBuilder messageBuilder = new StringBuilder();
		try {
			// Values are written as quoted strings. For example, Login with ["a","b"] gives
			// {CMD:"Login",Parameters:["a","b"]}, which is then hex-encoded. Both paths return
			// null.
			messageBuilder.append("{CMD:\"" + userMessage.CMD + "\"");
			messageBuilder.append(",Parameters:[");
			for (int i = 0; i < userMessage.getParameters().size(); i++) {
				if (i != 0)
					messageBuilder.append(",");
				messageBuilder.append("\"" + userMessage.getParameters().get(i) + "\"");
			}
			messageBuilder.append("]}");
			String m = "notiv " + bytesToHex(messageBuilder.toString().getBytes("utf-8")) + "\r\n";
			PrintWriter out = new PrintWriter(socket.getOutputStream());
			out.println(m);
			out.flush();
			logger.debug("sendMsg()", "Send message success!");
			return null;
		} catch (IOException e) {
			logger.logError("sendMsg()", e);
		}
		return null;
	}

	String bytesToHex(byte[] bts) {
		StringBuilder des = new StringBuilder("");
		String tmp = null;
		if (bts == null || bts.length <= 0)
			return null;
		for (int i = 0; i < bts.length; i++) {
			// Masking with 0xFF maps negative bytes to 00–ff, and one-digit values are
			// zero-padded: -1 gives "ff" and 10 gives "0a".
			tmp = (Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() < 2) {
				des.append(0);
			}
			des.append(tmp);
		}
		return des.toString();
	}

	byte[] hexToBytes(String hexstr) {
		if (hexstr == null || hexstr.equals(""))
			return null;
		hexstr = hexstr.toUpperCase();
		// An odd trailing character is ignored; "0a" becomes "0A", then (0<<4)|10 = 10.
		int length = hexstr.length() / 2;
		char[] hexchars = hexstr.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (hexCharToValue(hexchars[pos]) << 4 | hexCharToValue(hexchars[pos + 1]));
		}
		return d;
	}

	private static byte hexCharToValue(char ch) {
		// A character outside 0-9A-F gives -1.
		return (byte) "0123456789ABCDEF".indexOf(ch);
	}
}
