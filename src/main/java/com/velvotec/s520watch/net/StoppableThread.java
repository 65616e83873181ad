package com.velvotec.s520watch.net;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/***
 * 可终止的线程
 */
public class StoppableThread extends Thread {
	// 保存线程的对象
	private static final Map<String, StoppableThread> threadMap = new HashMap<String, StoppableThread>();
	private TagLogger logger= LogFileManager.getLogger(this);

	public StoppableThread(String name) {
		super(name);
		// Threads are keyed by name, so a second thread with the same name replaces the first in
		// the map.
		threadMap.put(name, this);
	}

	@Override
	public final void run() {
		// 调用Looper.prepare()为此线程准备一个Looper对象，注意看下面的Looper.loop()跟这里是成对的。
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		running = true;
		try {
			do {
				// An interrupt from terminate is seen only between doWork calls.
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				doWork();
			} while (!finished);
			logger.debug("run()","线程自然终止");
			running = false;
		} catch (InterruptedException e) {
			logger.logError("run()", e);
			running = false;
		} finally {
			// running is false once the work has ended, or after terminate, which has already
			// cleaned up unless the thread was interrupted before.
			if (!running)
				cleanUp();
			// 加loop()是为了轮询MessageQueue，有消息就取出来，交给Handler的handleMessage(Message
			// msg)方法去处理; 处理完已有的消息后退出, 线程随之结束
			final Looper looper = Looper.myLooper();
			new Handler().post(new Runnable() {
				public void run() {
					looper.quit();
				}
			});
			Looper.loop();
		}
	}
	private Cleanable cleanable;//清理器
	public void setCleanable(Cleanable cleannable){
		logger.debug("setCleannable","StoppableThread="+this.hashCode()+",cleannable="+cleannable);
		// Only the first cleaner set is kept; later calls are ignored.
		if(this.cleanable==null)
			this.cleanable= cleannable;
	}
	protected void cleanUp() {
		logger.debug("cleanUp()","StoppableThread="+this.hashCode()+",cleannable="+cleanable);
		removeThread(this.getName());
		if(cleanable!=null){
			cleanable.clean();
			cleanable=null;
			System.out.println("do clean here");
		}
	}

	protected void doWork() throws InterruptedException {
	}

	private boolean running = false;
	private boolean finished = false;

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	// 由外部线程调用
	public void terminate() {
		// Skipping cleanup when already interrupted keeps a second terminate call from running it
		// twice.
		boolean interrupted = isInterrupted();
		if (!interrupted) {
			cleanUp();
		}
		running = false;
		this.interrupt();
		logger.debug("terminate()","线程状态:"+this.getState().toString());
	}

	public static void removeThread(String flag) {
		threadMap.remove(flag);
	}

	public static void stopThread(String flag) {
		StoppableThread stoppableThread = threadMap.get(flag);
		if (stoppableThread != null) {
			if (stoppableThread.isAlive()) {
				stoppableThread.terminate();
			}
		}
	}


}
