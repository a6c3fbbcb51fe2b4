/*
 * Reacts to the package-added broadcast by matching the installed package against the download
 * list. For the first match it shows an open notification, asks the manager screen to refresh and
 * reports the install. Other actions are ignored.
 */
package com.privoto.gamelist.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.download.DownloadInfo;
import com.privoto.gamelist.download.DownloadManager;
import com.privoto.gamelist.utils.NotificationManger;
import com.privoto.gamelist.utils.UpdateNetDownloadState;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class BootReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(final Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			// For this broadcast the data string is the package URI, such as
			// "package:com.example.game", which is why the filter prefixes "package:" before
			// comparing.
			final String packageName = intent.getDataString();
			Log.e("hl","安装了:" + packageName
					+ "包名的程序");
			List<DownloadInfo> list=DownloadManager.getInstance().getDownloadInfoList();
			// take(1) stops at the first matching entry, so duplicate downloads of the same
			// package produce one notification and one report.
			Observable.from(list).filter(new Func1<DownloadInfo, Boolean>() {
				@Override
				public Boolean call(DownloadInfo downloadInfo) {
					if(packageName.equals("package:"+downloadInfo.getPacketname())){
						return true;
					}
					return false;
				}
			}).take(1).subscribe(new Action1<DownloadInfo>() {
				@Override
				public void call(DownloadInfo downloadInfo) {
					new NotificationManger(context).showOpenNotify(downloadInfo);
					GameCenterApplication.getInstance().sendBroadcast(new Intent(Api.BrocastAction.ACTION_REFRESH_MANAGER));
					UpdateNetDownloadState.uploadResult(context,downloadInfo,"2");
				}
			});
		}
	}

}
