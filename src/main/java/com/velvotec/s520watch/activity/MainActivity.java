/*
 * Hosts the map, or a screen opened from the menu, in one container and the sliding menu in
 * another. The menu button, the overlay and the Menu key toggle the menu. Fragments register a
 * callback per action code through addFragment. sendAction copies optional data into each
 * registered fragment's extras and invokes its callback, and handleAction lets fragments ask for
 * the menu or for the map to come back. Back passes through the menu, the current fragment's
 * ACTION_CAN_EXIT callback and then its onKeyDown.
 */
package com.velvotec.s520watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.fragment.BaseFragment;
import com.velvotec.s520watch.fragment.MapFragment;
import com.velvotec.s520watch.fragment.SlidingFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面: activity_container 里是地图或从菜单打开的界面, layout_sliding_fragment 里是侧滑菜单.
 * 按动作码登记各 Fragment 的回调, 并把推送服务送来的实时消息交给目标 Fragment.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/** 回调登记: 能否退出(BaseFragment 登记) */
	public static final int ACTION_CAN_EXIT = 181335654;
	/** 返回菜单, 没有子界面 */
	public static final int ACTION_SHOW_MENU = 181336473;
	/** 返回菜单, {"content": 当前子界面} */
	public static final int ACTION_CLOSE_CONTENT = 181336200;
	/** 收到实时推送消息(消息中心重新加载, 地图读取缓存的消息) */
	public static final int ACTION_POP_MESSAGES = 33554433;
	/** 更新标题栏中的设备名称(MapFragment 登记) */
	public static final int ACTION_UPDATE_DEVICE_NAME = 16777221;

	/**
	 * Maps each action code to its registered fragments and callbacks. LinkedHashMap keeps
	 * registration order, which is the order in which sendAction calls them. A fragment
	 * registering again for the same code replaces its earlier callback.
	 */
	private final Map<Integer, Map<BaseFragment, BaseFragment.ActionCallBack>> callbacks = new HashMap<Integer, Map<BaseFragment, BaseFragment.ActionCallBack>>();
	private View menuLayout;
	private View menuButton;
	private View mainBar;
	private SlidingFragment slidingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		menuLayout = findViewById(R.id.layout_sliding_fragment);
		// Clicking the overlay closes the menu, since onClick shows it only for menuButton.
		menuLayout.setOnClickListener(this);
		menuButton = findViewById(R.id.more_window);
		menuButton.setOnClickListener(this);
		mainBar = findViewById(R.id.mainbar);
		// Kept as a field so showMenu can ask it to show the device.
		slidingFragment = new SlidingFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.activity_container, newMapFragment())
				.add(R.id.layout_sliding_fragment, slidingFragment).commit();
		// A launch intent may already carry push messages.
		handlePopMessages(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent rather than the launch one.
		setIntent(intent);
		handlePopMessages(intent);
	}

	/** 回到前台(如从设置界面改名回来): 地图标题栏显示当前设备的名称 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// No data is merged, so the callbacks work from whatever their extras already hold.
		sendAction(ACTION_UPDATE_DEVICE_NAME, null);
	}

	/** 推送服务送来的消息: 放入目标 Fragment 的缓存, 再通知登记了该动作的 Fragment */
	private void handlePopMessages(Intent intent) {
		// Without the RealTimeUpdatePopMessages extra the intent is ignored and no action is sent.
		List<?> messages = (List<?>) intent.getSerializableExtra("RealTimeUpdatePopMessages");
		if (messages == null) {
			return;
		}
		Class<?> target = (Class<?>) intent.getSerializableExtra("TargetFragment");
		// The messages are cached only when TargetFragment is a BaseFragment subclass with an
		// attached instance of exactly that class. ACTION_POP_MESSAGES is sent either way.
		if (target != null && BaseFragment.class.isAssignableFrom(target)) {
			BaseFragment fragment = (BaseFragment) findFragment(getSupportFragmentManager(), (Class<Fragment>) target);
			if (fragment != null) {
				cacheOf(fragment).put("realTimeUpdatePopMessages", messages);
				cacheOf(fragment).put("type", intent.getSerializableExtra("type"));
			}
		}
		sendAction(ACTION_POP_MESSAGES, null);
	}

	/**
	 * Creates the fragment's extras map on first use, so callers can put into it without null
	 * checks.
	 */
	private Map<String, Object> cacheOf(BaseFragment fragment) {
		if (fragment.getExtras() == null) {
			fragment.setExtras(new HashMap<String, Object>());
		}
		return fragment.getExtras();
	}

	@Override
	public void onClick(View v) {
		// Any click other than the menu button hides the menu.
		showMenu(v == menuButton);
	}

	public void showMenu(boolean show) {
		menuLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			slidingFragment.showDevice();
		}
	}

	public boolean isMenuShown() {
		return menuLayout.getVisibility() == View.VISIBLE;
	}

	/** 菜单打开的界面: 先退回子界面打开的界面(如计步报表), 再替换主容器, 返回时回到菜单 */
	public void showContent(BaseFragment fragment) {
		fragment.setComeFrom(SlidingFragment.class);
		hideRightFunction();
		// Pops the whole back stack, including its bottom entry, so screens pushed by the previous
		// content are discarded before the replace.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// The replace is not added to the back stack, so Back does not undo it; onKeyDown decides
		// what Back does instead.
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
				.replace(R.id.activity_container, fragment).commit();
		showMenu(false);
	}

	/** 地图模式的 MapFragment(它从参数 "model" 读取模式) */
	private MapFragment newMapFragment() {
		MapFragment map = new MapFragment();
		Bundle args = new Bundle();
		// Every call makes a new MapFragment, so returning to the map never reuses the previous
		// instance.
		args.putInt("model", MapFragment.MODE_DEFAULT);
		map.setArguments(args);
		return map;
	}

	/** 标题栏右侧的功能按钮由打开的界面(电子围栏)显示并设置 */
	private void hideRightFunction() {
		findViewById(R.id.btn_right_function).setVisibility(View.GONE);
	}

	/** 主容器里显示的不是地图 */
	public boolean isSubFragmentShown() {
		// Also true when the container is empty or holds a non-BaseFragment.
		return !(getContentFragment() instanceof MapFragment);
	}

	private BaseFragment getContentFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_container);
		return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
	}

	@Override
	public void onFragmentResumed() {
		// super refreshes currentFragment before the bar visibility is derived.
		super.onFragmentResumed();
		// 地图的标题栏和菜单按钮只在显示地图时出现, 其它界面有自己的标题栏
		int visibility = isSubFragmentShown() ? View.GONE : View.VISIBLE;
		menuButton.setVisibility(visibility);
		mainBar.setVisibility(visibility);
	}

	@Override
	public void addFragment(int actionCode, BaseFragment fragment, BaseFragment.ActionCallBack listener) {
		// Creates the per-action map on the first registration.
		Map<BaseFragment, BaseFragment.ActionCallBack> registered = callbacks.get(actionCode);
		if (registered == null) {
			registered = new LinkedHashMap<BaseFragment, BaseFragment.ActionCallBack>();
			callbacks.put(actionCode, registered);
		}
		registered.put(fragment, listener);
	}

	@Override
	public void removeFragment(BaseFragment fragment) {
		// Unregisters the fragment from every action code; empty per-action maps stay in place.
		for (Map<BaseFragment, BaseFragment.ActionCallBack> registered : callbacks.values()) {
			registered.remove(fragment);
		}
	}

	@Override
	public boolean handleAction(int actionCode, Map<String, Object> params) {
		// true tells the calling fragment that the action was handled; other codes return false.
		if (actionCode == ACTION_SHOW_MENU) {
			showMenu(true);
			return true;
		} else if (actionCode == ACTION_CLOSE_CONTENT) {
			// 子界面(params 的 "content")让位给地图, 菜单重新打开
			hideRightFunction();
			// A fresh map replaces whatever the container holds.
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
					.replace(R.id.activity_container, newMapFragment()).commit();
			showMenu(true);
			return true;
		}
		return false;
	}

	/** 把 data 放进登记了该动作的 Fragment 的缓存(回调从缓存读取), 再调用它们的回调 */
	@Override
	public void sendAction(int actionCode, Map<String, Object> data) {
		// With no registered fragments nothing happens.
		Map<BaseFragment, BaseFragment.ActionCallBack> registered = callbacks.get(actionCode);
		if (registered == null) {
			return;
		}
		// Iterates over a copy, so a callback may add or remove registrations without
		// ConcurrentModificationException.
		for (Map.Entry<BaseFragment, BaseFragment.ActionCallBack> entry : new ArrayList<Map.Entry<BaseFragment, BaseFragment.ActionCallBack>>(registered.entrySet())) {
			Map<String, Object> cache = cacheOf(entry.getKey());
			if (data != null) {
				// The same entries go into every registered fragment's extras, overwriting keys it
				// already has.
				cache.putAll(data);
			}
			// The callback's return value is ignored here; it matters only for ACTION_CAN_EXIT in
			// onKeyDown.
			entry.getValue().onAction();
		}
	}

	/** 返回键: 先收起菜单, 再问当前界面能否退出, 然后交给它处理 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Menu key toggles the menu and is consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMenu(!isMenuShown());
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isMenuShown()) {
				showMenu(false);
				return true;
			}
			BaseFragment current = getContentFragment();
			if (current != null) {
				Map<BaseFragment, BaseFragment.ActionCallBack> canExit = callbacks.get(ACTION_CAN_EXIT);
				// Only the callback the current content fragment registered under ACTION_CAN_EXIT
				// is asked. If it returns false, Back is consumed and the screen stays.
				BaseFragment.ActionCallBack callBack = canExit == null ? null : canExit.get(current);
				if (callBack != null && !callBack.onAction()) {
					return true;
				}
				// Next, the fragment's own onKeyDown may consume the key. If it does not, the
				// activity's default key handling runs.
				if (current.onKeyDown(keyCode, event)) {
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** BaseFragment.startActivityForResult 由本界面发出, 结果交回各 Fragment */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to every fragment registered for ACTION_CAN_EXIT, not only to the one that
		// started the request, so each must check requestCode.
		Map<BaseFragment, BaseFragment.ActionCallBack> registered = callbacks.get(ACTION_CAN_EXIT);
		if (registered != null) {
			for (BaseFragment fragment : new ArrayList<BaseFragment>(registered.keySet())) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
