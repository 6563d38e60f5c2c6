/*
 * Helpers for decoding, scaling and saving bitmaps, copying, reading and deleting files, and
 * naming signature images. The downsampling decoders make two passes: one reads only the image
 * size, calculateInSampleSize picks a power-of-two factor from it, and a second pass decodes the
 * pixels. Signature files sit under a relative "signatures" folder named
 * trackingId_date_millis.png, and getTrackingIdFromFileName reads the id back out of such a name.
 * Streams are closed through the safeClose helpers, which ignore null and log close failures.
 */
package com.amazon.trans.storeapp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.amazon.trans.storeapp.StoreApp;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * {@link FileUtil} provides a helper function for dealing with Files.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    public static final String SIGNATURES_FOLDER = "signatures";

    public static final String SIG_FILE_TYPE = ".png";
    public static final String DELIMITER = "_";

    public static final Object SIGNATURE_MUTEX = new Object();
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Doubles the factor while both dimensions still exceed the request. For example, 4000x3000
     * with a 1000x1000 request goes 2000x1500 (factor 2), then 1000x750 (factor 4), then stops
     * because 1000 is not greater than 1000, giving 4.
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // The loop stops as soon as either dimension fits, so the other one may still be larger
        // than requested.
        while (height > reqHeight && width > reqWidth) {
            inSampleSize = inSampleSize << 1;

            // Halve the dimensions until either one fits the requested size
            height /= 2;
            width /= 2;

        }


        return inSampleSize;
    }

    /**
     * Compresses to JPEG at quality 100. JPEG has no alpha channel, so transparency is lost.
     */
    public static byte[] convertBitmapToBytes(Bitmap bitmap) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Copy all the content of the main directory to another existing directory, if directories don't exist it
     * will create those directory,this function also work if you have to pass two files.
     *
     * @param main  : actual directory or file
     * @param child : where the main content gets copied
     */
    public static void copyDirContentsToNewDir(File main, File child) throws IOException {

        InputStream fileInputStream = null;
        OutputStream fileOutputStream = null;
        // Directories are recreated and walked recursively. A file copied onto an existing file
        // replaces its content.
        if (main.isDirectory()) {

            // mkdir creates only the last path level, so the destination's parent must already
            // exist.
            if (!child.exists()) {
                child.mkdir();
            }

            // The names and the count both come from the same directory. Each entry is copied
            // recursively to the same name under child.
            String files[] = main.list();
            int filesCount = main.listFiles().length;
            for (int i = 0; i < filesCount; i++) {
                File mainChildFile = new File(main, files[i]);
                File destinationChild = new File(child, files[i]);

                copyDirContentsToNewDir(mainChildFile, destinationChild);
            }
        } else {
            try {
                fileInputStream = new FileInputStream(main);
                fileOutputStream = new FileOutputStream(child);
                byte[] buffer = new byte[1024];
                int len;
                // Copies in 1 KB chunks until read reports the end of the stream.
                while ((len = fileInputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, len);
                        }
            } finally {
                safeCloseInputStream(fileInputStream);
                safeCloseOutputStream(fileOutputStream);
            }
        }
    }

    public static Bitmap decodeBitmapFromByteString(String encodedByteArrayStr) {
        Bitmap b = null;
        // A null or empty string returns null without decoding. Bytes that are not an image also
        // leave decodeByteArray returning null.
        if (encodedByteArrayStr != null && !encodedByteArrayStr.isEmpty()) {
            try {
                byte[] decoded = Base64.decode(encodedByteArrayStr, Base64.DEFAULT);
                b = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            } catch (IllegalArgumentException ignore) {
                //Invalid Base64 input data: return null
            }
        }
        return b;
    }

    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight for calculateInSampleSize.
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The second pass decodes real pixels, shrunk by the chosen power-of-two factor.
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Reads a file from a given URI and extracts a downsampled bitmap of the file
     */
    public static Bitmap decodeSampledBitmapFromFileUri(Uri imageUri, int reqWidth, int reqHeight) {

        InputStream imageInputStream = null;
        try {
            // The stream is opened twice because the bounds pass consumes the first one. A missing
            // file is only logged.
            imageInputStream = StoreApp.getContext().getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException fnfe) {
            LogUtils.e(TAG, "Could not read from image file", fnfe);
        }
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(imageInputStream, null, options);
        safeCloseInputStream(imageInputStream);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        try {
            // A fresh stream for the pixel pass, since the first was read and closed above.
            imageInputStream = StoreApp.getContext().getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException fnfe) {
            LogUtils.e(TAG, "Could not read from image file", fnfe);
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(imageInputStream, null, options);
        safeCloseInputStream(imageInputStream);
        return bitmap;
    }

    public static void deleteContentsRecursively(File actualDirectory) {
        try {
            if (actualDirectory.isDirectory()) {
                // Children are deleted first because File.delete does not remove a non-empty
                // directory. The directory itself goes last.
                File[] children = actualDirectory.listFiles();
                for (File child : children) {
                    deleteContentsRecursively(child);
                }
            }
            actualDirectory.delete();
        } catch (Exception e) {
            // Any exception is logged and ends the walk at that point.
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * Generate a new file name based on an unique UUID
     */
    public static String generateFileName(String fileDir, String baseName, String extension) {
        UUID randomUniqueId = UUID.randomUUID();
        // With extension ".jpg", this yields fileDir/baseName_<random UUID>.jpg. The caller
        // supplies the dot.
        return fileDir + File.separator + baseName + FileUtil.DELIMITER + randomUniqueId.toString() + extension;
    }

    public static File getJPEGFileFromBitmap(Context context, Bitmap bitmap, String fileName, int quality)throws IOException{

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);

        byte[] byteArray = stream.toByteArray();
        // Written to the app cache directory. An existing file with this name is overwritten.
        File compressedImageFile = new File(context.getCacheDir(), fileName );

        FileOutputStream fos =null;
        try{
            fos = new FileOutputStream(compressedImageFile);
            fos.write(byteArray);
            fos.flush();
        }finally{
            safeCloseOutputStream(fos);
        }

        return compressedImageFile;
    }

    /*
    * Save JPEG to device for sharing
    * */
    public static String getSharableJPEGFileFromBitmap(Context context, Bitmap bitmap){
        // Inserts the bitmap into the shared MediaStore images with an empty title and
        // description. It returns the new item's URI as a string, or null if the insert fails.
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "", "");
    }

    private static String getSignatureDir() {

        String appName = SIGNATURES_FOLDER;
        // This path is relative to the process working directory, not to any app storage
        // directory.
        return appName + File.separator;
    }

    public static String getSignatureFilePath(String trackingId) {
        Date d = new Date();
        String date = sdf.format(d);
        long timeStamp = d.getTime();
        // Shape is signatures/<trackingId>_<yyyy-MM-dd>_<epoch millis>.png. The millisecond stamp
        // keeps apart several signatures taken on the same day.
        String filepath = SIGNATURES_FOLDER + File.separator + trackingId + DELIMITER + date + DELIMITER + timeStamp + SIG_FILE_TYPE;
        return filepath;
    }

    public static String getTrackingIdFromFileName(String fileName) {
        String splitter = "\\_|\\.";
        // Expects a bare file name, such as File.getName() returns. The id is everything before
        // the first '_' or '.', so an id containing either character comes back cut short.
        String[] tokens = fileName.split(splitter);
        return tokens[0];
    }

    public static File[] listFiles() {
        String currentDir = getSignatureDir();
        File dirFiles = new File(currentDir);
        // File.listFiles returns null when the folder does not exist or is not a directory.
        return dirFiles.listFiles();
    }

    /**
     * This function will read the data from file in bytes(byte array)
     * @param filePath file path which the data is to be read.
     */
    public static byte[] readDecryptedBytesFromFile(String filePath) throws IOException {
        // Returns the file's bytes unchanged, exactly as readBytesFromFile does.
        return readBytesFromFile(filePath);
    }

    /**
     * This function will read the data from file in bytes(byte array)
     *
     * @param filePath file path which the data is to be read.
     */
    public static byte[] readBytesFromFile(String filePath) throws IOException {

        File file = new File(filePath);
        // The array is sized to the file length, so an empty or missing file gives a zero-length
        // array without opening a stream.
        byte bytes[] = new byte[(int) file.length()];
        if (file.length() > 0 && file.length() < Integer.MAX_VALUE) {
            BufferedInputStream bis = null;
            long total = 0;
            try {
                bis = new BufferedInputStream(new FileInputStream(file));
                int bytesRead;
                // read may return fewer bytes than asked for, so the loop moves the offset on
                // until the array is full or the stream ends.
                while (total < bytes.length
                        && (bytesRead = bis.read(bytes, (int) total, bytes.length - (int) total)) != -1) {
                    total += bytesRead;
                }
                // Sanity check
                if (total < bytes.length) {
                    Log.d("UTIL", "File '" + filePath + "' may not have been read entirely.");
                }
            } finally {
                safeCloseInputStream(bis);
            }
        }
        return bytes;
    }

    /**
     * Null is ignored and a close failure is logged rather than thrown, so this can run in finally
     * blocks without hiding the original exception.
     */
    public static void safeCloseOutputStream(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                LogUtils.e(TAG, e.getLocalizedMessage());
            }
        }
    }

    public static void safeCloseInputStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtils.e(TAG, e.getLocalizedMessage());
            }
        }
    }

    public static Bitmap scaleImage(byte[] signBytes) {
        Bitmap scaledBitmap = null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        o.inSampleSize = 4;
        try {
            // This bounds-only pass fills outWidth and outHeight, which the loop below uses.
            BitmapFactory.decodeByteArray(signBytes, 0, signBytes.length, o);

            int scale = 1;
            // Doubles the factor while both halved dimensions stay at least 100. For example,
            // 800x600 goes to 2, then to 4, and stops because 600/4/2 is 75, so the result decodes
            // to about 200x150.
            while (o.outWidth / scale / 2 >= 100 && o.outHeight / scale / 2 >= 100) {
                scale *= 2;
            }

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // The second decode applies the chosen factor. Any failure is logged and leaves the
            // result null.
            scaledBitmap = BitmapFactory.decodeByteArray(signBytes, 0, signBytes.length, o2);
        } catch (Exception ex) {
            LogUtils.e(TAG, ex.getMessage());
        }
        return scaledBitmap;
    }
}
