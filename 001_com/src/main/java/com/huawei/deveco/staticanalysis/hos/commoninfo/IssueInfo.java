package com.huawei.deveco.staticanalysis.hos.commoninfo;

/**
 * className：IssueInfo
 *
 */
public class IssueInfo {

    /**
     * file name
     */
    private String fileName="";

    /**
     * check id
     */
    private long errorCode;

    /**
     * category
     */
    private int category;

    /**
     * severity
     */
    private int errorLevel;

    /**
     * date time
     */
    private long time;

    /**
     * defect description
     */
    private String messag="";

    /**
     * detail info
     */
    private String stackInfo="";

    /**
     * get file Name
     * @return String
     */
    public String getFileName() {
        // Starts as an empty string and stays non-null unless setFileName is given null.
        return fileName;
    }

    /**
     * set file name
     * @param fileName fileName
     */
    public void setFileName(String fileName) {
        // Stores the argument as given, so a null here replaces the empty default.
        this.fileName = fileName;
    }

    /**
     * get errorCode
     * @return long
     */
    public long getErrorCode() {
        return errorCode;
    }

    /**
     * set errorCode
     * @param errorCode errorCode
     */
    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * get category
     *
     * @return int
     */
    public int getCategory() {
        return category;
    }

    /**
     * set category
     *
     * @param category category
     */
    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * get errorLevel
     * @return int
     */
    public int getErrorLevel() {
        return errorLevel;
    }

    /**
     * set errorLevel
     * @param errorLevel errorLevel
     */
    public void setErrorLevel(int errorLevel) {
        this.errorLevel = errorLevel;
    }

    /**
     * get time
     * @return long
     */
    public long getTime() {
        return time;
    }

    /**
     * set time
     * @param time time
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * get messag
     * @return String
     */
    public String getMessag() {
        // Same empty-string default as fileName, and setMessag likewise stores whatever it is
        // handed.
        return messag;
    }

    /**
     * set messag
     * @param messag messag
     */
    public void setMessag(String messag) {
        // Stores the argument as given, so a null here replaces the empty default.
        this.messag = messag;
    }
    
    /**
     * get stackInfo
     * @return String
     */
    public String getStackInfo() {
        // Starts as an empty string and stays non-null unless setStackInfo is given null.
        return stackInfo;
    }

    /**
     * set stackInfo
     * @param stackInfo stackInfo
     */
    public void setStackInfo(String stackInfo) {
        this.stackInfo = stackInfo;
    }
}
