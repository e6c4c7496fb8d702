package com.brirolor.wirelesstalk.bean;

/**
 * 项目栋座
 */
public class ProjectStruct {
    private String id;
    private String name;
    /**
     * The app's own filter selection, not sent by the server. Its accessors drop the "is" prefix,
     * as isSelected() and setSelected(boolean).
     */
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "ProjectStruct{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
