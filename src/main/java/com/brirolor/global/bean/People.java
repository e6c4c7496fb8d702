package com.brirolor.global.bean;

import java.util.List;

/**
 * 当前用户在项目中的人员信息，由 PeopleCache 整体缓存
 */
public class People {
    private String id;
    private String creatorId;
    private String creationTime;
    private String lastModifyTime;
    private String projectId;
    private List<String> projectStructIds;
    private String name;
    private String telephoneNumber;
    private String email;

    @Override
    public String toString() {
        return "People{" +
                "id='" + id + '\'' +
                ", creatorId='" + creatorId + '\'' +
                ", creationTime='" + creationTime + '\'' +
                ", lastModifyTime='" + lastModifyTime + '\'' +
                ", projectId='" + projectId + '\'' +
                ", projectStructIds=" + projectStructIds +
                ", name='" + name + '\'' +
                ", telephoneNumber='" + telephoneNumber + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
