/*
 * Caches the logged-in UserInfo in a singleton, with a JSON copy in SharedPreferences under
 * "userInfo". saveUser writes both copies and clear empties both.
 */
package com.brirolor.global.user;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.global.bean.UserInfo;

public class UserSessionCache {
    private UserInfo userInfo;

    private static class SessionHolder {
        private static final UserSessionCache HOLDER = new UserSessionCache();
    }

    private UserSessionCache() {
    }

    public static UserSessionCache get() {
        return SessionHolder.HOLDER;
    }

    public void saveUser(UserInfo userinfo) {
        this.userInfo = userinfo;
        SharedPreUtils.setString("userInfo", GsonUtil.getGson().toJson(userinfo));
    }

    public void clear() {
        userInfo = null;
        SharedPreUtils.setString("userInfo", "");
        // Clearing the user also clears the stored project, but PeopleCache is left untouched.
        ProjectCache.get().clear();
    }

    public UserInfo getUser() {
        if (userInfo != null) return userInfo;
        String userData = SharedPreUtils.getString("userInfo");
        if (!TextUtils.isEmpty(userData)) {
            try {
                // Unlike the other caches, the parsed user is not kept in the field. Every call
                // re-reads and parses preferences until saveUser runs, and bad JSON yields null.
                return GsonUtil.getGson().fromJson(userData, UserInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
