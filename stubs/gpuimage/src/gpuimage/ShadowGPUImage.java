// Stand-in for the OpenGL ES device that GPUImage renders on, which Robolectric lacks: a shadow of the real
// GPUImage in which the OpenGL ES 2.0 check passes and a filtered bitmap is an unfiltered copy of the input.
package gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;

@Implements(GPUImage.class)
public class ShadowGPUImage {

	@Implementation
	protected boolean supportsOpenGLES2(Context context) {
		return true;
	}

	@Implementation
	protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
		return bitmap.copy(bitmap.getConfig(), false);
	}
}
