/*
 * Holds a game's gift summary: icon, name, total gift count, pack id and the Gift entries;
 * giftList stays null when unset.
 */
package com.privoto.gamelist.bean;

import java.util.List;

public class GameInfoGiftBean {

    private String gameIcon;
    private String gameName;
    private int giftToatl;
    private List<Gift> giftList;
    private int packId;

    public String getGameIcon() {
        return gameIcon;
    }

    public String getGameName() {
        return gameName;
    }

    public int getGiftToatl() {
        return giftToatl;
    }

    public List<Gift> getGiftList() {
        return giftList;
    }

    public int getPackId() {
        return packId;
    }
}
