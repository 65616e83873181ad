/*
 * Timer task run every 30 seconds: it closes the connection after 60000 ms of silence, then sends
 * a heartbeat.
 */
package com.velvotec.s520watch.service;

import java.util.TimerTask;

class SocketHeartbeatTask extends TimerTask {
	final PopMessageSocket socketClient;

	SocketHeartbeatTask(PopMessageSocket socketClient) {
		this.socketClient = socketClient;
	}

	@Override
	public void run() {
		if (System.currentTimeMillis() - socketClient.lastReceiveTime > 60000) {
			socketClient.close();
		}
		// 定时发送心跳信号
		socketClient.sendHeartbeat();
	}
}
