// Stand-in for the jingchen pull-to-refresh views (com.jingchen.pulltorefresh).
package com.jingchen.pulltorefresh.pullableview;

public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();
}
