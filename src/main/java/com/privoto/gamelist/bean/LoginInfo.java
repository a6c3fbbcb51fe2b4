/*
 * Holds the fields of a login: player name, password, a time value, the imei id and the game name.
 * UserInfo extends it, and GameCenterApplication's user cache stores every field but time under
 * keys of the same names.
 */
package com.privoto.gamelist.bean;

public class LoginInfo {

    private String playerName;
    private String password;
    private int time;
    private String logininfo_imei_id;
    private String gamename;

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

    public void setTime(int time) {
        this.time = time;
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
}
