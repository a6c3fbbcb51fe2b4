/*
 * Holds directory paths fixed once at class load: the image cache under SysUtil's package path,
 * and error logs, APKs and code images under the app folder on SD.
 */
package com.privoto.gamelist.utils;

import com.privoto.gamelist.GameCenterApplication;

public class Path {

	public static final String IMAGE_CACHE_PATH = SysUtil.getPgPath(GameCenterApplication.getInstance())+"/image/";
	public static final String ERROR_LOG_PATH =SysUtil.getSDPath()+"/com.privoto.gamelist/error_log/";
	public static final String APK_DOWNLOAD_PATH = SysUtil.getSDPath()+"/com.privoto.gamelist/apk/";
	public static final String CODE_IMAGE = SysUtil.getSDPath()+"/com.privoto.gamelist/LB_CODE_IMAGE/";

}
