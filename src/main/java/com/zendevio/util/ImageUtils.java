package com.zendevio.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageUtils {

    /**
     * PNG bytes of the bitmap; null for a null bitmap.
     */
    public static byte[] bytesFromBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored and the alpha channel survives, which
        // keeps circle-cropped corners transparent.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Null when the bytes are not a decodable image.
     */
    public static Bitmap bitmapFromBytes(byte[] bytes) {
        // bytes must not be null.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Clockwise rotation in degrees that shows the image upright: the media store's orientation
     * column when the provider has one, else the Exif tag; 0 when neither is known.
     */
    public static int getOrientation(Context context, Uri uri) {
        try {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if (cursor != null) {
                try {
                    // A provider without the column gives -1, and the method falls through to
                    // Exif.
                    int column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
                    if (column >= 0 && cursor.moveToFirst()) return cursor.getInt(column);
                } finally {
                    cursor.close();
                }
            }
            // Any failure here, including a missing stream, ends in the catch and gives 0.
            InputStream stream = context.getContentResolver().openInputStream(uri);
            try {
                // Mirrored and transposed orientations are not mapped and give 0.
                switch (new ExifInterface(stream).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                }
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            // unreadable: treated as unknown
        }
        return 0;
    }

    /**
     * The largest centred circle of the bitmap on a transparent square.
     */
    public static Bitmap getCircleCroppedBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque circle drawn first is the mask: SRC_IN keeps bitmap pixels only inside it,
        // leaving the corners transparent.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Example 400x300: size is 300, and the bitmap is drawn at (-50, 0) so its middle 300
        // columns fill the square.
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }

    /**
     * PNG bytes of the circle-cropped image; null when the bytes do not decode.
     */
    public static byte[] circleCroppedBitmapBytesFromBytes(byte[] bytes) {
        Bitmap bitmap = bitmapFromBytes(bytes);
        return bitmap == null ? null : bytesFromBitmap(getCircleCroppedBitmap(bitmap));
    }
}
