/*
 * Holds one gift found by a search: game name, title, maximum and remaining counts, content, a
 * String new-flag, an int status, end time, code, package name and gift id. Only getters exist;
 * useEtime is a boxed Long and reads null when unset.
 */
package com.privoto.gamelist.bean;

public class SearchGiftList {

    private String gameName;
    private String title;
    private int maxCount;
    private int overplusCount;
    private String content;
    private String isNew;
    private int status;
    private Long useEtime;
    private String code;
    private String packageName;
    private String giftid;

    public String getGameName() {
        return gameName;
    }

    public String getTitle() {
        return title;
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

    public String getIsNew() {
        return isNew;
    }

    public int getStatus() {
        return status;
    }

    public Long getUseEtime() {
        return useEtime;
    }

    public String getCode() {
        return code;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getGiftid() {
        return giftid;
    }
}
