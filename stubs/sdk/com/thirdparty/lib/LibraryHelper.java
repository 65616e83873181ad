// Stand-in for com.thirdparty.lib.LibraryHelper, an outside helper of which the app only names the type.
package com.thirdparty.lib;

public class LibraryHelper {
}
