// Stand-in for the ZBar Android API (net.sourceforge.zbar): only the members the app calls.
package net.sourceforge.zbar;

/** Scanner configuration names. */
public class Config {
	public static final int ENABLE = 0;
	public static final int X_DENSITY = 256;
	public static final int Y_DENSITY = 257;
}
