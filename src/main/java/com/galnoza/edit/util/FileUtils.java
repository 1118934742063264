/*
 * File system helpers that create directories and files on demand and total the bytes under a
 * path. They return false, null or 0 instead of throwing.
 */
package com.galnoza.edit.util;

import java.io.File;

public class FileUtils {
	/**
	 * 计算文件/文件夹大小
	 * 
	 * @param file
	 * @param size
	 * @return
	 */
	private static float computeSize(File file, float size) {
		try {
			if (file.isDirectory()) {
				// If listing fails, the exception is caught and the bytes summed so far are
				// returned; totals are kept as float.
				File[] listFiles = file.listFiles();
				for (File f : listFiles) {
					float fileSize = computeSize(f, 0);
					size += fileSize;
				}
				return size;
			} else {
				return file.length();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return size;
		}
	}

	public static File createFile(String dirPath, String fileName) {
		if (dirPath == null || dirPath.length() == 0 || fileName == null
				|| fileName.length() == 0)
			return null;
		try {
			File dirFile = new File(dirPath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			StringBuilder sb = new StringBuilder(dirPath);
			// A separator is added only when missing, so "/a/b" and "c.txt" give "/a/b/c.txt". An
			// existing file is returned as is, not emptied.
			if (!dirPath.endsWith("/"))
				sb.append("/");
			File f = new File(sb.append(fileName).toString());
			if (!f.exists()) {
				f.createNewFile();
			}
			return f;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 创建文件夹
	 * 
	 * @param dirPath
	 * @return
	 */
	public static boolean ensureDir(String dirPath) {
		if (dirPath == null || dirPath.length() <= 0)
			return false;
		try {
			File dirFile = new File(dirPath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True whenever the path ends up a directory, including one that already existed.
		return new File(dirPath).isDirectory();
	}

	/**
	 * 获取文件夹大小
	 * 
	 * @param f
	 * @return 字节数
	 */
	public static float getDirSize(String f) {
		if (f == null || f.length() == 0)
			return 0;
		try {
			File dir = new File(f);
			if (!dir.exists())
				return 0;
			return computeSize(dir, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
}
