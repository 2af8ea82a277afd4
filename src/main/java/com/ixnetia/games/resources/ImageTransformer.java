/*
 * Holds one shared image helper whose portraitMode, set once through setPortraitMode, steers all
 * its layout choices. darkenImage and grayscaleImage read pixels with getRGB, recolour them, then
 * pass them to buildMirroredImage, which either returns them as a same-size image or places them
 * beside the original. sliceImage appends a grayscale strip with reflectImage and then cuts the
 * result into a grid of scaled sub-images with sliceGrid.
 */
package com.ixnetia.games.resources;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.ixnetia.mga.common.device.MidpDevice;

public final class ImageTransformer {
	/**
	 * Mode values for darkenImage and grayscaleImage: 0 keeps the source size, while 1 and 2
	 * double one dimension. Which dimension depends on portraitMode.
	 */
	public static int MODE_NONE = 0;
	public static int MODE_MIRROR_LEFT = 1;
	public static int MODE_MIRROR_RIGHT = 2;
	private static ImageTransformer instance = null;
	private boolean portraitMode = true;
	static {
		instance = new ImageTransformer();
	}

	private ImageTransformer() {
	}

	public static final ImageTransformer getInstance() {
		return instance;
	}

	public final void setPortraitMode(boolean portrait) {
		portraitMode = portrait;
	}

	/**
	 * Halves each channel, rounding down: 0xFF becomes 0x7F in each channel's mask; alpha is
	 * dropped.
	 */
	private final int darken(int color) {
		return (((color & 0xff0000) / 2) & 0xff0000)
				+ (((color & 0xff00) / 2) & 0xff00) + (((color & 0xff) / 2) & 0xff);
	}

	public final Image darkenImage(Image source, int mode) {
		int[] rgb = new int[source.getWidth() * source.getHeight()];
		source.getRGB(rgb, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
		for (int i = 0; i < rgb.length; ++i) {
			// Halving twice quarters each channel, e.g. 0xFF becomes 0x7F, then 0x3F. Alpha is
			// lost, and drawRGB is told to ignore it, so the result is opaque.
			rgb[i] = darken(darken(rgb[i]));
		}
		return buildMirroredImage(source, rgb, mode);
	}

	public final Image grayscaleImage(Image source, int mode) {
		int[] rgb = new int[source.getWidth() * source.getHeight()];
		source.getRGB(rgb, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
		for (int i = 0; i < rgb.length; ++i) {
			rgb[i] = toGrayscale(rgb[i]);
		}
		return buildMirroredImage(source, rgb, mode);
	}

	private final int toGrayscale(int rgb) {
		// Truncating integer mean: red 255, green 0, blue 1 gives 256/3 = 85 in every channel.
		int average = ((((rgb & 0xff0000) >> 16) + ((rgb & 0xff00) >> 8) + (rgb & 0xff)) / 3) & 0xFF;
		return (average << 16) + (average << 8) + average;
	}

	private final Image buildMirroredImage(Image source, int[] rgb, int mode) {
		Image result = null;
		Graphics graphics = null;
		if (mode == MODE_NONE) {
			result = Image.createImage(source.getWidth(), source.getHeight());
			graphics = result.getGraphics();
			graphics.drawRGB(rgb, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight(),
					false);
		} else {
			// Portrait LEFT puts the processed pixels on the right half with the original on the
			// left. Portrait RIGHT or landscape LEFT puts them below. Landscape RIGHT puts them on
			// the left with the original on the right. Any other non-zero mode throws.
			if (portraitMode && mode == MODE_MIRROR_LEFT) {
				result = Image.createImage(source.getWidth() * 2, source.getHeight());
				graphics = result.getGraphics();
				graphics.drawRGB(rgb, 0, source.getWidth(), source.getWidth(), 0,
						source.getWidth(), source.getHeight(), false);
				// Anchor 0 is treated as TOP|LEFT, so the original covers the first half.
				graphics.drawImage(source, 0, 0, 0);
			} else if ((portraitMode && mode == MODE_MIRROR_RIGHT)
					|| (!portraitMode && mode == MODE_MIRROR_LEFT)) {
				result = Image.createImage(source.getWidth(), source.getHeight() * 2);
				graphics = result.getGraphics();
				graphics.drawRGB(rgb, 0, source.getWidth(), 0, source.getHeight(),
						source.getWidth(), source.getHeight(), false);
				graphics.drawImage(source, 0, 0, 0);
			} else if ((!portraitMode && mode == MODE_MIRROR_RIGHT)) {
				result = Image.createImage(source.getWidth() * 2, source.getHeight());
				graphics = result.getGraphics();
				graphics.drawRGB(rgb, 0, source.getWidth(), 0, 0, source.getWidth(), source
						.getHeight(), false);
				graphics.drawImage(source, source.getWidth(), 0, 0);
			} else
				throw new IllegalArgumentException("Wrong argument append: " + mode);
		}
		return result;
	}

	public final Image[] sliceImage(Image image, int[] columns, int[] rows) {
		return sliceGrid(reflectImage(image), columns, rows);
	}

	/**
	 * Sizes are unscaled and pass through scaleUp, and results are indexed col +
	 * row*columns.length. In landscape, columns advance down the image and rows across it, with
	 * row order reversed: with 9 columns and 2 rows, the leftmost strip (row 0) fills indices
	 * 9..17.
	 */
	private final Image[] sliceGrid(Image image, int[] columns, int[] rows) {
		Image[] result = new Image[columns.length * rows.length];
		if (portraitMode) {
			for (int row = 0, y = 0; row < rows.length; y += rows[row++]) {
				for (int col = 0, x = 0; col < columns.length; x += columns[col++]) {
					result[col + row * columns.length] = Image.createImage(image, MidpDevice.scaleUp(x),
							MidpDevice.scaleUp(y), MidpDevice.scaleUp(columns[col]), MidpDevice.scaleUp(rows[row]), 0);
				}
			}
		} else {
			// landscape: the grid is rotated, so rows are read in reverse order
			for (int col = 0, y = 0; col < columns.length; y += columns[col++]) {
				for (int row = 0, x = 0; row < rows.length; x += rows[row++]) {
					result[col + (rows.length - row - 1) * columns.length] = Image
							.createImage(image, MidpDevice.scaleUp(x), MidpDevice.scaleUp(y),
									MidpDevice.scaleUp(rows[row]), MidpDevice.scaleUp(columns[col]), 0);
				}
			}
		}
		return result;
	}

	private final Image reflectImage(Image image) {
		Image converted = null;
		Graphics graphics = null;
		if (portraitMode) {
			// Portrait adds a third to the height: for a 300-high image, the top 100 rows are
			// grayed and drawn below, making it 400 high. Landscape grays the rightmost third and
			// draws it at the left, with the original shifted right. Integer division drops
			// remainders, e.g. 301 also gives 400.
			converted = Image.createImage(image.getWidth(), image.getHeight() / 3 * 4);
			graphics = converted.getGraphics();
			Image grayed = grayscaleImage(Image.createImage(image, 0, 0, image.getWidth(), image
					.getHeight()
					/ 3, 0), ImageTransformer.MODE_NONE);
			graphics.drawImage(image, 0, 0, 0);
			graphics.drawImage(grayed, 0, image.getHeight(), 0);
		} else {
			converted = Image.createImage(image.getWidth() / 3 * 4, image.getHeight());
			graphics = converted.getGraphics();
			Image grayed = grayscaleImage(Image.createImage(image, image.getWidth() / 3 * 2, 0,
					image.getWidth() / 3, image.getHeight(), 0), ImageTransformer.MODE_NONE);
			graphics.drawImage(image, image.getWidth() / 3, 0, 0);
			graphics.drawImage(grayed, 0, 0, 0);
		}
		return converted;
	}
}
