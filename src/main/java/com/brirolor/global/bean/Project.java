/*
 * Data holder for one project record: ids, timestamps, name and phone number as strings, plus a
 * nested ProjectToken and LicenseCode. Accessors store and return references without checks, and
 * toString prints every field, embedding the text of the two nested objects.
 */
package com.brirolor.global.bean;

/**
 * 项目信息
 */
public class Project {
    /**
     * Ids and times are plain strings with no parsing, and each is null until it is set.
     */
    private String id;
    private String creatorId;
    private String creationTime;
    private String lastModifyTime;
    private String adminStructId;
    private String name;
    /**
     * Kept as a string so that leading zeros or a plus sign survive unchanged.
     */
    private String telephoneNumber;
    /**
     * Both nested objects are held by reference, so the getters return the same instance that was
     * set, and changes made through it show on this Project.
     */
    private ProjectToken projectToken;
    private LicenseCode licenseCode ;

    public LicenseCode getLicenseCode() {
        return licenseCode;
    }

    public void setLicenseCode(LicenseCode licenseCode) {
        this.licenseCode = licenseCode;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public String getAdminStructId() {
        return adminStructId;
    }

    public void setAdminStructId(String adminStructId) {
        this.adminStructId = adminStructId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ProjectToken getProjectToken() {
        return projectToken;
    }

    public void setProjectToken(ProjectToken projectToken) {
        this.projectToken = projectToken;
    }

    @Override
    public String toString() {
        // Concatenation prints null strings as 'null', for example name='null'. projectToken and
        // licenseCode appear without quotes, using their own toString, or null when unset.
        return "Project{" +
                "id='" + id + '\'' +
                ", creatorId='" + creatorId + '\'' +
                ", creationTime='" + creationTime + '\'' +
                ", lastModifyTime='" + lastModifyTime + '\'' +
                ", adminStructId='" + adminStructId + '\'' +
                ", name='" + name + '\'' +
                ", telephoneNumber='" + telephoneNumber + '\'' +
                ", projectToken=" + projectToken +
                ", licenseCode=" + licenseCode +
                '}';
    }
}
