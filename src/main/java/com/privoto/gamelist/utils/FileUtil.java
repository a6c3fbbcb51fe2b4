/*
 * Static helpers for file size, parent-folder creation and Base64 reading, plus an instance method
 * that writes a string to a path after creating its folder.
 */
package com.privoto.gamelist.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 文件工具
 * 
 */
public class FileUtil {

	/**
	 * 获取文件的大小
	 * 
	 * @param realPath
	 *            文件地址
	 * @return 文件大小，单位bytes
	 */
	public static long getFileSize(String realPath) {
		File file = new File(realPath);
		if (file.exists()) {
			return file.length();
		} else {
			// -1 marks a missing file, which keeps it apart from an empty file's 0.
			return -1;
		}
	}

	/**
	 * 根据路径文件地址新建文件夹
	 * 
	 * @param filepath
	 *            文件地址
	 * @return 新建的File文件
	 */
	public static File createNewFolder(String filepath) {
		if (TextUtils.isEmpty(filepath)) {
			throw new NullPointerException("filepath can not be null or empty");
		}
		File file = new File(filepath);
		File folder;
		// A path whose last separator comes after its last dot is treated as a folder. For
		// example, "a/b.c/d" is made as a folder, while for "a/b/c.txt" only "a/b" is made.
		if (filepath.lastIndexOf(File.separator) > filepath.lastIndexOf(".")) {
			folder = file;
		} else {
			folder = new File(file.getParent());
		}
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// Returns the File for the given path, not the folder, and doesn't create the file itself.
		return file;
	}

	/**
	 * 文件转base64字符串
	 * 
	 * @param path
	 *            文件地址
	 * @return base64字符串
	 */
	public static String file2Base64(String path) {
		FileInputStream inputFile = null;
		String info = null;
		try {
			File file = new File(path);
			inputFile = new FileInputStream(file);
			// The buffer is sized by available(); any exception makes the method return null.
			byte[] buffer = new byte[inputFile.available()];
			inputFile.read(buffer);
			info = Base64.encode(buffer);
		} catch (Exception e) {
			info = null;
		} finally {
			try {
				if (inputFile != null) {
					inputFile.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * 根据字符串及地址写入本地
	 * 
	 * @param str
	 *            字符串
	 * @param path
	 *            文件地址
	 */
	public String writeString2File(String str, String path) {
		FileOutputStream out = null;
		try {
			// createNewFolder makes the parent folder before the stream opens the file.
			out = new FileOutputStream(createNewFolder(path));
			out.write(str.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Null is returned only when flush or close throws, including when out was never
				// opened; otherwise path is returned.
				path = null;
			}
			return path;
		}
	}
	

}
