/*
 * Holds one gift line: its title and new-flag, both Strings.
 */
package com.privoto.gamelist.bean;

public class Gift {

    private String isNew;
    private String TITLE;

    public String getIsNew() {
        return isNew;
    }

    public String getTITLE() {
        return TITLE;
    }
}
