/*
 * Click handler that ignores clicks while the menu is animating; otherwise it sets animating and
 * calls expand when expanded is true, or collapse when it is not.
 */
package com.velvotec.s520watch.view;

import android.view.View;

/**
 * Toggle the expand and collapse states.
 * 
 */
class MenuToggleListener implements View.OnClickListener {
	CircularFloatingActionMenu menu;
	@Override
	public void onClick(View v) {
		if (!menu.animating) {
			menu.animating = true;
			if(menu.expanded) menu.expand();
			else menu.collapse();
		}
	}
}
