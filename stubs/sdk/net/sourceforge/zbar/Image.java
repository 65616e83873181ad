// Stand-in for the ZBar Android API (net.sourceforge.zbar): only the members the app calls.
package net.sourceforge.zbar;

/** A camera frame; only the "Y800" (8-bit grey, or the Y plane of NV21) format is read. */
public class Image {
	final int width;
	final int height;
	final String format;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
