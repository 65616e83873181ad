/*
 * Takes running byte counts from CountingOutputStream; percent rounds 100*written/total, so 50 of
 * 200 gives 25.
 */
package com.velvotec.s520watch.net;

public abstract class ProgressListener
{
	private long total = -1;
	
	public void setTotal(long total) {
		this.total = total;
	}
	
	public int percent(long written) {
		return Math.round((float) (100 * written) / total);
	}
	
	public abstract void onProgress(long written);
}
