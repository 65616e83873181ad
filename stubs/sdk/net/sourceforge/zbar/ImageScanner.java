// Stand-in for the ZBar Android API (net.sourceforge.zbar): only the members the app calls.
// The decoding is handed on to ZXing core.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/** Finds codes in grey frames. ZXing samples the whole frame, so the density settings are only kept. */
public class ImageScanner {
	private final MultiFormatReader reader = new MultiFormatReader();
	private SymbolSet results = new SymbolSet();
	private final int[] density = { 1, 1 };

	public void setConfig(int symbology, int config, int value) {
		if (config == Config.X_DENSITY || config == Config.Y_DENSITY) {
			density[config - Config.X_DENSITY] = value;
		}
	}

	/** @return the number of codes found */
	public int scanImage(Image image) {
		results = new SymbolSet();
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width,
					image.height, 0, 0, image.width, image.height, false);
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			results.symbols.add(new Symbol(result.getText()));
		} catch (ReaderException e) {
			// nothing found in this frame
		} finally {
			reader.reset();
		}
		return results.size();
	}

	public SymbolSet getResults() {
		return results;
	}
}
