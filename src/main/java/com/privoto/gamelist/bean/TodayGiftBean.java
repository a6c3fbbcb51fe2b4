/*
 * Carries one gift entry as String fields with getters and setters, and is Serializable so the
 * entry can be written whole.
 */
package com.privoto.gamelist.bean;

import java.io.Serializable;

/**
 * 今日新增礼包
 */

public class TodayGiftBean implements Serializable {
    /**
     * All fields stay null until set, and the counts are kept as text, so comparing or subtracting
     * maxCount and overplusCount means parsing them first, which fails on null or non-numeric
     * strings.
     */
    private String giftid ;
    private String maxCount ;
    private String overplusCount ;
    private String giftName ;
    /**
     * Start and end times are plain strings; this class imposes no format on them and does not
     * check their order.
     */
    private String useStime ;
    private String useEtime ;
    private String title ;
    private String status ;

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public String getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(String maxCount) {
        this.maxCount = maxCount;
    }

    public String getOverplusCount() {
        return overplusCount;
    }

    public void setOverplusCount(String overplusCount) {
        this.overplusCount = overplusCount;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getUseStime() {
        return useStime;
    }

    public void setUseStime(String useStime) {
        this.useStime = useStime;
    }

    public String getUseEtime() {
        return useEtime;
    }

    public void setUseEtime(String useEtime) {
        this.useEtime = useEtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
