/*
 * Loads a picture from a content Uri, shows it downsampled and rotated upright in a zoomable view,
 * and turns the visible area into a circular crop. newInstance stores the Uri as a string argument
 * and onCreate parses it back. onCreateView then injects the views before loadImageFromPictureUri
 * fills editingPicture and editingBitmap. choose maps the zoomed rectangle onto the bitmap, trims
 * it by the navigation bar's share of the screen, and takes a centred square. It then posts the
 * circle-cropped square as an EditPictureEvent and pops the back stack.
 */
package com.zendevio.ui.fragments;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.zendevio.R;
import com.zendevio.ui.events.EditPictureEvent;
import com.zendevio.ui.views.TouchImageView;
import com.zendevio.util.AppUIUtil;
import com.zendevio.util.ImageUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;

public class EditPictureFragment extends Fragment {

    private static final String URI_KEY = "URI_KEY";
    @InjectView(R.id.editing_picture) TouchImageView editingPicture;
    @InjectView(R.id.navigation_bar) FrameLayout navigationBar;

    private Uri pictureUri;
    /**
     * The bitmap actually shown, after any rotation; it stays null when loading failed, which
     * makes choose do nothing.
     */
    Bitmap editingBitmap = null;

    public EditPictureFragment() {
        // Required empty public constructor
    }

    public static EditPictureFragment newInstance(Uri pictureUri) {
        EditPictureFragment fragment = new EditPictureFragment();
        Bundle args = new Bundle();
        args.putString(URI_KEY, pictureUri.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_picture_fragment, container, false);
        ButterKnife.inject(this, view);
        // Must follow inject, because the loader writes into editingPicture.
        loadImageFromPictureUri();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pictureUri = Uri.parse(getArguments().getString(URI_KEY));
        }
    }

    private void loadImageFromPictureUri() {
        // Two streams are opened because the bounds-only decode consumes the first one, and the
        // full decode must read from the start.
        InputStream fetchSizeStream = null;
        InputStream stream = null;
        if(pictureUri != null) {
            try {
                fetchSizeStream = getActivity().getContentResolver().openInputStream(pictureUri);
                stream = getActivity().getContentResolver().openInputStream(pictureUri);
            } catch (Exception e) {
                AppUIUtil.createToast(getActivity(), R.string.image_loading_error, Toast.LENGTH_LONG)
                        .show();
            }
            if (stream != null) {
                BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
                sizeOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(fetchSizeStream, null, sizeOptions);
                Point screenSize = AppUIUtil.getScreenSizeInPixels(getActivity());
                // The orientation is used as a rotation in degrees; 90 and 270 swap width and
                // height when the sample size is chosen.
                int orientation = ImageUtils.getOrientation(getActivity(), pictureUri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inSampleSize = calculateInSampleSize(sizeOptions, screenSize.x,
                        screenSize.y, orientation);
                Bitmap decodedBitmap = BitmapFactory.decodeStream(stream, null, options);
                // A positive orientation rotates the decoded bitmap by that many degrees, and the
                // unrotated bitmap is recycled once the rotated copy exists.
                if (orientation > 0 && decodedBitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap
                            .getWidth(), decodedBitmap.getHeight(), matrix, true);
                    editingPicture.setImageBitmap(rotatedBitmap);
                    editingBitmap = rotatedBitmap;
                    decodedBitmap.recycle();
                } else {
                    editingPicture.setImageBitmap(decodedBitmap);
                    editingBitmap = decodedBitmap;
                }
            }
            try {
                if (fetchSizeStream != null) fetchSizeStream.close();
                if (stream != null) stream.close();
            } catch (IOException e) {
                // nothing more is read from them
            }
        }
    }

    /**
     * Picks a power-of-two sample size from the raw bounds, swapping width and height for 90 or
     * 270 degrees so both are compared with the screen in display orientation. Example: an
     * 8000x6000 image with no rotation against a 1080x1920 screen gives halves 4000 and 3000.
     * Because 3000 > 1920 and 4000 > 1080, the size doubles to 2. Then 1500 is not above 1920, so
     * 2 is returned.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight,
                                      int orientation) {
        // Raw height and width of image
        final int height;
        final int width;
        if(orientation == 90 || orientation == 270) {
            height = options.outWidth;
            width  = options.outHeight;
        } else {
            height = options.outHeight;
            width  = options.outWidth;
        }
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        // very large images are always downsampled at least once
        if((width >= 4096 || height >= 4096) && inSampleSize == 1) {
            inSampleSize = 2;
        }

        return inSampleSize;
    }

    @OnClick(R.id.button_back)
    public void back() {
        getActivity().getFragmentManager().popBackStack();
    }

    @OnClick(R.id.cancel_button)
    public void cancel() {
        back();
    }

    @OnClick(R.id.choose_button)
    public void choose() {
        // Nothing to cut when no image was shown.
        if (editingBitmap == null) return;
        int pictureWidth = editingPicture.getDrawable().getBounds().width();
        int pictureHeight = editingPicture.getDrawable().getBounds().height();
        RectF zoomedRect = editingPicture.getZoomedRect();
        // changing zoomedRect coordinates from percents to pixels
        Rect rect = new Rect();
        rect.top = (int) (zoomedRect.top * pictureHeight);
        rect.left = (int) (zoomedRect.left * pictureWidth);
        rect.right = (int) (zoomedRect.right * pictureWidth);
        rect.bottom = (int) (zoomedRect.bottom * pictureHeight);
        // cut off navigation bar part (and status bar to compute height on this bar)
        int screenHeight = AppUIUtil.getScreenSizeInPixels(getActivity()).y
                - AppUIUtil.getStatusBarHeight(getActivity());
        // The navigation bar's height plus one pixel, taken as a fraction of the screen height
        // below the status bar, sets how much is trimmed.
        int navBarHeight = navigationBar.getHeight()+1;
        float navBarRelativeHeight = ((float)navBarHeight)/((float)screenHeight);
        // Example: a rect 1000 pixels high with a bar that takes 0.1 of the screen gives 100, and
        // that amount is removed from both the top and the bottom.
        int topPartHeightToCutOff = (int) (rect.height()*navBarRelativeHeight);
        Rect cuttedNavBarRect = new Rect();
        cuttedNavBarRect.top = rect.top + topPartHeightToCutOff;
        cuttedNavBarRect.left = rect.left;
        cuttedNavBarRect.right = rect.right;
        cuttedNavBarRect.bottom = rect.bottom - topPartHeightToCutOff;
        // creating rect for final cutout
        int cutoutRadius = (int) (0.9*(double)cuttedNavBarRect.width())/2;
        Rect cutoutRect = new Rect();
        cutoutRect.top = cuttedNavBarRect.centerY() - cutoutRadius;
        cutoutRect.left = cuttedNavBarRect.centerX() - cutoutRadius;
        cutoutRect.right = cuttedNavBarRect.centerX() + cutoutRadius;
        cutoutRect.bottom = cuttedNavBarRect.centerY() + cutoutRadius;
        // checking if cutout rect is in bounds of image
        if(!checkCutoutRect(cutoutRect) || cutoutRect.right > editingBitmap.getWidth()
                || cutoutRect.bottom > editingBitmap.getHeight()) {
            AppUIUtil.createToast(getActivity(),R.string.choose_cutout_inside_image_bounds,
                    Toast.LENGTH_LONG)
                    .show();
        } else {
            // All four edges of cutoutRect were checked to lie inside editingBitmap.
            Bitmap bitmap = Bitmap
                    .createBitmap(editingBitmap, cutoutRect.left, cutoutRect.top,
                            cutoutRect.width(), cutoutRect.height());
            Bitmap circleCroppedBitmap = ImageUtils.getCircleCroppedBitmap(bitmap);
            // post chosen event
            EventBus.getDefault().post(new EditPictureEvent(circleCroppedBitmap));
            back();
        }
    }

    /**
     * Returns true only when left and top are both non-negative; right and bottom are not
     * examined.
     */
    public boolean checkCutoutRect(Rect rect) {
        if(rect.left >= 0 && rect.top >= 0) return true;
        else return false;
    }
}
