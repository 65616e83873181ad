/*
 * Contract for keeping BaseFragments registered under an action code with a callback, removing
 * them, and handling or sending actions that carry string-keyed parameter maps.
 */
package com.velvotec.s520watch.command;

import com.velvotec.s520watch.fragment.BaseFragment;

import java.util.Map;

public interface FragmentController {
	void addFragment(int actionCode, BaseFragment fragment,
			BaseFragment.ActionCallBack listener);

	void removeFragment(BaseFragment fragment);

	boolean handleAction(int actionCode, Map<String, Object> params);

	void sendAction(int actionCode, Map<String, Object> data);
}
