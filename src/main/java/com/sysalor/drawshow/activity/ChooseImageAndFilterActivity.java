/*
 * Lets the user pick an image, preview it under a set of GPU filters and return the chosen result
 * as a PNG file path. onCreate launches the system picker, and onActivityResult passes the URI to
 * handleImage. handleImage decodes a screen-sized source bitmap, builds an unfiltered thumbnail
 * plus one per filter for the EcoGallery strip, and shows the source in the preview. Selecting a
 * strip item sets that filter on the shared GPUImage and refreshes the preview. The OK button
 * renders the source with the current filter, saves it to the tmp folder and returns the file's
 * path in the "path" extra.
 */
package com.sysalor.drawshow.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.customview.ecogallery.EcoGallery;
import com.sysalor.drawshow.customview.ecogallery.EcoGalleryAdapterView;
import com.sysalor.drawshow.io.IOHelper;
import com.sysalor.drawshow.util.GPUImageFilterTools;
import com.sysalor.drawshow.util.ImageResizer;
import com.sysalor.drawshow.util.TimeTool;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class ChooseImageAndFilterActivity extends AppCompatActivity implements EcoGalleryAdapterView.OnItemSelectedListener {
    /**
     * Request code matched in onActivityResult to route the picker's answer.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private ImageAdapter imageAdapter;
    /**
     * Assigned in handleImage, so it stays null until an image has been handled.
     */
    EcoGallery indicator;

    /**
     * Index 0 is the unfiltered thumbnail; index i holds filterList entry i-1, matching gallery
     * positions.
     */
    private Bitmap[] bitmaps;
    /**
     * Screen-sized source decoded from the picked file; the preview and the saved output use this,
     * not the thumbnails.
     */
    private Bitmap mSrcBitmap;

    private ImageView mPreviewImg;
    /**
     * Filters in gallery order, offset by one because position 0 means no filter.
     */
    private List<GPUImageFilter> filterList = null;
    private GPUImageFilter mFilter;
    /**
     * Shared by onItemSelected and the OK button; its current filter is the one last set on it.
     */
    private GPUImage mGPUImage;
    /**
     * Gallery position, 0 for the unfiltered image; saved across recreation.
     */
    private int selectedPosition;
    /**
     * Kept so onSaveInstanceState can store it and a recreated screen can decode the image again.
     */
    private Uri mImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_image_and_filter);

        Intent pickerIntent = new Intent(Intent.ACTION_PICK);
        pickerIntent.setType("image/*");
        // The picker starts on the first creation. The answer arrives in onActivityResult, and
        // cancelling it finishes this screen. A recreated screen shows its picked image and
        // filter again.
        if (savedInstanceState == null) {
            startActivityForResult(pickerIntent, REQUEST_PICK_IMAGE);
        } else if (savedInstanceState.getParcelable("image") != null) {
            handleImage(savedInstanceState.getParcelable("image"));
            // Runs after handleImage, which looks up indicator and selects position 0; this then
            // restores the saved position.
            indicator.setSelection(savedInstanceState.getInt("position"));
        }


        findViewById(R.id.buttonOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Built from the tmp folder and TimeTool.current(), with a .png extension matching
                // the format saveBitmap writes.
                String filterPath = IOHelper.getTmpFolder() + TimeTool.current() + ".png";
                // Position 0 saves the source unchanged. Any other position relies on mGPUImage
                // still holding the filter set by onItemSelected.
                Bitmap out = selectedPosition == 0 ? mSrcBitmap : mGPUImage.getBitmapWithFilterApplied(mSrcBitmap);
                // On a failed save no result is set, so the caller gets the default
                // RESULT_CANCELED; the screen finishes either way.
                if (saveBitmap(filterPath, out)) {
                    intent.putExtra("path", filterPath);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    /**
     * Writes the bitmap as PNG, which is lossless, so the quality value has no effect. Failures
     * are printed, and the result is false.
     */
    public boolean saveBitmap(String filterPath, Bitmap out) {
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            fos = new FileOutputStream(filterPath);
            saved = out.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // A failed close also counts as a failed save, even if compress reported
                    // success.
                    saved = false;
                    e.printStackTrace();
                }
            }
        }
        return saved;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The URI rather than the bitmap is saved; onCreate decodes again from it.
        outState.putParcelable("image", mImageUri);
        outState.putInt("position", selectedPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both stay null if no image was handled, as when the picker is cancelled.
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                bitmap.recycle();
            }
        }

        if (mSrcBitmap != null) {
            mSrcBitmap.recycle();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                if (resultCode == RESULT_OK) {
                    handleImage(data.getData());
                } else {
                    finish();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Builds all image state from a URI: resolves a file path, decodes the source, scales a
     * thumbnail to the strip height, renders one thumbnail per filter and wires up the gallery.
     * Any exception is printed and finishes the screen instead of leaving a partly built view.
     */
    private void handleImage(final Uri selectedImage) {
        mImageUri = selectedImage;
        try {
            indicator = (EcoGallery) findViewById(R.id.indicator);
            ViewGroup.LayoutParams para = indicator.getLayoutParams();

            // Thumbnail height is the strip's layout-params height minus vertical padding; e.g.
            // 200 px with 10 px top and 10 px bottom gives 180 px.
            int reqH = para.height - indicator.getPaddingBottom() - indicator.getPaddingTop();

            String path = getRealFilePath(this, selectedImage);

            WindowManager wm = this.getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();

            // Decoding is sampled against the screen's width and height, which keeps the source's
            // size bounded.
            mSrcBitmap = ImageResizer.decodeSampledBitmapFromFile(path, width, height, null);
            // Thumbnails come from this smaller copy; the full source is filtered only for the
            // preview and the saved output.
            Bitmap showPicture = scaleBitmapToHeight(mSrcBitmap, reqH);
            mGPUImage = new GPUImage(this);
            // Passing mGPUImage leaves the last filter in the list set on it; the preview still
            // shows the plain source until an item is selected.
            bitmaps = generateBitmapArray(showPicture, mGPUImage);

            imageAdapter = new ImageAdapter(this);

            indicator.setAdapter(imageAdapter);
            // Position 0, the unfiltered thumbnail, is selected before the listener is attached.
            indicator.setSelection(0);
            indicator.setOnItemSelectedListener(this);

            mPreviewImg = (ImageView) findViewById(R.id.gnu_preview);
            mPreviewImg.setImageBitmap(mSrcBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Returns filterList.size()+1 bitmaps: the input at index 0, then the input under each filter
     * in list order; e.g. 5 filters give 6 entries. It also fills filterList, which onItemSelected
     * indexes. A null gpuImage is replaced with a new one.
     */
    private Bitmap[] generateBitmapArray(Bitmap bitmap, GPUImage gpuImage) {
        filterList = GPUImageFilterTools.generateFilterList(this);
        Bitmap[] array = new Bitmap[filterList.size() + 1];
        array[0] = bitmap;
        Iterator<GPUImageFilter> itor = filterList.iterator();
        if (gpuImage == null) {
            gpuImage = new GPUImage(this);
        }
        // Starting at 1 keeps the iterator in step with array index minus one, so each filter is
        // used exactly once.
        for (int i = 1; i < array.length; i++) {
            GPUImageFilter filter = itor.next();
            gpuImage.setFilter(filter);
            array[i] = gpuImage.getBitmapWithFilterApplied(bitmap);
        }
        return array;
    }

    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
        // Position maps to filterList entry position-1; e.g. position 3 applies the third filter
        // to the full source.
        if (position > 0) {
            mFilter = filterList.get(position - 1);
            mGPUImage.setFilter(mFilter);
            mPreviewImg.setImageBitmap(mGPUImage.getBitmapWithFilterApplied(mSrcBitmap));
        } else {
            mFilter = null;
            mPreviewImg.setImageBitmap(mSrcBitmap);
        }
        // Read by the OK button and by onSaveInstanceState.
        selectedPosition = position;
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
    }

    /**
     * Serves the thumbnails in bitmaps to the gallery; item and id are both just the position.
     */
    private class ImageAdapter extends BaseAdapter {

        private Context context;

        ImageAdapter(Context c) {
            context = c;
        }

        public int getCount() {
            // Reads the outer field, so the adapter must be created after generateBitmapArray has
            // filled it.
            return bitmaps.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // A recycled view is reused as is; only its bitmap and layout params are reset for
                // the position.
                view = getLayoutInflater().inflate(R.layout.ecogallery_item, null);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            imageView.setImageBitmap(bitmaps[position]);
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new EcoGallery.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return imageView;
        }
    }


    /**
     * Turns a URI into a file-system path. A URI with no scheme or a file scheme yields its path;
     * a content URI is queried for the media DATA column of the first row. Any other scheme, an
     * empty result or a missing column gives null, which handleImage passes on to the decoder.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    // Scales the bitmap to the requested height, keeping its aspect ratio.
    Bitmap scaleBitmapToHeight(Bitmap bit, int reqHeight) {
        final int height = bit.getHeight();
        final int width = bit.getWidth();
        int scaledWidth = height;
        // Width follows the height ratio; e.g. 1080x1920 scaled to 180 px high gives
        // (180/1920)*1080 = 101.25, truncated to 101.
        if (height > 0) scaledWidth = (int) ((reqHeight * 1.0f / height) * width);
        // The false flag turns off bilinear filtering for the scaling.
        return Bitmap.createScaledBitmap(bit, scaledWidth, reqHeight, false);
    }
}
