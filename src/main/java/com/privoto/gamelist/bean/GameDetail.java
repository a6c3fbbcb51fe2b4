/*
 * Holds one game's detail record as plain fields, each read and written through its own getter and
 * setter, with no logic between them. Two paging counters sit beside the game fields. The class is
 * Serializable, so every field, including the gift list and the objects inside it, must itself be
 * serializable for a whole instance to be written out.
 */
package com.privoto.gamelist.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so the default one leaves every String and the gift list null and
 * every int 0 until a setter runs.
 */
public class GameDetail implements Serializable {

    private String packId;
    private int gameId;
    private String gameName;
    private String theme;
    private String gameSize;
    private String downloadUrl;
    private String remark;
    private String gameIcon;
    private String gamepic;
    private String version;
    private String chargemode;
    private String operators;
    private String packageName;
    /**
     * The getter hands back this same list reference and the setter stores the caller's reference,
     * so changing the list through either side changes this object's state.
     */
    private List<GameDetailGift> businessGifts;
    private String content ;
    /**
     * Kept as a plain int rather than a boolean; nothing here limits its range, so any value set
     * is returned unchanged.
     */
    private int isHaveGift ;
    private String recommendLevel;

    /**
     * Reads a field declared further down the class; Java resolves fields by name, so where a
     * field is declared does not affect these accessors.
     */
    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Like every int field here these start at 0, so a reader cannot tell an unset count from a
     * real zero.
     */
    private int totalRecords;
    private int pageCount;

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getGameSize() {
        return gameSize;
    }

    public void setGameSize(String gameSize) {
        this.gameSize = gameSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGamepic() {
        return gamepic;
    }

    public void setGamepic(String gamepic) {
        this.gamepic = gamepic;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChargemode() {
        return chargemode;
    }

    public void setChargemode(String chargemode) {
        this.chargemode = chargemode;
    }

    public String getOperators() {
        return operators;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List<GameDetailGift> getBusinessGifts() {
        return businessGifts;
    }

    public void setBusinessGifts(List<GameDetailGift> businessGifts) {
        this.businessGifts = businessGifts;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsHaveGift() {
        return isHaveGift;
    }

    public void setIsHaveGift(int isHaveGift) {
        this.isHaveGift = isHaveGift;
    }

    public String getRecommendLevel() {
        return recommendLevel;
    }

    public void setRecommendLevel(String recommendLevel) {
        this.recommendLevel = recommendLevel;
    }

}
