// Stand-in for the ZBar Android API (net.sourceforge.zbar): only the members the app calls.
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The codes found by the last scan. */
public class SymbolSet implements Iterable<Symbol> {
	final List<Symbol> symbols = new ArrayList<Symbol>();

	public int size() {
		return symbols.size();
	}

	@Override
	public Iterator<Symbol> iterator() {
		return symbols.iterator();
	}
}
