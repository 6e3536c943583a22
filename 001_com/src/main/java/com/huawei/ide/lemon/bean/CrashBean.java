/*
 * Holds the fields of one crash report, copied by key from a fastjson JSONObject when the object
 * is built and exposed afterwards through getters and setters. Every field is a plain string and
 * is left null when its key is absent or the whole input is null. Nothing is validated or parsed
 * beyond that copy.
 */
package com.huawei.ide.lemon.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * description:panic对象
 **/
public class CrashBean {
    /**
     * Keys are matched case-sensitively against the incoming JSON, so a payload spelling
     * moduleName instead of ModuleName leaves the field null.
     */
    private static final String ATTR_MODULE_NAME = "ModuleName";
    private static final String ATTR_IDE_VERSION = "IdeVersion";
    private static final String ATTR_ABSOLUTE_PATH = "AbsolutePath";
    private static final String ATTR_FILE_NAME = "FileName";
    private static final String ATTR_EVENT_ID = "EventId";
    private static final String ATTR_SID = "Sid";
    private static final String ATTR_UNIQUE_ID = "UniqueId";

    private String moduleName;
    private String ideVersion;
    private String absolutePath;
    private String fileName;
    private String eventId;
    private String sid;
    private String uniqueId;

    /**
     * CrashBean
     *
     * @param crashInfo
     */
    public CrashBean(JSONObject crashInfo) {
        // A null input gives an object whose fields are all null instead of throwing, so callers
        // must null-check each getter.
        if(crashInfo != null) {
            // getString turns a non-string value into its string form, so a numeric EventId of 7
            // is stored as "7".
            this.moduleName = crashInfo.getString(ATTR_MODULE_NAME);
            this.ideVersion = crashInfo.getString(ATTR_IDE_VERSION);
            this.absolutePath = crashInfo.getString(ATTR_ABSOLUTE_PATH);
            this.fileName = crashInfo.getString(ATTR_FILE_NAME);
            this.eventId = crashInfo.getString(ATTR_EVENT_ID);
            this.sid = crashInfo.getString(ATTR_SID);
            this.uniqueId = crashInfo.getString(ATTR_UNIQUE_ID);
        }
    }

    /**
     * getModuleName
     *
     * @return moduleName
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * Setters let callers overwrite any field after construction; the source JSONObject itself is
     * not kept.
     */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * getIdeVersion
     *
     * @return ideVersion
     */
    public String getIdeVersion() {
        return ideVersion;
    }

    public void setIdeVersion(String ideVersion) {
        this.ideVersion = ideVersion;
    }

    /**
     * getAbsolutePath
     *
     * @return absolutePath
     */
    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    /**
     * getFileName
     *
     * @return fileName
     */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * getEventId
     *
     * @return eventId
     */
    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * getSid
     *
     * @return sid
     */
    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * getUniqueId
     *
     * @return uniqueId
     */
    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
