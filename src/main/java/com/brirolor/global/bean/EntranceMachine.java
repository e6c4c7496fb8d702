/*
 * Plain data holder for one device record: identity and link ids, timestamps, the kvs fields,
 * network and version details, ring, media and volume settings, night hours, alarm and unlock
 * switches, screen saver settings and a selection flag. Every field has a matching getter and
 * setter with no checks, so each value is stored and returned exactly as given. toString lists all
 * fields in declaration order.
 */
package com.brirolor.global.bean;

/**
 * 入户机信息
 */
public class EntranceMachine {
    /**
     * Identifiers are kept as strings, so no numeric parsing or range check happens here, and each
     * one is null until it is set.
     */
    private String id;
    private String creatorId;
    /**
     * Both timestamps stay raw strings; nothing in this class parses or compares them, so any
     * ordering or time-zone handling is left to whoever reads them.
     */
    private String creationTime;
    private String lastModifyTime;
    /**
     * projectId and projectStructId link this record to other records only by id string; no
     * Project object is referenced here.
     */
    private String projectId;
    private String projectStructId;
    private String name;
    private String num;
    /**
     * The four kvs fields are stored verbatim; kvsStartTime is a string like the other times, not
     * a parsed date.
     */
    private String kvsRegionName;
    private String kvsRegionEndpoint;
    private String kvsTargetId;
    private String kvsStartTime;
    /**
     * The field is named isOnline, but its accessors are isOnline and setOnline, so bean-style
     * access sees a property called online while field-based mapping sees isOnline.
     */
    private boolean isOnline;
    private String ipAddress;
    private String kernelVersion;
    private String softwareVersion;
    private String type;
    /**
     * Numeric settings default to 0 when never set, and no unit or range is enforced, so a value
     * such as -5 or 999 is kept unchanged.
     */
    private int bell;
    private int mediaDay;
    private int mediaNight;
    /**
     * nightStartHour and nightEndHour are independent ints; nothing here requires the start to be
     * below the end, so a window such as 22 to 6 can be stored as is.
     */
    private int nightStartHour;
    private int nightEndHour;
    private int restartTime;
    private int switchingTimeoutAlarmDelay;
    private String systemPwd;
    private String sharePwd;
    private int volume;
    private int screenSaverDelay;
    /**
     * Each use flag is a separate boolean that defaults to false; setting one never changes any of
     * the others.
     */
    private boolean useUnlockByPassword;
    private boolean useUnlockByNoValidate;
    private boolean useUnlockByBluetooth;
    private boolean useTamperAlarm;
    private boolean useSwitchingTimeoutAlarm;
    private boolean useScreenSaver;
    /**
     * Selection flag stored beside the device data; it is false on a new instance, and being
     * private, only setSelected changes it.
     */
    private boolean isSelected;

    /**
     * Getter isSelected with setter setSelected gives a bean property named selected, while the
     * field itself is isSelected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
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

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectStructId() {
        return projectStructId;
    }

    public void setProjectStructId(String projectStructId) {
        this.projectStructId = projectStructId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getKvsRegionName() {
        return kvsRegionName;
    }

    public void setKvsRegionName(String kvsRegionName) {
        this.kvsRegionName = kvsRegionName;
    }

    public String getKvsRegionEndpoint() {
        return kvsRegionEndpoint;
    }

    public void setKvsRegionEndpoint(String kvsRegionEndpoint) {
        this.kvsRegionEndpoint = kvsRegionEndpoint;
    }

    public String getKvsTargetId() {
        return kvsTargetId;
    }

    public void setKvsTargetId(String kvsTargetId) {
        this.kvsTargetId = kvsTargetId;
    }

    public String getKvsStartTime() {
        return kvsStartTime;
    }

    public void setKvsStartTime(String kvsStartTime) {
        this.kvsStartTime = kvsStartTime;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getBell() {
        return bell;
    }

    public void setBell(int bell) {
        this.bell = bell;
    }

    public int getMediaDay() {
        return mediaDay;
    }

    public void setMediaDay(int mediaDay) {
        this.mediaDay = mediaDay;
    }

    public int getMediaNight() {
        return mediaNight;
    }

    public void setMediaNight(int mediaNight) {
        this.mediaNight = mediaNight;
    }

    /**
     * Returns the raw stored hour, so callers have to handle values outside 0 to 23 themselves.
     */
    public int getNightStartHour() {
        return nightStartHour;
    }

    public void setNightStartHour(int nightStartHour) {
        this.nightStartHour = nightStartHour;
    }

    public int getNightEndHour() {
        return nightEndHour;
    }

    public void setNightEndHour(int nightEndHour) {
        this.nightEndHour = nightEndHour;
    }

    public int getRestartTime() {
        return restartTime;
    }

    public void setRestartTime(int restartTime) {
        this.restartTime = restartTime;
    }

    public int getSwitchingTimeoutAlarmDelay() {
        return switchingTimeoutAlarmDelay;
    }

    public void setSwitchingTimeoutAlarmDelay(int switchingTimeoutAlarmDelay) {
        this.switchingTimeoutAlarmDelay = switchingTimeoutAlarmDelay;
    }

    public String getSystemPwd() {
        return systemPwd;
    }

    public void setSystemPwd(String systemPwd) {
        this.systemPwd = systemPwd;
    }

    public String getSharePwd() {
        return sharePwd;
    }

    public void setSharePwd(String sharePwd) {
        this.sharePwd = sharePwd;
    }

    /**
     * Returns the stored volume with no clamping; a volume set to 150 comes back as 150.
     */
    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getScreenSaverDelay() {
        return screenSaverDelay;
    }

    public void setScreenSaverDelay(int screenSaverDelay) {
        this.screenSaverDelay = screenSaverDelay;
    }

    public boolean isUseUnlockByPassword() {
        return useUnlockByPassword;
    }

    public void setUseUnlockByPassword(boolean useUnlockByPassword) {
        this.useUnlockByPassword = useUnlockByPassword;
    }

    public boolean isUseUnlockByNoValidate() {
        return useUnlockByNoValidate;
    }

    public void setUseUnlockByNoValidate(boolean useUnlockByNoValidate) {
        this.useUnlockByNoValidate = useUnlockByNoValidate;
    }

    public boolean isUseUnlockByBluetooth() {
        return useUnlockByBluetooth;
    }

    public void setUseUnlockByBluetooth(boolean useUnlockByBluetooth) {
        this.useUnlockByBluetooth = useUnlockByBluetooth;
    }

    public boolean isUseTamperAlarm() {
        return useTamperAlarm;
    }

    public void setUseTamperAlarm(boolean useTamperAlarm) {
        this.useTamperAlarm = useTamperAlarm;
    }

    public boolean isUseSwitchingTimeoutAlarm() {
        return useSwitchingTimeoutAlarm;
    }

    public void setUseSwitchingTimeoutAlarm(boolean useSwitchingTimeoutAlarm) {
        this.useSwitchingTimeoutAlarm = useSwitchingTimeoutAlarm;
    }

    public boolean isUseScreenSaver() {
        return useScreenSaver;
    }

    public void setUseScreenSaver(boolean useScreenSaver) {
        this.useScreenSaver = useScreenSaver;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, so null strings print as 'null' inside quotes. For
        // example, an instance with only id set to a1 starts EntranceMachine{id='a1',
        // creatorId='null', with ints shown as 0 and booleans as false.
        return "EntranceMachine{" +
                "id='" + id + '\'' +
                ", creatorId='" + creatorId + '\'' +
                ", creationTime='" + creationTime + '\'' +
                ", lastModifyTime='" + lastModifyTime + '\'' +
                ", projectId='" + projectId + '\'' +
                ", projectStructId='" + projectStructId + '\'' +
                ", name='" + name + '\'' +
                ", num='" + num + '\'' +
                ", kvsRegionName='" + kvsRegionName + '\'' +
                ", kvsRegionEndpoint='" + kvsRegionEndpoint + '\'' +
                ", kvsTargetId='" + kvsTargetId + '\'' +
                ", kvsStartTime='" + kvsStartTime + '\'' +
                ", isOnline=" + isOnline +
                ", ipAddress='" + ipAddress + '\'' +
                ", kernelVersion='" + kernelVersion + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                ", type='" + type + '\'' +
                ", bell=" + bell +
                ", mediaDay=" + mediaDay +
                ", mediaNight=" + mediaNight +
                ", nightStartHour=" + nightStartHour +
                ", nightEndHour=" + nightEndHour +
                ", restartTime=" + restartTime +
                ", switchingTimeoutAlarmDelay=" + switchingTimeoutAlarmDelay +
                ", systemPwd='" + systemPwd + '\'' +
                ", sharePwd='" + sharePwd + '\'' +
                ", volume=" + volume +
                ", screenSaverDelay=" + screenSaverDelay +
                ", useUnlockByPassword=" + useUnlockByPassword +
                ", useUnlockByNoValidate=" + useUnlockByNoValidate +
                ", useUnlockByBluetooth=" + useUnlockByBluetooth +
                ", useTamperAlarm=" + useTamperAlarm +
                ", useSwitchingTimeoutAlarm=" + useSwitchingTimeoutAlarm +
                ", useScreenSaver=" + useScreenSaver +
                ", isSelected=" + isSelected +
                '}';
    }
}
