/*
 * Creates the list of GPUImage filters to offer for an image, in display order.
 */
package com.sysalor.drawshow.util;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;

public class GPUImageFilterTools {
	/** New instances of the filters offered for a picked image, in strip order. */
	public static List<GPUImageFilter> generateFilterList(Context context) {
		// Each call builds new filter objects, so callers do not share filter state; the list from
		// Arrays.asList has a fixed size, and adding or removing entries throws
		// UnsupportedOperationException.
		return Arrays.asList(new GPUImageGrayscaleFilter(), new GPUImageSepiaFilter(),
				new GPUImageSketchFilter(), new GPUImageToonFilter(), new GPUImageEmbossFilter(),
				new GPUImageCrosshatchFilter(), new GPUImagePosterizeFilter(), new GPUImageColorInvertFilter());
	}
}
