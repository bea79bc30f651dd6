/*
 * Plain holder: the fields are public, and only nickname and icon have getters.
 */
package com.quadato.rv.dsgame.bean;

/**
 * Profile columns of the account provider row.
 */
public class AccountExtraInfo {
    public String flyme;
    public String phone;
    public String nickname;
    public String icon;

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }
}
