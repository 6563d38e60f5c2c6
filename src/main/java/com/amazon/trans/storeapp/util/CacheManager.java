package com.amazon.trans.storeapp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lombok.SneakyThrows;

/**
 * Static helpers for the app's private file storage; not instantiable.
 */
public class CacheManager {

	private static final String TAG = "CacheManager";

	public static final String DELIMITER = "_";

	public static final String SIGNATURES_FOLDER = "signatures";

	public static final String SIG_FILE_TYPE = ".png";

	/**
	 * Shared lock object for callers coordinating access to signature files.
	 */
	public static final Object SIGNATURE_MUTEX = new Object(); 

	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	private CacheManager() {
		/**
		 * Do not allow initialization of this manager
		 */
	}

	/**
	 * Deletes a file
	 * 
	 * @param path
	 */
	public static void deleteFile(String path) {
		Log.d(TAG, "Deleting file");
		File file = new File(path);
		// A missing file is silently ignored.
		if (file.exists()) {
			file.delete();
		}

	}

	/**
	 * get the directory to store the ID photos
	 * 
	 * @param context
	 * @return the created directory
	 */
	public static File getIDDirectory(Context context) {

		File dir = new File(context.getFilesDir() + File.separator + "ids");
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return dir;
	}

	/**
	 * Obtains the path to the folder which stores the customer signatures.
	 * 
	 * @param context
	 *            The context in which this operation occurs.
	 */
	public static String getSignatureDir(Context context) {

		// Signatures are written directly into the app's files directory.
		File dir = new File(context.getFilesDir().getAbsolutePath()
				+ File.separator);

		// Create the directory path if it does not exists:
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return dir.getAbsolutePath();
	}

	public static String getSignatureFilePath(Context context,
			String baseSignature) {
		Date now = new Date();
		// Name is base, date, and epoch milliseconds joined by "_", e.g.
		// "sig_2013-11-21_1385057957000.png".
		return getSignatureDir(context) + File.separator + baseSignature
				+ CacheManager.DELIMITER + sdf.format(now) + CacheManager.DELIMITER
				+ now.getTime() + SIG_FILE_TYPE;
	}

	/**
	 * get the directory to store temp ID photos
	 * 
	 * @param context
	 * @return the created directory
	 */
	public static File getTempIdDir(Context context) {

		File dir = new File(context.getFilesDir() + File.separator + "tempids");
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return dir;
	}

	/**
	 * return all files in the given directory
	 * 
	 * @param dir
	 * @return
	 */
	public static File[] listAllFilesInDir(File dir) {
		return dir.listFiles();
	}

	/**
	 * provide name of all files in a given directory. (does not list
	 * subdirectories)
	 * 
	 * @param directory
	 * @return File[] List of all files currently in the directory
	 */
	public static File[] listFilesWithoutSubDirectories(File directory) {
		// Returns an empty array if listing throws. listFiles can still return null when the path
		// is not a readable directory.
		File[] files = new File[0];
		try {
			files = directory.listFiles(new FileFilter() {

				@Override
				public final boolean accept(final File fileName) {
					return fileName.isFile();
				}
			});
		} catch (Exception e) {
			LogUtils.e(TAG, "Unable to list files in directory", e);
		}
		return files;

	}

	/**
	 * Reads the file with the given path and returns its bytes, or null if
	 * the file does not exist
	 * 
	 * @param absoluteFilePath
	 * @return
	 * @throws IOException
	 */
	public static byte[] retrieveData(final String absoluteFilePath)
			throws IOException {
		byte[] bytes = null;
		File file = new File(absoluteFilePath);
		// A missing file yields null rather than an exception.
		if (!file.exists()) {
			return null;
		}

		// The buffer is sized to the file length cast to int.
		bytes = new byte[(int) file.length()];

		FileInputStream is = new FileInputStream(file);
		try {
			is.read(bytes);
		} finally {
			is.close();
		}

		return bytes;
	}

	/**
	 * Stores an encrypted copy of the identification document in internal
	 * storage and returns the absolute path where this file was stored
	 * 
	 * @param context
	 * @param photoBytes
	 *            Image being saved
	 * @param transactionId
	 * @throws IOException
	 */
	public static String storeIDCard(final Context context,
			final byte[] photoBytes, final String transactionId)
			throws IOException {

		// Written under tempids, not the ids directory.
		String idFileName = FileUtil.generateFileName(getTempIdDir(context).getAbsolutePath(),
				transactionId, ".jpg");
		// The image is scaled and re-encoded before encryption, so the stored bytes are not the
		// caller's original bytes.
		Bitmap scaledImage = FileUtil.scaleImage(photoBytes);
		byte[] scaledImageBytes = FileUtil.convertBitmapToBytes(scaledImage);

		// store the photo
		byte[] encryptData = EncryptionUtil.encryptData(scaledImageBytes);
		FileOutputStream fos = new FileOutputStream(new File(idFileName));
		try {
			fos.write(encryptData);
		} finally {
			fos.close();
		}

		return idFileName;
	}

	/**
	 * Encrypt and Store signature bytes in internal storage
	 * 
	 * @param context
	 * @param photoBytes
	 *            The signature image being saved
	 * @param transactionId
	 */
	@SneakyThrows
	public static void storeSignature(final Context context,
			final byte[] photoBytes, final String transactionId) {

		FileOutputStream fOutputStream = null;
		try {
			File sigDir = new File(getSignatureDir(context));

			// create the signature file
			File sigFile = new File(sigDir, transactionId);

			byte[] encryptData = EncryptionUtil.encryptData(photoBytes);

			fOutputStream = new FileOutputStream(sigFile);
			fOutputStream.write(encryptData);
			fOutputStream.flush();

		} finally {

			// Runs even when encryption or writing fails; the exception is still rethrown.
			FileUtil.safeCloseOutputStream(fOutputStream);
		}

	}

}
