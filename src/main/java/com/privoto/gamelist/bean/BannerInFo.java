/*
 * Holds one banner entry: an active link, a topic id and URL, and the game it points at with its
 * id, icon, name, package, pack id and download URL. It has only getters; any field never assigned
 * reads as null, or 0 for gameId.
 */
package com.privoto.gamelist.bean;

public class BannerInFo {

    private String activeLink;
    private String topicId;
    private String topicUrl;
    private String downloadUrl;
    private String packId;
    private int gameId;
    private String gameIcon;
    private String gameName;
    private String packageName;

    public String getActiveLink() {
        return activeLink;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackId() {
        return packId;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPackageName() {
        return packageName;
    }
}
