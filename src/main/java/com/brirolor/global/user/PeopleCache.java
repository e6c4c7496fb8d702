/*
 * Keeps the current People in a lazily created singleton, backed by a JSON copy in
 * SharedPreferences under the key "people" so it survives a restart. getCurrentPeople returns the
 * in-memory object first, otherwise it parses the stored JSON and caches the result. clear empties
 * both copies.
 */
package com.brirolor.global.user;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.global.bean.People;

public class PeopleCache {
    private People people;

    private static class SessionHolder {
        private static final PeopleCache HOLDER = new PeopleCache();
    }

    private PeopleCache() {
    }

    public static PeopleCache get() {
        return SessionHolder.HOLDER;
    }

    public void savePeople(People people) {
        this.people = people;
        SharedPreUtils.setString("people", GsonUtil.getGson().toJson(people));
    }

    public void clear() {
        people = null;
        SharedPreUtils.setString("people", "");
    }

    public People getCurrentPeople() {
        if (people != null) return this.people;
        String result = SharedPreUtils.getString("people");
        if (!TextUtils.isEmpty(result)) {
            try {
                // Malformed JSON is logged and null is returned, and the field stays null, so the
                // next call tries to parse again.
                return people = GsonUtil.getGson().fromJson(result, People.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
