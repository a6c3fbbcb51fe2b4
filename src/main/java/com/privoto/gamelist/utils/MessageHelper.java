/*
 * Builds a map of request header values: the user or channel id, device identifiers, Android
 * release, app version, device model and player name. The map is logged before it is returned.
 */
package com.privoto.gamelist.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class MessageHelper {

    public static Map getHeaderMap(Context context){
        Map headmap = null;
        // Any exception is printed and the map is still returned with only the entries added
        // before it. If context is not an Activity, the cast for businessVersion throws, so that
        // entry and the later ones are missing.
        try {
            headmap = new HashMap();
            headmap.put("userId", PrivotoUtils.getAgent(context));
            headmap.put("imeil", PrivotoUtils.getMobileImei(context));
            headmap.put("mac", BaseUtils.getMobileMacAddr(context));
            headmap.put("andriodVersion", android.os.Build.VERSION.RELEASE);
            headmap.put("businessVersion", BaseUtils.getAppVersion((Activity) context));
            headmap.put("deviceModel", Build.MODEL);
            headmap.put("playerName", PrivotoUtils.getPlayerName());
            Logger.msg("https://game.example/api/business_center/apk_info--head--" + headmap.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        return headmap;
    }

}
