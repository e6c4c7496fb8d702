/*
 * Holds the selected Project in a lazily created singleton, mirrored as JSON in SharedPreferences
 * under "project". getCurrentProject prefers the in-memory copy and otherwise parses and caches
 * the stored JSON, returning null when the JSON is empty or malformed.
 */
package com.brirolor.global.user;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.global.bean.Project;

public class ProjectCache {
    private Project project;

    private static class SessionHolder {
        private static final ProjectCache HOLDER = new ProjectCache();
    }

    private ProjectCache() {
    }

    public static ProjectCache get() {
        return SessionHolder.HOLDER;
    }

    public void saveProject(Project project) {
        this.project = project;
        SharedPreUtils.setString("project", GsonUtil.getGson().toJson(project));
    }

    public void clear() {
        project = null;
        // An empty string, not a removed key, marks "no project"; TextUtils.isEmpty makes
        // getCurrentProject treat it as absent.
        SharedPreUtils.setString("project", "");
    }

    public Project getCurrentProject() {
        if (project != null) return this.project;
        String result = SharedPreUtils.getString("project");
        if (!TextUtils.isEmpty(result)) {
            try {
                return project = GsonUtil.getGson().fromJson(result, Project.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
