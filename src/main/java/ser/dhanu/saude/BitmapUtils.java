package ser.dhanu.saude;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapUtils {

    /**
     * Calculates the best inSampleSize based on the input {@link BitmapFactory.Options}.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Images within the requested size keep 1; otherwise the smaller rounded ratio is used.
        // For example, 4000x3000 requested at 1000x1000 gives ratios 4 and 3, so 3 is chosen.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into memory. So we need to make
        // sure it is no more than 2 times the requested pixels.
        final float totalPixels = width * height;
        // For example, an 8000x1000 image requested at 1000x1000 starts at 1. Since 8,000,000
        // exceeds 2,000,000 it steps to 2, where 8,000,000 / 4 = 2,000,000 is no longer above the
        // cap.
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Decodes the file to fit within 412x616 while keeping its aspect ratio, as RGB_565, then
     * rotates it by its EXIF orientation. Images already inside that box keep their size. Returns
     * null when the file can't be decoded.
     */
    public static Bitmap decodeScaledBitmap(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Decode just the boundaries
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read into options and no pixels are
        // decoded.
        Bitmap img = BitmapFactory.decodeFile(imagePath, options);

        int origoWidth = options.outWidth;
        int origoHeight = options.outHeight;
        float origoRatio = (float)origoWidth/origoHeight;
        float targetRatio = 412/616f;

        int imageWidth = origoWidth;
        int imageHeight = origoHeight;
        if (origoHeight > 616 || origoWidth > 412) {

            // Taller than the 412x616 box, so the height is fitted to 616. For example, 1000x2000
            // (ratio 0.5, below 0.669) becomes 308x616.
            if(origoRatio < targetRatio) {

                imageWidth = (int)(origoWidth*(616f/origoHeight));
                imageHeight = 616;
            }else if(origoRatio > targetRatio){

                // Wider than the box, so the width is fitted to 412. For example, 2000x1000
                // becomes 412x206.
                imageHeight = (int)(origoHeight*(412f/origoWidth));
                imageWidth = 412;
            }else{
                imageWidth = 412;
                imageHeight = 616;
            }
        }

        // Sampling against the target size makes the full decode smaller before the exact scale
        // below.
        options.inSampleSize = calculateInSampleSize(options, imageWidth, imageHeight);
// Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inDither = false;     /* Disable Dithering mode */
        options.inPurgeable = true;   /* Tell to gc that whether it needs free memory, the Bitmap can be cleared */
        options.inInputShareable = true; /* Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future */
        options.inTempStorage = new byte[16 * 1024];
        try {
            img = BitmapFactory.decodeFile(imagePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        if (img == null)
            return null;
        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }


        // After the full decode, outWidth and outHeight describe the sampled bitmap, so these
        // ratios map it onto the target size.
        float ratioX = imageWidth / (float) options.outWidth;
        float ratioY = imageHeight / (float) options.outHeight;
        float middleX = imageWidth / 2.0f;
        float middleY = imageHeight  / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // Drawn centered on the target, so scaling about the middle makes it fill the target
        // exactly.
        canvas.drawBitmap(img, middleX - img.getWidth() / 2, middleY - img.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));


// check the rotation of the image and display it properly
        if(img!=null)
            img.recycle();
        // The EXIF orientations that call for a turn by 90, 180 or 270 degrees get that turn. Any
        // other value, including a missing tag read as undefined, leaves the image unrotated.
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // For a turn by 90 or 270 degrees, width and height swap. For example, 412x308 becomes
            // 308x412.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return scaledBitmap;
    }

}
