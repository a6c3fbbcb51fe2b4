/*
 * Extends GameDetail with one gift's title, remaining and maximum counts, an int status, a usage
 * window from useStime to useEtime, and the code.
 */
package com.privoto.gamelist.bean;

public class GiftDetail extends GameDetail {

    private String title;
    private int overplusCount;
    private int maxCount;
    private int status;
    /**
     * Both bounds are boxed Longs, null when unset.
     */
    private Long useStime;
    private Long useEtime;
    private String code;

    public String getTitle() {
        return title;
    }

    public int getOverplusCount() {
        return overplusCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getStatus() {
        return status;
    }

    public Long getUseStime() {
        return useStime;
    }

    public Long getUseEtime() {
        return useEtime;
    }

    public String getCode() {
        return code;
    }
}
