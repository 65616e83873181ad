/*
 * Base for every screen: onCreate registers the activity with ManbuApplication and creates the
 * handler and request helper, and onDestroy unregisters it and closes any loading dialog.
 * Subclasses get helpers for toasts, one reusable loading dialog, SharedPreferences read and
 * write, and the application cache. Fragments report themselves through onFragmentAttached and
 * onFragmentResumed. These keep a per-class registry and the current fragment, which findFragment
 * and getCurrentFragment read.
 */
package com.velvotec.s520watch.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.command.FragmentController;
import com.velvotec.s520watch.config.ManbuApplication;
import com.velvotec.s520watch.fragment.BaseFragment;
import com.velvotec.s520watch.net.AccessorNames;
import com.velvotec.s520watch.net.ApiRequester;
import com.velvotec.s520watch.net.LogFileManager;
import com.velvotec.s520watch.net.TagLogger;
import com.velvotec.s520watch.service.PopMessageService;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有界面的基类: 登记到ManbuApplication.activityList, 提供请求、日志、配置读写和Fragment登记.
 * FragmentController的方法在这里什么也不做, MainActivity覆盖它们.
 */
public class BaseActivity extends FragmentActivity implements FragmentController {
	/**
	 * Set to this in onCreate, and null before that.
	 */
	protected BaseActivity context;
	/**
	 * Obtained per instance during construction, so it is usable before onCreate runs.
	 */
	protected TagLogger logger = LogFileManager.getLogger(this);
	protected ApiRequester apiRequester;
	protected Handler handler;
	/**
	 * Created on the first showLoading(true, ...) and reused after that.
	 */
	private ProgressDialog loadingDialog;
	private BaseFragment currentFragment;
	/**
	 * One entry per concrete fragment class, so a later fragment of the same class replaces the
	 * earlier one.
	 */
	private final Map<Class<?>, BaseFragment> attachedFragments = new HashMap<Class<?>, BaseFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		handler = new Handler();
		apiRequester = ApiRequester.newInstance(this);
		// onDestroy removes the activity from the same list directly.
		ManbuApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ManbuApplication.activityList.remove(this);
		// Dismisses a still-showing loading dialog before the window goes away.
		showLoading(false, null);
		super.onDestroy();
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	/** 打开下一个界面并关闭当前界面 */
	public void startNextActivity(Intent intent) {
		startActivity(intent);
		finish();
	}

	/**
	 * show=true sets msg and shows the single non-cancelable dialog. show=false dismisses it only
	 * if it exists and is showing, so calling it before any show, or twice, does nothing.
	 */
	public void showLoading(boolean show, String msg) {
		if (show) {
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog(this);
				loadingDialog.setCancelable(false);
			}
			loadingDialog.setMessage(msg);
			loadingDialog.show();
		} else if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** msg为字符串资源id(Integer)或文字 */
	public void showToast(boolean longTime, Object msg) {
		int duration = longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		// An Integer is taken as a string resource id, such as R.string.feedback_isnull. Anything
		// else goes through String.valueOf, so a null msg shows the text "null".
		if (msg instanceof Integer) {
			Toast.makeText(this, (Integer) msg, duration).show();
		} else {
			Toast.makeText(this, String.valueOf(msg), duration).show();
		}
	}

	public Object readPreference(String prefsName, String key) {
		// Returns the value in its stored type (Boolean, Integer, Long, Float, String or string
		// set), or null when the key is absent; callers cast to match.
		return getSharedPreferences(prefsName, MODE_PRIVATE).getAll().get(key);
	}

	/** 简单类型按原类型保存, 其它对象保存为JSON */
	public void savePreference(String prefsName, String key, Object value) {
		// A User object ends up as a JSON String, which LoginActivity parses back with Gson.
		SharedPreferences.Editor editor = getSharedPreferences(prefsName, MODE_PRIVATE).edit();
		// A null value deletes the key instead of storing anything.
		if (value == null) editor.remove(key);
		else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Integer) editor.putInt(key, (Integer) value);
		else if (value instanceof Long) editor.putLong(key, (Long) value);
		else if (value instanceof Float) editor.putFloat(key, (Float) value);
		else if (value instanceof String) editor.putString(key, (String) value);
		else editor.putString(key, AccessorNames.toJson(value));
		// commit writes synchronously, so a readPreference right after it sees the new value.
		editor.commit();
	}

	/** 读取登录时放入ManbuApplication.cache的对象(如"curUser") */
	public Object getCachedObject(String key) {
		return ManbuApplication.cache.get(key);
	}

	public void onFragmentAttached(BaseFragment fragment) {
		// Nothing in this class removes entries, so a fragment stays findable after it is gone
		// until another of its class attaches.
		attachedFragments.put(fragment.getClass(), fragment);
		currentFragment = fragment;
	}

	public void onFragmentResumed() {
		// Refreshes currentFragment from the container, falling back to the last attached
		// fragment.
		currentFragment = getCurrentFragment();
	}

	/** 主容器中正在显示的Fragment(隐藏/显示切换后也是); 没有时为最近登记的 */
	public BaseFragment getCurrentFragment() {
		// An empty container, or one holding a non-BaseFragment, yields the cached currentFragment
		// instead.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_container);
		return fragment instanceof BaseFragment ? (BaseFragment) fragment : currentFragment;
	}

	/** 查找最近登记的该类的Fragment实例 */
	public <T extends Fragment> T findFragment(FragmentManager fm, Class<T> clazz) {
		// The FragmentManager argument is not consulted. Lookup is by exact class, so asking for a
		// superclass returns null even when a subclass instance is attached.
		return clazz.cast(attachedFragments.get(clazz));
	}

	protected void registerReceivers() {
	}

	/** 消息推送开关: 关闭时PopMessageService的轮询在本次结束后停止 */
	public void setPushEnabled(boolean enabled) {
		// The flag is a static field, so it applies across all screens.
		PopMessageService.isRunning = enabled;
	}

	@Override
	public void addFragment(int actionCode, BaseFragment fragment, BaseFragment.ActionCallBack listener) {
	}

	@Override
	public void removeFragment(BaseFragment fragment) {
	}

	@Override
	public boolean handleAction(int actionCode, Map<String, Object> params) {
		// false tells the caller that the action was not handled.
		return false;
	}

	@Override
	public void sendAction(int actionCode, Map<String, Object> data) {
	}
}
