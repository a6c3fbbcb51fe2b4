/*
 * Reports game download events to a remote business-center service and stores what it returns.
 * getUploadId posts game and device details. On a 200 reply it writes the returned data into the
 * DownloadInfo and its uploadId column. uploadResult later sends that uploadId with a result
 * string, so it relies on getUploadId having succeeded first. getPacketNameByPackId asks for game
 * details and saves a non-empty packageName through DownloadManager, while getBusinessTopicClick
 * posts a topic click with device details. Parameters are collected in TreeMaps, which keep their
 * keys in sorted order.
 */
package com.privoto.gamelist.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.simple.HttpHelper;
import com.android.volley.simple.IOnHttpResponseLisenter;
import com.android.volley.simple.Result;
import com.privoto.gamelist.download.DownloadInfo;
import com.privoto.gamelist.download.DownloadManager;

import java.util.TreeMap;

import org.json.JSONObject;
import org.xutils.DbManager;

/**
 * 上传下载游戏的下载结果ID
 * 
 *
 */
public class UpdateNetDownloadState {
	public static void getUploadId(final Context context,final DownloadInfo downloadInfo){
		// Delegates with a null topicId, so no topicId key is sent.
		getUploadId(context,downloadInfo, null);
	}
	public static void getUploadId(final Context context,
			final DownloadInfo downloadInfo,String topicId) {
		// The database handle is taken before the request so the response callback can use it.
		final DbManager	db = DbUtils.getDb();
		TreeMap<String, Object> param = new TreeMap<String, Object>();
		param.put("packId", downloadInfo.getPackId());
		param.put("gameId", downloadInfo.getGameId());
		param.put("gameName", downloadInfo.getLabel());
		param.put("businessId", PrivotoUtils.getAgent(context));
		param.put("imeil", PrivotoUtils.getMobileImei(context));
		param.put("mac", BaseUtils.getMobileMacAddr(context));
		param.put("andriodVersion", Build.VERSION.RELEASE);
		// The context is cast to Activity here, so callers must pass an Activity or a
		// ClassCastException is thrown.
		param.put("businessVersion", BaseUtils.getAppVersion((Activity) context));
		param.put("deviceModel", android.os.Build.MODEL);
		// A null or empty topicId leaves the key out instead of sending a blank value.
		if (!TextUtils.isEmpty(topicId)) {
			param.put("topicId", topicId);
		}
		param.put("playerName", PrivotoUtils.getPlayerName());
		HttpHelper.getInstance(context).doPost(
				"https://game.example/api/business_center/game_download", param,
				new IOnHttpResponseLisenter() {

					@Override
					public void onHttpResp(Result result) {
						// Only a 200 reply code stores the id; any other code leaves uploadId as
						// it was, with no retry.
						if (result.getrCode() == 200) {
							try {
								downloadInfo.setUploadId(result.getData());
								Logger.msg("get downloadid success -->game:"+downloadInfo.getLabel()+"--downloadid="+result.getData());
								// Only the uploadId column is updated, so other stored fields keep
								// their values; any failure is caught and printed.
								db.update(downloadInfo, "uploadId");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				}, false);
	};
	/**
	 * 上传下载结果
	 */
	public static void uploadResult(Context context,
			final DownloadInfo downloadInfo, final String result) {
		TreeMap<String, Object> param = new TreeMap<String, Object>();
		// The id comes from an earlier getUploadId reply; if that never succeeded, whatever
		// uploadId currently holds is sent.
		param.put("id", downloadInfo.getUploadId());
		param.put("result", result);
		HttpHelper.getInstance(context).doPost(
				"https://game.example/api/business_center/update_gamedown_result", param,
				new IOnHttpResponseLisenter() {

					@Override
					public void onHttpResp(Result reply) {
						// A 200 reply only produces a log line; nothing is stored.
						if (reply.getrCode() == 200) {
							try {
								Logger.msg("get uploadId success -->game:"+downloadInfo.getLabel()+"--downloadid="+reply.getData()+"--result="+result);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				}, false);
	};
	
	/**
	 * 根据packid获取packageName
	 */
	public static void getPacketNameByPackId(Context mContext, final DownloadInfo downloadInfo){
		TreeMap<String, Object> param = new TreeMap<String, Object>();
		param.put("packId", downloadInfo.getPackId());
		param.put("playerName", PrivotoUtils.getPlayerName());
		HttpHelper.getInstance(mContext).doPost("https://game.example/api/business_center/game_detail",
				param, new IOnHttpResponseLisenter() {

					@Override
					public void onHttpResp(Result result) {
						try {
							if (result.getrCode() == 200) {
								// A parse failure falls through to the outer catch, leaving the
								// DownloadInfo untouched.
								JSONObject obj = new JSONObject(result.getData());
								// optString gives an empty string when the key is absent, which
								// the following check skips.
								String newPacketName=obj.optString("packageName");
								if(!TextUtils.isEmpty(newPacketName)){
									try {
										downloadInfo.setPacketname(newPacketName);
										// DownloadManager persists the changed info.
										DownloadManager.getInstance().updateDownloadInfo(downloadInfo);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, false);
	}
	
	
	
	

	//专题图标点击上报接口
	public static void getBusinessTopicClick(final Context context, String topicId) {
		// This request uses the keys playName and appVersion, where the download report uses
		// playerName and businessVersion.
		TreeMap<String, Object> param = new TreeMap<String, Object>();
		param.put("businessId", PrivotoUtils.getAgent(context));
		param.put("topicId", topicId);
		param.put("playName", PrivotoUtils.getPlayerName());
		param.put("imeil", PrivotoUtils.getMobileImei(context));
		param.put("mac", BaseUtils.getMobileMacAddr(context));
		param.put("andriodVersion", Build.VERSION.RELEASE);
		param.put("appVersion", BaseUtils.getAppVersion((Activity) context));
		param.put("deviceModel", android.os.Build.MODEL);
		HttpHelper.getInstance(context).doPost("https://game.example/api/business_center/business_topic_click", param, new IOnHttpResponseLisenter() {
			@Override
			public void onHttpResp(Result result) {
				if (result.getrCode() == 200) {
				}
			}
		}, false);
		
	};
}
