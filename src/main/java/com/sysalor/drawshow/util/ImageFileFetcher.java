package com.sysalor.drawshow.util;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageFileFetcher extends ImageResizer {

	/**
	 * Initialize providing a target image width and height for the processing
	 * images.
	 * 
	 * @param context
	 * @param imageWidth
	 * @param imageHeight
	 */
	public ImageFileFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}

	/**
	 * Initialize providing a single target image size (used for both width and
	 * height);
	 * 
	 * @param context
	 * @param imageSize
	 */
	public ImageFileFetcher(Context context, int imageSize) {
		super(context, imageSize);
	}

	/**
	 * Processes an image in the background.
	 * 
	 * @param filePath
	 *            The path of the image file to process
	 * @return The resulting processed bitmap
	 */
	protected Bitmap processBitmap(String filePath) {

		return decodeSampledBitmapFromFile(filePath, mImageWidth, mImageHeight,
				getImageCache());
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		return processBitmap(String.valueOf(data));
	}

}
