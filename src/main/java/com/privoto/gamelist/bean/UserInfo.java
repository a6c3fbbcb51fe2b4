package com.privoto.gamelist.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String playerName;
    private String password;
    private String businessId;
    private String logininfo_imei_id;
    private String gamename;
    private String phoneNo;

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getLogininfo_imei_id() {
        return logininfo_imei_id;
    }

    public void setLogininfo_imei_id(String logininfo_imei_id) {
        this.logininfo_imei_id = logininfo_imei_id;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
