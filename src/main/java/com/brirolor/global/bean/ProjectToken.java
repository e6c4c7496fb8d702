/*
 * Wraps the single token that authorises a project's requests. The snake_case field name matches
 * the JSON key it is read from, as in a cached project's "projectToken":{"access_token":...}.
 */
package com.brirolor.global.bean;

/**
 * 项目令牌，项目内的请求用它授权
 */
public class ProjectToken {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    @Override
    public String toString() {
        return "ProjectToken{" +
                "access_token='" + access_token + '\'' +
                '}';
    }
}
