/*
 * Whatever broadcast arrives, the receiver shows the stop notification; it never inspects the
 * intent or the connection state.
 */
package com.privoto.gamelist.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privoto.gamelist.utils.NotificationManger;

/**
 * 网络状态监听
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new NotificationManger(context).showStopNotify();
	}

}
