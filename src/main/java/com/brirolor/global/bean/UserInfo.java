/*
 * Holds the signed-in user's server token with the account and password, and the session cache
 * saves the three as one object. The token has only a getter, so it comes from parsing the sign-in
 * reply. The caller then sets the two credentials before saving.
 */
package com.brirolor.global.bean;

/**
 * 登录用户信息。access_token 来自服务器，account 和 password 由登录页写入后一起缓存
 */
public class UserInfo {
    private String access_token;
    private String account;
    private String password;

    public String getAccess_token() {
        return access_token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "access_token='" + access_token + '\'' +
                ", account='" + account + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
