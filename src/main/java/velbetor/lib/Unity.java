/*
 * Static Android helpers covering alarms, dialogs, locale codes, bitmap decoding and thumbnails,
 * file-name parsing, sizes and deletion, external-storage statistics, MediaStore thumbnail lookups
 * and the Wi-Fi gateway address. The class keeps no state except the image extension list, which
 * getFileType, checkImageExtension and createThumbnail all match against. Some helpers build on
 * others: getFileType uses getFileExtension and checkImageExtension, createThumbnail decodes
 * through getBitmapFromFile, and getImageThumbnailPath resolves its row through getImageId. No
 * call order is required.
 */
package velbetor.lib;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.Locale;

public class Unity
{
	/**
	 * Extensions are stored lowercase and without a dot, and are compared case-insensitively, so
	 * "JPG" and "Png" also count as images.
	 */
	private static String[] imageFormat = {"jpg", "png", "gif"};

	public enum fileType { NONE, IMG, PDF }

	/**
	 * Mutable holder filled by SDCardSize; the two size fields are products of the block fields,
	 * in bytes.
	 */
	public static class SDCardData
	{
		public long nSDTotalSize;
		public long nSDFreeSize;
		public long nTotalBlocks;
		public long nBlocSize;
		public long nAvailaBlock;
		public long nFreeBlock;
	}

	public static final void setAlarmBroadcast(Context context, Class<?> target,
			int sec, boolean repeat, boolean cancel)
	{
		// The same interval sets both the first trigger delay and the repeat period, for example
		// sec 30 gives first firing at now plus 30000 ms, then every 30000 ms.
		long msec = sec * 1000L;
		long first = System.currentTimeMillis() + msec;
		// Request code 0 and flags 0 give the same PendingIntent for the same target class, which
		// is what lets a later call with cancel true match and remove the alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(context, target), 0);
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Cancel takes precedence, so repeat is ignored when cancel is true.
		if (cancel)
		{
			manager.cancel(pendingIntent);
		}
		else if (repeat)
		{
			manager.setRepeating(AlarmManager.RTC_WAKEUP, first, msec,
					pendingIntent);
		}
		else
		{
			manager.set(AlarmManager.RTC_WAKEUP, first, pendingIntent);
		}
	}

	public static void createAlertDialog(Context context, String title, String msg, String neutralStr, String positiveStr, String negativeStr, DialogInterface.OnClickListener neutralLis, DialogInterface.OnClickListener positiveLis, DialogInterface.OnClickListener negativeLis)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);

		// A neutral listener suppresses the positive and negative buttons entirely; a button
		// appears only when its listener is non-null.
		if (neutralLis != null)
			builder.setNeutralButton(neutralStr, neutralLis);
		else
		{
			if (positiveLis != null)
				builder.setPositiveButton(positiveStr, positiveLis);

			if (negativeLis != null)
				builder.setNegativeButton(negativeStr, negativeLis);
		}

		builder.show();
	}

	public static void createAlertDialog(Context context, String title, String msg, int textSize, String neutralStr, String positiveStr, String negativeStr, DialogInterface.OnClickListener neutralLis, DialogInterface.OnClickListener positiveLis, DialogInterface.OnClickListener negativeLis)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// Unlike the shorter overload, this dialog cannot be dismissed with back or an outside
		// touch, so at least one listener should be supplied.
		builder.setCancelable(false);

		if (neutralLis != null)
			builder.setNeutralButton(neutralStr, neutralLis);
		else
		{
			if (positiveLis != null)
				builder.setPositiveButton(positiveStr, positiveLis);

			if (negativeLis != null)
				builder.setNegativeButton(negativeStr, negativeLis);
		}

		final AlertDialog dialog = builder.show();
		// Zero keeps the theme's message size; the message view is looked up only after show,
		// because the view exists only once the dialog is built.
		if (textSize != 0)
		{
			TextView textView = (TextView) dialog.findViewById(android.R.id.message);
			textView.setTextSize(textSize);
		}
	}

	@SuppressLint("NewApi")
	public static void createAlertDialog(Context context, String title, String msg, int textSize, int theme, String neutralStr, String positiveStr, String negativeStr, DialogInterface.OnClickListener neutralLis, DialogInterface.OnClickListener positiveLis, DialogInterface.OnClickListener negativeLis)
	{
		final AlertDialog.Builder builder;
		// A theme of 0 falls back to the context's default dialog theme.
		if (theme != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			builder = new AlertDialog.Builder(context, theme);
		else
			builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(false);

		if (neutralLis != null)
			builder.setNeutralButton(neutralStr, neutralLis);
		else
		{
			if (positiveLis != null)
				builder.setPositiveButton(positiveStr, positiveLis);

			if (negativeLis != null)
				builder.setNegativeButton(negativeStr, negativeLis);
		}

		final AlertDialog dialog = builder.show();
		if (textSize != 0)
		{
			TextView textView = (TextView) dialog.findViewById(android.R.id.message);
			textView.setTextSize(textSize);
		}
	}

	public static String getSystemLang()
	{
		// The choice rests on the default locale's country, not its language, so zh with country
		// SG returns "eng".
		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		if (country.equalsIgnoreCase("TW"))
			return "ch";
		else if (country.equalsIgnoreCase("CN"))
			return "sch";
		else
			return "eng";
	}

	/**
	 * The view must be a WebView; otherwise field.set throws IllegalArgumentException, which is
	 * printed and ignored like every other reflection failure.
	 */
	public static void setZoomControlGone(View view)
	{
		Field field;
		try
		{
			field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			// The replacement controller hides its zoom controls, and installing it in the
			// WebView's private field keeps the on-screen zoom buttons from appearing.
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try
			{
				field.set(view, mZoomButtonsController);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
	}

	public static WeakReference<Bitmap> getBitmapFromFile(File file,  int scale)
	{
		Bitmap theBitmap = null;
		if (file != null)
		{
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inDither = false;
			op.inPurgeable = false;
			op.inInputShareable = true;
			// scale is passed straight to the decoder as the sample size, so 4 decodes at a
			// quarter of the width and height; RGB_565 uses two bytes per pixel.
			op.inSampleSize = scale;
			op.inPreferredConfig = Bitmap.Config.RGB_565;
			try
			{
				// The field is looked up by name and set only where it exists; where it is absent
				// the exceptions are swallowed and decoding goes on with the other options.
				Field field = BitmapFactory.Options.class.getField("inNativeAlloc");
				field.setBoolean(op, true);
			}
			catch (IllegalArgumentException e)
			{
			} catch (SecurityException e)
			{
			} catch (IllegalAccessException e)
			{
			} catch (NoSuchFieldException e)
			{
			}

			// Up to three decode attempts, each failure (null result or OutOfMemoryError) followed
			// by a 100 ms sleep, including after the last attempt.
			int count = 3;
			while (count-- > 0)
			{
				try
				{
					theBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), op);
				}
				catch (OutOfMemoryError e)
				{
					e.printStackTrace();
				}

				if (theBitmap != null)
					break;
				else
					SystemClock.sleep(100);
			}
		}
		// The result is always a WeakReference, holding null when file is null or every attempt
		// failed; callers must call get, check for null, and keep a strong reference of their own.
		return new WeakReference<>(theBitmap);
	}

	public static void recycleBitmap(Bitmap theBitmap)
	{
		if (theBitmap != null && !theBitmap.isRecycled())
			theBitmap.recycle();
	}

	/**
	 * options must already carry outWidth and outHeight, for example from a bounds-only decode.
	 * With 4000x3000 and a request of 800x600, width is larger, so the result is round(3000/600) =
	 * 5; an image within both limits gives 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth)
		{
			// Calculate ratios of height and width to requested height and width
			if (width > height)
				inSampleSize = Math.round((float)height / (float)reqHeight);
			else
				inSampleSize = Math.round((float)width / (float)reqWidth);
		}

		return inSampleSize;
	}

	public static fileType getFileType(fileType type, String filePath)
	{
		fileType result = fileType.NONE;

		String temp = getFileExtension(filePath);
		// Only the requested kind is tested, so a PDF path with type IMG, or type NONE, gives
		// NONE.
		switch (type)
		{
		case IMG:
			if (checkImageExtension(temp))
				result = fileType.IMG;
			break;
		case PDF:
			if (temp.toLowerCase().equals("pdf"))
				result = fileType.PDF;
			break;
		}

		return result;
	}

	/**
	 * Checks image extensions first, then pdf; a null or empty path has extension "" and gives
	 * NONE.
	 */
	public static fileType getFileType(String filePath)
	{
		fileType result = fileType.NONE;
		String temp = getFileExtension(filePath);

		if (checkImageExtension(temp))
			result = fileType.IMG;
		else if (temp.toLowerCase().equals("pdf"))
			result = fileType.PDF;

		return result;
	}

	/**
	 * extension must be non-null and given without the dot.
	 */
	public static boolean checkImageExtension(String extension)
	{
		for (int i = 0; i < imageFormat.length; i++)
		{
			if (extension.equalsIgnoreCase(imageFormat[i]))
				return true;
		}
		return false;
	}

	public static String getFileNameAndExtension(String filePath)
	{
		String result = "";

		if (null != filePath && filePath.length() > 0)
		{
			// Returns everything after the last slash, so a path ending in "/" gives "" and a path
			// without a slash is returned whole.
			int i = filePath.lastIndexOf('/');

			if (i >= 0)
				return filePath.substring(i + 1);

			return filePath;
		}

		return result;
	}

	public static String getFileExtension(String filePath)
	{
		String result = "";

		if (null != filePath && filePath.length() > 0)
		{
			// Splits at the last dot anywhere in the path, so "a.d/file" gives "d/file" and
			// "archive.tar.gz" gives "gz".
			int i = filePath.lastIndexOf('.');

			if (i >= 0)
				result = filePath.substring(i + 1);
		}

		return result;
	}

	public static String getFileName(String filePath)
	{
		String result = "";

		if (null != filePath && filePath.length() > 0)
		{
			int i = filePath.lastIndexOf('/');

			if (i >= 0)
				result = filePath.substring(i + 1);
			else
				result = filePath;

			// Only the last extension is removed after dropping the directory part, so
			// "dir/archive.tar.gz" gives "archive.tar" and ".profile" gives "".
			if (!result.equalsIgnoreCase(""))
			{
				i = result.lastIndexOf('.');
				if (i >= 0)
					result = result.substring(0, i);
			}
		}

		return result;
	}

	public static Boolean rmRecursive(File filePath, Boolean root)
	{
		// A directory that cannot be listed gives false. Files that fail to delete are logged
		// and the walk goes on, so true does not mean everything was removed.
		if (filePath.isDirectory() && filePath.canWrite())
		{
			File[] files = filePath.listFiles();
			if (files == null) return false;
			for (File f: files)
			{
				// Subdirectories are always removed with root true, and their results are ignored;
				// only the top-level directory is kept when root is false.
				if (f.isDirectory())  // recursion
					rmRecursive(f, true);
				else // delete file
				{
					if (!f.delete()) // delete fail case
						Log.e("MyData rmRecursive", "DELETE [" + f.getAbsolutePath() + "] FAIL");
				}
			}
			if (root)
				filePath.delete();
		}
		else if (filePath.canWrite())
		{
			filePath.delete();
		}
		else
			return false;
		return true;
	}

	public static String FormetFileSize(long fileS, boolean nightly)
	{
		// The pattern always shows two decimals and drops a leading zero, so 1536 gives "1.50KB",
		// 512 gives "512.00B" and 0 gives ".00B".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSize = "";
		if (fileS < 1024)
		{
			fileSize = df.format((double)fileS) + "B";
		}
		else if (fileS < 1048576)
		{
			fileSize = df.format((double)fileS / 1024.0) + "KB";
		}
		else if (fileS < 1073741824)
		{
			fileSize = df.format((double)fileS / 1048576.0) + "MB";
		}
		else
		{
			// Without nightly, sizes of 1 GiB and above stay in megabytes, so 2147483648 gives
			// "2048.00MB" rather than "2.00GB".
			if (nightly)
				fileSize = df.format((double)fileS / 1073741824.0) + "GB";
			else
				fileSize = df.format((double)fileS / 1048576.0) + "MB";
		}
		return fileSize;
	}

	public static void copyFile(File src, File dst) throws Exception
	{
		// dst is created or overwritten; any read or write exception propagates to the caller.
		FileInputStream in = new FileInputStream(src);
		FileOutputStream out = new FileOutputStream(dst);

		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf, 0, buf.length)) != -1)
		{
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	public static SDCardData SDCardSize(SDCardData pData)
	{
		// The passed object is filled in and returned; null allocates a new one, whose fields stay
		// 0 if storage is not mounted.
		SDCardData pSDCardData = pData;
		if (pSDCardData == null)
			pSDCardData = new SDCardData();

		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED))
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			pSDCardData.nTotalBlocks = stat.getBlockCount();
			pSDCardData.nBlocSize = stat.getBlockSize();
			pSDCardData.nAvailaBlock = stat.getAvailableBlocks();
			pSDCardData.nFreeBlock = stat.getFreeBlocks();
			// Free size uses the blocks available to the app rather than nFreeBlock, so it can be
			// smaller than the raw free space.
			pSDCardData.nSDTotalSize = pSDCardData.nTotalBlocks * pSDCardData.nBlocSize;
			pSDCardData.nSDFreeSize = pSDCardData.nAvailaBlock * pSDCardData.nBlocSize;
		}
		return pSDCardData;
	}

	public static String createThumbnail(String filePath, String thumbDir)
	{
		String thumbPath = null;
		boolean isImage = false;
		File f = new File(filePath);

		String temp = f.getName();
		int i = temp.lastIndexOf('.');
		String fileName = (i >= 0) ? temp.substring(0, i) : temp;
		// A name with no dot has extension "" and is never treated as an image.
		String fileEx = (i >= 0) ? temp.substring(i + 1, temp.length()) : "";

		for (i = 0; i < imageFormat.length; i++)
		{
			if (fileEx.equalsIgnoreCase(imageFormat[i]))
			{
				isImage = true;
				break;
			}
		}

		if (f.exists() && f.isFile() && isImage)
		{
			// Decodes at a quarter of each dimension before scaling, which keeps memory low for
			// large photos.
			Bitmap bitmap = getBitmapFromFile(f, 4).get();

			if (bitmap != null)
			{
				File thumbFile = null;
				try
				{
					// The thumbnail is named after the source without its extension, for example
					// photo.png becomes photo_small_.jpg in thumbDir, replacing any file of that
					// name.
					thumbFile = new File(thumbDir, fileName + "_small_" + ".jpg");
					FileOutputStream outStream = new FileOutputStream(thumbFile);
					// Scales to exactly 200x150 regardless of the source aspect ratio, then writes
					// JPEG at quality 50.
					bitmap = Bitmap.createScaledBitmap(bitmap, 200, 150, true);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
					outStream.flush();
					outStream.close();
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				// Recycles whichever bitmap is held at this point, the scaled one after a
				// successful scale.
				if (!bitmap.isRecycled())
					bitmap.recycle();
				// A path is returned only when a non-empty thumbnail file exists; every other
				// outcome returns null.
				if (thumbFile != null && thumbFile.length() != 0)
					thumbPath = thumbFile.getAbsolutePath();
			}
		}
		return thumbPath;
	}

	public static void convertViewToJpeg(View view, String filename)
	{
		File file = new File(filename);

		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		// The drawing cache is copied before it is destroyed, because destroying it would
		// invalidate the cached bitmap. A view with no cache saves nothing.
		Bitmap cache = view.getDrawingCache();
		Bitmap bitmap = cache == null ? null : cache.copy(Bitmap.Config.RGB_565, false);
		view.destroyDrawingCache();
		if (bitmap != null)
		{
			try
			{
				FileOutputStream outputStream = new FileOutputStream(file);
				// The file at filename is created or overwritten with a JPEG at quality 50; write
				// errors are printed and the method returns normally.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
				outputStream.flush();
				outputStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static String getVideoThumbnailPath(ContentResolver contentResolver, String filepath)
	{
		String[] projection = { MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA };

		final String VIDEO_THUMBNAILS_ID = "video_id";
		// Matches thumbnails whose video_id belongs to the video row whose _data equals filepath;
		// the path is bound as a selection argument.
		final String VIDEO_THUMBNAILS_SELECTION = VIDEO_THUMBNAILS_ID + " In ( select _id from video where _data =?)";
		final String DATA_INDEX = MediaStore.Video.Thumbnails.DATA;
		String[] selectionArgs = new String[] { filepath };
		Cursor c = contentResolver.query(MediaStore.Video.Thumbnails.getContentUri("external"), projection, VIDEO_THUMBNAILS_SELECTION, selectionArgs, null);
		String filename = null;
		// Only the first matching row is read; no row or a null cursor gives null.
		if (c != null && c.moveToFirst())
		{
			filename = c.getString(c.getColumnIndex(DATA_INDEX));
		}
		if (c != null)
			c.close();
		return filename;
	}

	public static String getImageThumbnailPath(Context context, String imagePath)
	{
		String[] projection = { MediaStore.Images.Thumbnails._ID,
								MediaStore.Images.Thumbnails.IMAGE_ID,
								MediaStore.Images.Thumbnails.DATA };

		Cursor cursor = null;
		String thumbnailPath = null;

		try
		{
			// Asks only for MINI_KIND thumbnails of the image whose id getImageId resolves from
			// the path.
			cursor = context.getContentResolver().query(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					projection,
                    MediaStore.Images.Thumbnails.IMAGE_ID + " = " + getImageId(context, imagePath) + " AND " + MediaStore.Images.Thumbnails.KIND + " = " + MediaStore.Images.Thumbnails.MINI_KIND,
                    null,
                    null);

			if (cursor != null && cursor.moveToFirst())
			{
				final int thumbnailPathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
				thumbnailPath = cursor.getString(thumbnailPathIndex);
			}
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return thumbnailPath;
	}

	public static String getImageId(Context context, String imagePath)
	{
		String columnName = MediaStore.Images.ImageColumns._ID;
		// Looks up the external image row whose DATA column equals the path and returns its _ID as
		// text; no match or a null cursor gives "0".
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.ImageColumns.DATA + "=?", new String[] { imagePath }, null);
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				int columnIndex = cursor.getColumnIndex(columnName);
				String imageId = cursor.getString(columnIndex);
				cursor.close();
				return imageId;
			}
			else
			{
				cursor.close();
				return "0";
			}
		}
		else
			return "0";
	}

	public static void checkWifi(Context context)
	{
		Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		// Opens the system Wi-Fi settings screen; nothing about the connection is checked or
		// returned.
		context.startActivity(intent);
	}

	public static String getGateway(Context context)
	{
		WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo di = wm.getDhcpInfo();
		int gateway = di.gateway;
		String result = null;
		// A gateway of 0 is treated as absent and gives null.
		if (gateway != 0)
		{
			result = (gateway & 0xFF)           + "." +
					 ((gateway >> 8) & 0xFF)    + "." +
					 ((gateway >> 16) & 0xFF)   + "." +
					 ((gateway >> 24) & 0xFF);
		}
		return result;
	}

	public static long getDirectorySize(String path)
	{
		long size = 0;
		File f = new File(path);
		if (f.isDirectory())
		{
			File[] list = f.listFiles();
			// Directories are summed recursively, and a plain file adds its own length. A
			// directory that cannot be listed adds nothing.
			if (list != null) for (File file : list)
			{
				size += getDirectorySize(file.getAbsolutePath());
			}
		}
		else
			size += f.length();
		// A path that does not exist reports length 0, so the total is 0 rather than an error.
		return size;
	}

	public static Boolean clearDirectory(String path)
	{
		File f = new File(path);
		if (f.isDirectory())
		{
			File[] list = f.listFiles();
			if (list != null) for (File file : list)
			{
				// Only files are deleted; the directory and its subdirectories are left in place,
				// empty.
				clearDirectory(file.getAbsolutePath());
			}
		}
		else if (f.canWrite())
		{
			// The delete result is not checked, so a failed delete still returns true.
			f.delete();
		}
		else
		{
			// false is returned only when the path is not a directory and is not writable;
			// failures in nested entries do not change the top-level result.
			return false;
		}
		return true;
	}
}
