/*
 * Deletes an Android app's stored data (internal and external cache, databases, shared
 * preferences, the files directory or any given path) and measures and formats the cache size.
 * Every clear method except deleteDatabaseByName passes its target to deleteRecursively. That
 * method removes a file or a whole tree, including the root directory itself, and stops at the
 * first failed delete. getFormattedCacheSize adds up the internal cache and, when external storage
 * is mounted, the external cache through calculateSize, then renders the total with formatSize.
 * All methods are static and keep no state.
 */
package com.norlebex.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheCleaner {
	// 清除应用程序的内部缓存目录
	public static void clearCache(Context context) {
		deleteRecursively(context.getCacheDir());
	}
	// 清除应用程序的数据库
	public static void clearDatabases(Context context) {
		// Builds the databases path from the package name under /data/data rather than asking the
		// Context for it.
		File databaseDir=new File("/data/data/" + context.getPackageName()
				+ "/databases");
		deleteRecursively(databaseDir);
	}
	// 清除应用程序的shared_prefs文件下面的文件
	public static void clearSharedPrefs(Context context) {
		File sharedPrefs=new File("/data/data/" + context.getPackageName()
		+ "/shared_prefs");
		deleteRecursively(sharedPrefs);
	}
	// 清除指定的数据库
	public static void deleteDatabaseByName(Context context,String dbName)
	{
		context.deleteDatabase(dbName);
	}
	
	// 清除应用程序files目录下的文件
	public static void clearFilesDir(Context context) {
		deleteRecursively(context.getFilesDir());
	}
	
	// 外部存储已挂载时清除应用程序的外部缓存目录
	public static void clearExternalCache(Context context)
	{
		String state = Environment.getExternalStorageState();
		// getExternalCacheDir can return null; deleteRecursively then just returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			deleteRecursively(context.getExternalCacheDir());
		}
	}
	
	//清除指定的路径
	public static void clearPath(String path)
	{
		deleteRecursively(new File(path));
	}
	
	//清除全部
	public static void clearAll(Context context,String... path){
		// Clears the fixed locations first, then each extra path in order; the boolean results are
		// dropped, so one failed delete does not stop later steps.
		clearCache(context);
		clearExternalCache(context);
		clearDatabases(context);
		clearSharedPrefs(context);
		clearFilesDir(context);
		for(String targetPath:path)
		{
			clearPath(targetPath);
		}
	}

	public static String getFormattedCacheSize(Context context)throws Exception {
		long  size = calculateSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			size+=calculateSize(context.getExternalCacheDir());
		}
		return formatSize(size);
	}
	public static void clearAppCache(Context context)
	{
		clearCache(context);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			clearExternalCache(context);
		}
	}
	
	//删除指定的文件或目录（包括目录本身）
	private static boolean deleteRecursively(File file)
	{
		// Children go first because File.delete removes only empty directories; a null file skips
		// straight to a false return.
		if (file != null && file.isDirectory()) {
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursively(new File(file, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// The directory itself is deleted too, so clearCache, for example, removes the cache
		// directory and not only its contents.
		return file != null && file.delete();
	}
	public static long calculateSize(File path)throws Exception {
		long size = 0;
		// Any exception, such as listFiles returning null for a missing or unreadable path, is
		// printed, and the total gathered so far is returned.
		try {
			File[] fileList = path.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + calculateSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 将字节数格式化为带单位的字符串
	 */
	public static String formatSize(double size) {
		// Example: 1536 bytes gives 1.5 KB, printed as "1.50KB"; anything under 1024 bytes yields
		// "0KB".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0KB";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Double.toString hands BigDecimal the short decimal form of the double before it is
			// rounded half-up to two places.
			BigDecimal result = new BigDecimal(Double.toString(kiloByte));
			return result.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result = new BigDecimal(Double.toString(megaByte));
			return result.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result = new BigDecimal(Double.toString(gigaByte));
			return result.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		}
		BigDecimal result = new BigDecimal(teraBytes);
		return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ "TB";
	}
}
