// Stand-in for the obfuscated xUtils 2.x HTTP downloader (com.a.a.*) the app was built against.
package com.a.a;

/** A view's tag holder type; the app only casts to it. */
public class a_2 {
}
