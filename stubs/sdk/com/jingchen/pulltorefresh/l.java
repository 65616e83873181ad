// Stand-in for the jingchen pull-to-refresh views (com.jingchen.pulltorefresh, obfuscated listener l).
package com.jingchen.pulltorefresh;

/** OnRefreshListener: a = pulled down (refresh), b = pulled up (load more). */
public interface l {
	void a(PullToRefreshLayout layout);

	void b(PullToRefreshLayout layout);
}
