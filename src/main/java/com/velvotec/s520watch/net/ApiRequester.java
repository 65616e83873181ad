/*
 * Runs server calls for one screen, either on the calling thread or on named worker threads. Every
 * started worker goes into one static list shared by all instances, so a screen can stop its own
 * requests by name. executeApi decides how a call runs: when ApiAction declares a (Context, Map)
 * method named like the API string, that method is invoked by reflection on the shared default
 * action; otherwise action.request(apiCode) runs. CallbackRequestThread hands its result to the
 * handler created here, while AsyncRequestThread discards it.
 */
package com.velvotec.s520watch.net;

import android.content.Context;
import android.os.Handler;

import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求执行类:
 * 如果{@link ApiAction}中声明了与接口同名的(Context,Map)方法,则通过反射调用该方法;
 * 否则调用action.request()执行请求.
 * 异步请求的结果通过{@link ApiAction}的response()回调在主线程通知业务层.
 */
public class ApiRequester {
	  
	private Context context;
	private final static ApiAction defaultAction = ApiAction.defaultAction;
	/**
	 * Filled once by the static block below with ApiAction's declared methods that take exactly
	 * (Context, Map), keyed by method name; when names repeat, only the last method seen is kept.
	 */
	private final static Map<String, Method> methodCache = new HashMap<String, Method>();
	/**
	 * Static, so it mixes threads from all ApiRequester instances; entries are matched by thread
	 * name, which starts with the screen class name, "[", the API string and "]@".
	 */
	private static final List<StoppableThread> pendingTasks = new ArrayList<StoppableThread>();//记录当前发出的请求线程（可以终止http请求线程）

	private ApiRequester(Context context) {
    	super();
    	// ResponseHandler binds to the Looper of the thread that constructs it, so newInstance
    	// must run on the main thread for response() callbacks to arrive there.
    	this.context = context;
    	//使用ApiRequester的在主线程运行的handler
		handler = new ResponseHandler(this);
	}

	static {
    	for(Method method:ApiAction.class.getDeclaredMethods()) {
    		Class<?>[] paramTypes = method.getParameterTypes();
    		if(paramTypes.length==2 && paramTypes[0]==Context.class && paramTypes[1]==Map.class) {
    			// setAccessible lets non-public ApiAction methods be invoked by executeApi and
    			// requestSync.
    			method.setAccessible(true);
    			methodCache.put(method.getName(), method);
    		}
    	}
    }
    
    public static ApiRequester newInstance(Context context) {
    	return new ApiRequester(context);
    }
    
    Handler handler;
    
    /**
     * 执行请求访问,结果通过{@link ApiAction}的回调方法通知业务层.
     * @param apiCode
     * @param action
     * @param params　
     * @see CallbackRequestThread
     */
    public <T> void requestAsync(final int apiCode,final ApiAction<T> action,final Map<String, Object> params){
    	String apiStr = Api.getApi(apiCode);
		// Example: a screen class HomeActivity calling the API string "Login" gives the name
		// "HomeActivity[Login]@" followed by the current milliseconds, which is the prefix
		// cancelRequests matches on.
		final StoppableThread thread = new CallbackRequestThread(ApiRequester.this,(context.getClass()
				.getSimpleName()+"["+apiStr+"]@"+System.currentTimeMillis() ),apiCode,action,params,apiStr);
    	thread.setFinished(true);
    	
    	// Dead threads are dropped before each add so the list does not keep growing with finished
    	// requests.
    	forgetFinished();
    	pendingTasks.add(thread);//调用异步业务,所以需要记录请求任务:为中断做准备
    	thread.start();
    }

    /**
     * 执行实际的请求任务
     * @param apiCode
     * @param action
     * @param params
     * @param apiStr
     * @return
     */
    <T> T executeApi(int apiCode,ApiAction<T> action,Map<String,Object> params,String apiStr){
    	Object result = null;
    	// Lookup and retrieval use the same key, since apiStr is Api.getApi(apiCode). A reflection
    	// error is only printed and leaves the result null, which CallbackRequestThread still
    	// reports.
    	if(methodCache.containsKey(apiStr)) {
    		Method m = methodCache.get(Api.getApi(apiCode));
			try {
				result = m.invoke(defaultAction,context,params);
			} catch (IllegalArgumentException e) {
	    		e.printStackTrace();
			} catch (IllegalAccessException e) {
	    		e.printStackTrace();
			} catch (InvocationTargetException e) {
	    		e.printStackTrace();
			}
    		
    	} else {
    		result = action.request(apiCode);
    	}
    	
    	return (T) result;
    }

	/**
	 * 同步请求,直接返回结果.
	 * @param apiCode
	 * @param action
	 * @param params
	 * @return
	 */

    public <T> T requestSync(final int apiCode,final ApiAction<T> action,final Map<String, Object> params){
    	Object result = null;
    	String apiStr = Api.getApi(apiCode);
    	
		// Unlike executeApi, a non-null action takes precedence here and the reflected method is
		// used only when action is null; with neither, null is returned.
		if (action != null) {
			result = action.request(apiCode);
		} else {
			if(methodCache.containsKey(apiStr)) {
					try {
						return (T) methodCache.get(apiStr).invoke(defaultAction, context, params);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
			}
		}
		return (T) result;
    }
	
	
    /**
     * 在新线程中执行或在当前线程中直接执行,没有回调通知.
     * @param apiCode
     * @param action
     * @param params
     * @param asyncExecute:true:表示在新线程中执行;false:表示在当前线程中执行.
     */
    public <T> void request(final int apiCode,final ApiAction<T> action,final Map<String, Object> params,boolean asyncExecute) {
    
    	String apiStr = Api.getApi(apiCode);
		if(asyncExecute){
			final StoppableThread thread = new AsyncRequestThread(ApiRequester.this,(context.getClass()
					.getSimpleName()+"["+apiStr+"]@"+System.currentTimeMillis() ),apiCode,action,params,apiStr);
			forgetFinished();
			pendingTasks.add(thread);//调用异步业务,所以需要记录请求任务:为中断做准备
	    	thread.start();
		}else{
			executeApi(apiCode, action, params,apiStr);
		}
    }

    /** 
    * @Title: cancelRequests
    * @Description: 关闭当前页面中指定接口的请求
    * @param apiCode
    */
    public void cancelRequests(int apiCode){
		
		final String name = context.getClass().getSimpleName()+"["+Api.getApi(apiCode)+"]@";
		// Walks backwards so removing an entry does not skip the next one; matching threads that
		// are still alive are stopped by name, and every matching entry is forgotten whether or
		// not it was alive.
		for (int i = pendingTasks.size() - 1;i >= 0; i--) {
			final StoppableThread th = pendingTasks.get(i);
			if(th != null){
				if(th.isAlive() && th.getName().startsWith(name)){
					StoppableThread.stopThread(th.getName());
				}
				if(th.getName().startsWith(name))
					pendingTasks.remove(th);
			}
		}
	}

    /** 已结束的请求线程不再记录 */
    private static void forgetFinished() {
		for (int i = pendingTasks.size() - 1;i >= 0; i--) {
			if (!pendingTasks.get(i).isAlive()) {
				pendingTasks.remove(i);
			}
		}
	}

    /** 
    * @Title: cancelAll
    * @Description: 关闭所有记录的请求
    */
    public void cancelAll(){
		// Unlike cancelRequests, this stops every tracked thread through terminate(), including
		// threads started from other screens.
		for (int i = pendingTasks.size() - 1;i >= 0; i--) {
			final StoppableThread th = pendingTasks.get(i);
			if(th != null){
				if(th.isAlive()){
					th.terminate();
				}
				pendingTasks.remove(th);
			}
		}
	}

    public void destroy(){
		defaultAction.onDestroy(Api.getPopMessage);
	}
    
}
