package video.maker.vidmake.slideshow.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur done on the pixel array. Each call returns a new ARGB_8888 bitmap and only reads its
 * input.
 */
public class BlurUtils {

	public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
		return boxBlur(bitmap, radius);
	}

	// Scales the image by scale first (0.5 halves each side), which makes the blur cheaper and
	// wider for the same radius.
	public static Bitmap fastBlur(Bitmap bitmap, float scale, int radius) {
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
		Bitmap result = boxBlur(scaled, radius);
		if (scaled != bitmap) {
			scaled.recycle();
		}
		return result;
	}

	private static Bitmap boxBlur(Bitmap source, int radius) {
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		if (radius > 0) {
			int[] temp = new int[w * h];
			// Each pass blurs along rows and writes the result transposed, so the second pass
			// blurs the columns and turns the image back.
			blurRowsTransposed(pixels, temp, w, h, radius);
			blurRowsTransposed(temp, pixels, h, w, radius);
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	// Running sums over a window of 2 * radius + 1 pixels, with the edge pixels repeated.
	private static void blurRowsTransposed(int[] in, int[] out, int w, int h, int radius) {
		int div = radius * 2 + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[row + Math.min(w - 1, Math.max(0, i))];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				int pOut = in[row + Math.max(0, x - radius)];
				int pIn = in[row + Math.min(w - 1, x + radius + 1)];
				a += (pIn >>> 24) - (pOut >>> 24);
				r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}
}
