/*
 * Holds the client-side work behind several APIs. It reads and updates a local message table
 * through ObjectDao, and it runs the loop body that receives pushed messages over
 * PopMessageSocket. That loop body saves the messages, groups them by kind, posts one notification
 * per group and forwards each group to the activity in front. The popSocket and cleanable fields
 * are shared between getPopMessage, onDestroy and the cleanup callback, so one instance ties a
 * socket to the thread that opened it.
 */
package com.velvotec.s520watch.config;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.activity.PopMessageActivity;
import com.velvotec.s520watch.entity.EasyUIDataGrid;
import com.velvotec.s520watch.entity.MG_UserMsgM;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.entity.User;
import com.velvotec.s520watch.entity.UserMsgPackage;
import com.velvotec.s520watch.fragment.MapFragment;
import com.velvotec.s520watch.fragment.PedometerFragment;
import com.velvotec.s520watch.fragment.TemperatureFragment;
import com.velvotec.s520watch.net.Cleanable;
import com.velvotec.s520watch.net.DbHelper;
import com.velvotec.s520watch.net.LogFileManager;
import com.velvotec.s520watch.net.ObjectDao;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.net.StoppableThread;
import com.velvotec.s520watch.net.StringUtil;
import com.velvotec.s520watch.net.SystemUtil;
import com.velvotec.s520watch.net.TagLogger;
import com.velvotec.s520watch.service.PopMessageService;
import com.velvotec.s520watch.service.PopMessageSocket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Default hooks: request yields null, isSuccessed therefore reports failure for it, and response
 * does nothing.
 */
public class ApiAction<T> {
	/**
	 * Single shared raw-typed instance, so code that uses it also shares one popSocket and one
	 * cleanable.
	 */
	public final static ApiAction defaultAction = new ApiAction<Object>();
	private ServerApi netHelper = ServerApi.getInstance();
	/**
	 * Created on the first getPopMessage call and attached only to the thread running that call;
	 * later calls find it non-null and do not attach it again.
	 */
	private Cleanable cleannable;

	private TagLogger logger = LogFileManager.getLogger(this);
	/**
	 * Assigned in getPopMessage; closed by onDestroy and by the cleanup callback.
	 */
	PopMessageSocket popSocket;

	public T request(int api) {
		return null;
	}

	public boolean isSuccessed(T t) {
		return t != null ? true : false;
	}

	public void response(ReturnValue<T> r) {

	}

	/**
	 * Acts only for the getPopMessage id, and only after getPopMessage has assigned a socket.
	 */
	public void onDestroy(int api) {
		if (api == Api.getPopMessage) {
			if (popSocket != null) {
				popSocket.close();
			}
		}
	}

	/**
	 * Uploads the message stored under "Msg". The reply is parsed only so that a reply which is
	 * not a JSON object throws JSONException; the parsed object is discarded and the map is
	 * returned as given.
	 */
	private Map<String, Object> sendMessage(Context context,
			Map<String, Object> resultParams) throws JSONException {
		String result = ServerApi.uploadMessage(
				(MG_UserMsgM) resultParams.get("Msg"), null);
		new JSONObject(result);
		return resultParams;
	}

	/**
	 * The "to" login must appear as either sender or receiver, the read flag must be "0", and the
	 * owner must equal "UserId"; results come newest first. The argument array follows the order
	 * of the four placeholders.
	 */
	private List<MG_UserMsgM> getUnReadMessage(Context context,
			Map<String, Object> params) {
		ObjectDao dao = new ObjectDao(context, DbHelper.databaseName, null,
				DbHelper.databaseVersion, DbHelper.USER_MSG_M);
		String loginName = (String) params.get("to");
		return dao.query(MG_UserMsgM.class, true,
				null,
				"(S520WATCH_From=? or S520WATCH_To=? )and S520WATCH_IsRead=? and S520WATCH_UserId=?",
				new String[] { loginName, loginName, "0",
						(String) params.get("UserId") }, null, null,
				"S520WATCH_CreateTime desc", null);
	}

	/**
	 * The list under "markHasRead" must be present. Only rows still unread are flipped to 1 and
	 * written back by _id, so rows already read cost no update.
	 */
	private Map<String, Object> markMessageHasRead(Context context,
			Map<String, Object> resultParams) {
		List<MG_UserMsgM> list = (List<MG_UserMsgM>) resultParams
				.get("markHasRead");
		ObjectDao dao = new ObjectDao(context, DbHelper.databaseName, null,
				DbHelper.databaseVersion, DbHelper.USER_MSG_M);
		MG_UserMsgM msg;
		for (Iterator<MG_UserMsgM> iterator = list.iterator(); iterator
				.hasNext();) {
			msg = iterator.next();
			if (msg.getIsRead() == 0) {
				msg.setIsRead(1);
				dao.update(msg, "_id=?", new String[] { msg.get_id() });
			}
		}
		return resultParams;
	}

	/**
	 * Pages through one conversation in both directions (from→to and to→from) for the same owner,
	 * oldest first. The offset is read from the key "offest". Both ints are unboxed from the map,
	 * so a missing entry throws NullPointerException. Example: limit 20 and offset 40 return the
	 * 41st to 60th messages.
	 */
	private List<MG_UserMsgM> queryMessage(Context context,
			Map<String, Object> params) {
		String to = (String) params.get("to");
		String from = (String) params.get("from");
		String curUserId = (String) params.get("curUserId");
		int offset = (Integer) params.get("offest");
		int limit = (Integer) params.get("limit");

		ObjectDao dao = new ObjectDao(context, DbHelper.databaseName, null,
				DbHelper.databaseVersion, DbHelper.USER_MSG_M);
		String sql = "select * from MG_UserMsgM where (S520WATCH_From=?"
				+ " and S520WATCH_To=? and S520WATCH_UserId=?"
				+ ") or (S520WATCH_From=?"
				+ " and S520WATCH_To=? and S520WATCH_UserId=?"
				+ ")"
				+ " order by S520WATCH_CreateTime asc limit " + limit
				+ " offset " + offset;
		// Six arguments in the order of the placeholders: the first group binds from, to, owner,
		// and the second swaps from and to.
		return dao.queryRaw(MG_UserMsgM.class, sql, new String[] { from, to, curUserId,
				to, from, curUserId });
	}

	/**
	 * Must run on a StoppableThread, with a PopMessageService as context; otherwise the casts
	 * throw ClassCastException. Each call waits for a network connection, reads at most one
	 * package from the socket and processes it. InterruptedException from the wait propagates to
	 * the caller, while JSON errors are logged.
	 */
	private Map<String, Object> getPopMessage(Context context,
			Map<String, Object> resultParams) throws InterruptedException {
		logger.info("PopMessageService 线程正在运行...");
		final StoppableThread thread = (StoppableThread) Thread
				.currentThread();
		final PopMessageService service = (PopMessageService) context;
		popSocket = PopMessageSocket.getInstance(service);
		if (cleannable == null) {
			// Cleanup stops the loop from every side: it clears the service flag, marks the thread
			// finished and closes the socket.
			cleannable = new Cleanable() {
				@Override
				public void clean() {
					PopMessageService.isRunning = false;
					thread.setFinished(true);
					if (popSocket != null) {
						popSocket.close();
					}
				}
			};

			thread.setCleanable(cleannable);
		}
		// Mirrors the service flag into the thread, so a service that was never flagged as running
		// leaves the thread finished right away.
		thread.setFinished(!PopMessageService.isRunning);

		UserMsgPackage received = null;
		boolean isRunning = PopMessageService.isRunning;
		try {
			if (isRunning) {
				// 等待网络可用
				while (!ServerApi.isNetworkAvailable(service)) {
					Thread.sleep(5000);
				}
				logger.info("PopMessageService  从网络开始获取数据...");
				if (popSocket.canReceive()) {
					received = popSocket.receiveMessage();
					logger.info("PopMessageService 获取完毕...");
					if (received != null) {
						// Only "Push" packages are processed; their first parameter holds a JSON
						// grid of message rows.
						if ("Push".equals(received.CMD)) {
							EasyUIDataGrid<MG_UserMsgM> easyUIDataGrid = new EasyUIDataGrid<MG_UserMsgM>();
							JSONObject json = new JSONObject(
									received.getParameters().get(0));
							easyUIDataGrid.setValue(json, MG_UserMsgM.class);
							List<MG_UserMsgM> rows = easyUIDataGrid.getRows();
							logger.info("EasyUIDataGrid=" + rows);

							if (rows != null && rows.size() != 0) {
								// The current user's login name becomes each row's UserId, which
								// is the owner that getUnReadMessage and queryMessage filter on.
								User curUser = ManbuConfig.getFromConfig(
										service,
										"curUser",
										User.class);
								logger.info("PopMessageService 当前用户:"
										+ curUser.getLoginName());

								ObjectDao dao = new ObjectDao(service,
										DbHelper.databaseName, null,
										DbHelper.databaseVersion, DbHelper.USER_MSG_M);
								for (int i = 0; i < rows.size(); i++) {
									MG_UserMsgM msg = rows.get(i);
									msg.setIIsSender(true);
									msg.setUserId(curUser.getLoginName());
								}
								logger.info("PopMessageService 保存到数据库...");
								// Rows are stored before grouping, so a message is saved even when
								// it falls into no group and gets no notification.
								dao.insertAll(rows);
								logger.info("PopMessageService 保存数据完毕!");

								// The class name of the activity in front decides below where each
								// group is forwarded.
								String name = SystemUtil
										.getTopActivityClassName(service);
								logger.info("PopMessageService 当前activity:"
										+ name);
								NotificationManager notificationManager = service
										.getNotificationManager();
								// 消息集合
								Map<Object, List<MG_UserMsgM>> msgMap = new HashMap<Object, List<MG_UserMsgM>>();
								// 过滤信息
								for (int i = 0; i < rows.size(); i++) {
									MG_UserMsgM msg = rows.get(i);
									List<MG_UserMsgM> msgs;
									String descStr = msg.getDesc();
									int type = msg.getMsgType();
									// Alarm text in either script is rewritten to the
									// Bluetooth-disconnect tag, so such a message joins that group
									// even if its own tag differed.
									if (msg.getContext() != null
											&& (msg.getContext().contains("蓝牙丢失报警") || msg.getContext().contains("藍牙丟失報警"))) {
										msg.setDesc("[SHX520_0088_Bluetooth_disconnect]");
										logger.logError("Bluetooth_disconnect",
												"******************Bluetooth_disconnect*********************");
										descStr = msg.getDesc();
									}

									// Messages with one of the six known tags are grouped under
									// the tag string. Otherwise, messages of type 1 or 2 are
									// grouped under the Integer type, and the rest are left out of
									// grouping. String and Integer keys never collide. Example:
									// two location rows and one type-1 row give two groups and two
									// notifications.
									if ("[SHX520_004_Location]".equals(descStr)
											|| "[SHX520_0081_StepData]".equals(descStr)
											|| "[SHX520_0083_Temperature]"
													.equals(descStr)
											|| "[SHX520_0084_Cow]".equals(descStr)
											|| "[SHX520_434B_Voice]".equals(descStr)
											|| "[SHX520_0088_Bluetooth_disconnect]"
													.equals(descStr)) {
										if (msgMap.containsKey(descStr)) {
											msgs = msgMap.get(descStr);
										} else {
											msgs = new ArrayList<MG_UserMsgM>();
										}
										msgs.add(msg);
										msgMap.put(descStr, msgs);
									} 
									else if (type == 1
											|| type == 2) {
										if (msgMap.containsKey(type)) {
											msgs = msgMap.get(type);
										} else {
											msgs = new ArrayList<MG_UserMsgM>();
										}
										msgs.add(msg);
										msgMap.put(type, msgs);
									} 
								}
								// 分类发送
								for (Object type : msgMap.keySet()) {
									Class<?> targetClass = null;
									Class<?> targetFragmentClass = null;
									List<MG_UserMsgM> msgs = msgMap.get(type);
									// The newest row in arrival order, the last one added, stands
									// for the group in the notification.
									MG_UserMsgM msg = msgs.get(msgs.size() - 1);
									// 如果是地理位置消息
									if ("[SHX520_004_Location]".equals(type)) {
										if (MainActivity.class.getName()
												.equals(name)) {
											targetClass = MainActivity.class;
											targetFragmentClass = MapFragment.class;
										} else if (PopMessageActivity.class
												.getName().equals(name)) {
											targetClass = PopMessageActivity.class;
										}
									} else {// 如果是步数数据
										if ("[SHX520_0081_StepData]".equals(type)) {
											if (MainActivity.class.getName()
													.equals(name)) {
												targetClass = MainActivity.class;
												targetFragmentClass = PedometerFragment.class;
											} else if (PopMessageActivity.class
													.getName().equals(name)) {
												targetClass = PopMessageActivity.class;
											}
										} else if ("[SHX520_0083_Temperature]"
												.equals(type)) {
											// 设置体温检测的FragmentName(设置targetFragmentClass)
											if (MainActivity.class.getName()
													.equals(name)) {
												targetClass = MainActivity.class;
												targetFragmentClass = TemperatureFragment.class;
											} else if (PopMessageActivity.class
													.getName().equals(name)) {
												targetClass = PopMessageActivity.class;
											}
										} else if ("[SHX520_0084_Cow]"
												.equals(type)) {
											if (PopMessageActivity.class
													.getName().equals(name)) {
												targetClass = PopMessageActivity.class;
											}
										} else if ("[SHX520_434B_Voice]"
												.equals(type)) {
											if (MainActivity.class.getName()
													.equals(name)) {
												targetClass = MainActivity.class;
												targetFragmentClass = MapFragment.class;
											} else if (PopMessageActivity.class
													.getName().equals(name)) {
												targetClass = PopMessageActivity.class;
											}
										} else if ("[SHX520_0088_Bluetooth_disconnect]"
												.equals(msg.getDesc())) {
											if (MainActivity.class.getName()
													.equals(name)) {
												targetClass = MainActivity.class;
												targetFragmentClass = MapFragment.class;
											} else if (PopMessageActivity.class
													.getName().equals(name)) {
												targetClass = PopMessageActivity.class;
											}
										}
									}
									// When PopMessageActivity is in front, it receives every
									// group, including the Integer-keyed ones.
									if (PopMessageActivity.class.getName()
											.equals(name)) {
										targetClass = PopMessageActivity.class;
									}

									Notification notification = service
											.buildNotification();
									String title = msg.getTitle();
									String desc = msg.getContext();
									// Tapping the notification opens PopMessageActivity with the
									// representative message, the chosen targets and the group
									// key. Class objects are Serializable, so they travel as
									// extras, and a null target is stored as null.
									Intent popIntent = new Intent(service,
											PopMessageActivity.class);
									popIntent.putExtra(
											"NotificationBarPopMessage",
											msg);
									popIntent
											.putExtra(
													"TargetFragment",
													targetFragmentClass);
									popIntent.putExtra(
											"TargetActivity",
											targetClass);
									popIntent.putExtra(
											"type",
											(Serializable) type);
									popIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// Bluetooth disconnects play a bundled raw sound; every other
									// group uses the default sound.
									if ("[SHX520_0088_Bluetooth_disconnect]".equals(type)) {
										notification.sound = Uri
												.parse("android.resource://"
														+ ManbuConfig.APP_PACKAGE_NAME
														+ "/raw/bluetooth_disconnected_alarm");
									} else {
										notification.defaults |= Notification.DEFAULT_SOUND;
									}
									notification.setLatestEventInfo(
											service,
											title,
											desc,
											PendingIntent.getActivity(service,
													0, popIntent,
													PendingIntent.FLAG_UPDATE_CURRENT));

									// The counter is advanced and the new value is used as the id,
									// so each notification gets a fresh id and does not replace an
									// earlier one. Example: counter 5 posts id 6 and stores 6.
									int nextId = service.getNotificationId();
									service.setNotificationId(nextId + 1);
									
									logger.info("通知推送的消息:" + msg);
									notificationManager.notify(
											nextId + 1,
											notification);

									// 然后分发信息
									if (targetClass != null) {
										// The clone keeps FLAG_ACTIVITY_NEW_TASK, which
										// startActivity from a service context requires. The
										// single message is swapped for the whole group list.
										Intent intent = (Intent) popIntent
												.clone();
										intent.setClass(service, targetClass);
										intent.removeExtra("NotificationBarPopMessage");
										intent.putExtra(
												"RealTimeUpdatePopMessages",
												(Serializable) msgs);
										intent.putExtra(
												"type",
												(Serializable) type);
										service.startActivity(intent);
									}
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			// JSON errors are logged and end this call; the map is returned unchanged either way.
			logger.logError("getPopMessage()", e);
		}
		return resultParams;
	}
}
