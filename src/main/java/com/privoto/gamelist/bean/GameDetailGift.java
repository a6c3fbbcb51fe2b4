/*
 * Holds one gift from a game's detail data: names and title, content and code, maximum and
 * remaining counts, a new-flag, status, end time, gift id and package. Serializable, so it can
 * travel in an Intent or Bundle.
 */
package com.privoto.gamelist.bean;

import java.io.Serializable;

public class GameDetailGift implements Serializable {

    private String giftName;
    private String title;
    private String gameName;
    private int maxCount;
    private int overplusCount;
    private String content;
    /**
     * isNew is an int and status a String here, while SearchGiftList keeps isNew as a String and
     * status as an int.
     */
    private int isNew;
    private String status;
    /**
     * A boxed Long: null when unset, and unboxing it then throws.
     */
    private Long useEtime;
    private String code;
    private String giftid;
    private String packageName;

    public String getGiftName() {
        return giftName;
    }

    public String getTitle() {
        return title;
    }

    public String getGameName() {
        return gameName;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getOverplusCount() {
        return overplusCount;
    }

    public String getContent() {
        return content;
    }

    public int getIsNew() {
        return isNew;
    }

    public String getStatus() {
        return status;
    }

    public Long getUseEtime() {
        return useEtime;
    }

    public String getCode() {
        return code;
    }

    public String getGiftid() {
        return giftid;
    }

    public String getPackageName() {
        return packageName;
    }
}
