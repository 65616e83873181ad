/*
 * Base for the app's fragments. It binds each one to a host that must be both a BaseActivity and a
 * FragmentController, logs every lifecycle callback, and registers an exit check with the
 * controller. onAttach stores the host, notifies it and creates an ApiRequester; onActivityCreated
 * registers under MainActivity.ACTION_CAN_EXIT, and onDetach removes the fragment again. The class
 * that opened the fragment travels in the arguments Bundle under the key ComeFrom and is read back
 * in onCreate. Back presses go through handleKeyDown, which either returns to that class via
 * doReturn or, on SlidingFragment and MapFragment, asks for a second press within two seconds
 * before exiting.
 */
package com.velvotec.s520watch.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.activity.BaseActivity;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.command.FragmentController;
import com.velvotec.s520watch.net.ApiRequester;
import com.velvotec.s520watch.net.LogFileManager;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.net.TagLogger;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment
{

	protected TagLogger logger = LogFileManager.getLogger(BaseFragment.this);
	protected  View rootView ;
	/**
	 * Simple name of the runtime subclass, used as the log tag.
	 */
	protected String tag = this.getClass().getSimpleName();
	protected BaseActivity activity;
	protected FragmentController activityListener;
	protected ServerApi serverApi = ServerApi.getInstance();
	protected ApiRequester apiRequester;
	/**
	 * Class that opened this fragment. A BaseFragment subclass makes back recreate it; a
	 * BaseActivity subclass makes back finish the activity; null leaves back unhandled.
	 */
	protected Class comeFrom;
	/** 传给 onViewReady 的视图 */
	protected View titleBar;
	/**
	 * Free-form map set by whoever shows the fragment; it stays null until setExtras is called.
	 */
	protected Map<String, Object> extras;
	/**
	 * Time of the last back press that showed the exit toast; 0 means none yet.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Window in milliseconds in which a second back press exits.
	 */
	private static final long WAIT_TIME = 2000L;
	
	/**
	 * Callback the controller can run. Here onAction returns true when this fragment does not
	 * block the action.
	 */
	public static interface ActionCallBack {
		 boolean onAction();
	}
	
	public Map<String, Object> getExtras()
	{
		return extras;
	}
	public void setExtras(Map<String, Object> extras)
	{
		this.extras = extras;
	}
	@Override
	public void onAttach(Activity activity)
	{
		// This cast throws ClassCastException unless the host is a BaseActivity, and it runs
		// before the FragmentController check below.
		this.activity = (BaseActivity) activity;
		this.activity.onFragmentAttached(this);
		apiRequester = ApiRequester.newInstance(activity);
		super.onAttach(activity);
		logger.debug(tag, tag + "---->" + "onAttach()");
		
		try 
		{
			// Rethrown with the host's name, so a host that is not a FragmentController fails at
			// attach time.
			activityListener = (FragmentController)activity;
		} 
		catch (ClassCastException e) 
		{
			throw new ClassCastException(activity.toString() + " must implement OnNotificationListener!");
		}
	}
	@Override
	public void onDetach()
	{
		logger.debug(tag, tag + "---->" + "onDetach()");
		// Undoes the registration made in onActivityCreated.
		this.activityListener.removeFragment(this);
		super.onDetach();
	}
	/**
	 * The default lets the exit check pass; a subclass returns false to block it while visible.
	 */
	protected boolean canGoBack()
	{
		return true;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{

		logger.debug(tag, tag + "---->" + "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);		
		// Registered here, after onAttach has set activityListener. A hidden fragment never
		// blocks; a visible one defers to canGoBack.
		activityListener.addFragment(MainActivity.ACTION_CAN_EXIT , this , new ActionCallBack() {
			
			@Override
			public boolean onAction() 
			{
				if(BaseFragment.this.isHidden())
				{
					return true;
				}
				else
				{
					return canGoBack();
				}
			}
		});
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		logger.debug(tag, tag + "---->" + "onCreateView()");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		logger.debug(tag, tag + "---->" + "onCreate()");
		super.onCreate(savedInstanceState);
		// Runs in onCreate, before the view is built, so a value stored earlier with setComeFrom
		// is picked up.
		loadComeFrom();
	}
	@Override
	public void onResume()
	{
		logger.debug(tag, tag + "---->" + "onResume()");
		activity.onFragmentResumed();
		super.onResume();
	}
	/**
	 * 子类可覆盖的钩子，默认不做任何事
	 * @param v
	 */
	public void onViewReady(View v){
		// Keeps the root view for getTitleView, then calls all eight hooks in this fixed order
		// with the same view.
		titleBar = v;
		initViews(v); onViewCreated(v); initTitle(v); setupViews(v);
		initView(v); setupTitleBar(v); initActionBar(v); initMoreButton(v);
	}
	// onViewReady 在子类中的其他名字
	protected void initViews(View v) {}
	/**
	 * Single-argument overload, distinct from the framework's two-argument onViewCreated below,
	 * which is the one that triggers onViewReady.
	 */
	protected void onViewCreated(View v) {}
	protected void initTitle(View v) {}
	protected void setupViews(View v) {}
	protected void initView(View v) {}
	protected void setupTitleBar(View v) {}
	protected void initActionBar(View v) {}
	protected void initMoreButton(View v) {}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// A subclass that overrides this without calling super skips onViewReady and all its
		// hooks.
		onViewReady(view);
	}
	public View getTitleView() { return titleBar; }
	protected void loadComeFrom()
	{
		String fromKey = "ComeFrom";
		Bundle args = getArguments();
		// Without arguments comeFrom keeps its current value, null on a new fragment.
		if (args != null)
		{
			this.comeFrom = (Class) args.getSerializable(fromKey);
		}
	}
	/**
	 * Reuses any existing arguments Bundle so other entries survive. comeFrom is only refreshed
	 * from it in onCreate, so call this before the fragment is created for getComeFrom to see it.
	 */
	public void setComeFrom(Class clazz)
	{
		String fromKey = "ComeFrom";
		Bundle args = getArguments();
		if (args == null)
		{
			args = new Bundle();
		}
		args.putSerializable(fromKey, clazz);
		this.setArguments(args);
	}
	public Class getComeFrom()
	{
		return comeFrom;
	}
	@Override
	public void onStart()
	{
		logger.debug(tag, tag + "---->" + "onStart()");
		super.onStart();
	}
	@Override
	public void onStop()
	{
		logger.debug(tag, tag + "---->" + "onStop()");
		super.onStop();
	}
	@Override
	public void onDestroy()
	{
		logger.debug(tag, tag + "---->" + "onDestroy()");
		super.onDestroy();
	}
	@Override
	public void onDestroyView()
	{
		logger.debug(tag, tag + "---->" + "onDestroyView()");
		super.onDestroyView();
	}
	@Override
	public void onPause()
	{
		logger.debug(tag, tag + "---->" + "onPause()");
		super.onPause();
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		// Forwarded to the activity, so the result arrives in the activity's onActivityResult, not
		// in this fragment's.
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Acts on the activity's current fragment, not necessarily this one. For a BaseFragment origin
	 * it either hands off to the sliding menu, when either side is a SlidingFragment, or swaps in
	 * a fresh instance of the origin that inherits the old origin's ComeFrom, so back keeps
	 * chaining. Both return true. For a BaseActivity origin it finishes the activity and returns
	 * false.
	 */
	public boolean doReturn()
	{
		logger.debug("doReturn()", this.toString());
		BaseFragment fragment = activity.getCurrentFragment();
		Class clazz = fragment.getComeFrom();
		if (clazz != null)
		{
			if (BaseFragment.class.isAssignableFrom(clazz))
			{
				// The existing origin instance is looked up only to read its ComeFrom; it is then
				// removed and replaced by a new instance.
				BaseFragment comeBack = (BaseFragment) activity.findFragment(activity.getSupportFragmentManager(), clazz);
				Class comeBackFrom = comeBack.getComeFrom();
				FragmentTransaction transaction = activity.getSupportFragmentManager()
						.beginTransaction();
				if(comeBack instanceof SlidingFragment || fragment instanceof SlidingFragment)
				{
					// With no sub fragment shown the menu is opened; otherwise the fragment in
					// activity_container is closed.
					if(!((MainActivity)activity).isSubFragmentShown())
					{
						activityListener.handleAction(MainActivity.ACTION_SHOW_MENU, null);
					}else
					{
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("content", (BaseFragment)activity.getSupportFragmentManager().findFragmentById(R.id.activity_container));
						activityListener.handleAction(MainActivity.ACTION_CLOSE_CONTENT  , map);
					}
					return true;
				}
				transaction.remove(fragment);
				transaction.remove(comeBack);
				// Recreated through its no-argument constructor, so the origin's view and state
				// start fresh.
				try {
					comeBack = (BaseFragment) clazz.newInstance();
				} catch (java.lang.InstantiationException e) { // Fragment.InstantiationException 会遮住它
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				// 从电子围栏地图返回电子围栏页面时先隐藏当前视图
				if(fragment instanceof ElectronicfenceMapFragment&&comeBack instanceof ElectronicfenceFragment){
					rootView.setVisibility(View.INVISIBLE);
					new Handler().postDelayed(new Runnable(){
		                public void run() {
		                }
		           }, 100);
				}
				comeBack.setComeFrom(comeBackFrom);
				// Slides the returning screen in from the left and the current one out to the
				// right.
				transaction.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
				transaction.replace(R.id.activity_container, comeBack);
				transaction.commit();

				return true;
			}
			else if(BaseActivity.class.isAssignableFrom(clazz))
			{
				this.activity.finish();
				return false;
			}
		}
		return false;
	}
	/** 子类以 onKeyDown 覆盖按键处理，super.onKeyDown 回到 handleKeyDown */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return handleKeyDown(keyCode, event);
	}
	/**
	 * Only a back key-down is handled; every other key, and back key-up, returns false.
	 */
	public boolean handleKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;

		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Ordinary fragments navigate back via doReturn; SlidingFragment and MapFragment use
			// press-twice-to-exit instead.
			if (!(this instanceof SlidingFragment)
					&& !(this instanceof MapFragment))
			{
				handled = doReturn();
			}
			else
			{
				// Example: a first press at t=0 ms finds lastBackPressTime 0, shows the toast and
				// stores 0. A second press at t=1500 ms falls within 2000 ms and exits; one at
				// t=2500 ms would show the toast again.
				if (System.currentTimeMillis() - lastBackPressTime > WAIT_TIME)
				{
					Toast.makeText(activity, R.string.dobackpress, Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				}
				else
				{
					activity.finish();
					System.exit(0);
				}
				handled = true;
			}
		}
		return handled;
	}
}
