// Stand-in for the ZBar Android API (net.sourceforge.zbar): only the members the app calls.
package net.sourceforge.zbar;

/** One decoded code. */
public class Symbol {
	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
