/*
 * Holds one reported validation: severity level name, JSON path, id and message, plus a status
 * that starts null and is set only through setStart.
 */
package com.huawei.deveco.res.preview.validate;

/**
 * validation
 */
public class ReportedValidation {
    private final String level;
    private final String path;
    /**
     * The manager fills this with the highlighter's identity hash, so all entries from one
     * highlighter share it.
     */
    private final String id;
    private String message;
    private Status status;

    public ReportedValidation(String level, String path, String message, String id) {
        this.level = level;
        this.path = path;
        this.message = message;
        this.id = id;
    }

    public String getLevel() {
        return level;
    }

    public String getPath() {
        return path;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Despite its name, this setter assigns the status field.
     */
    public void setStart(Status status) {
        this.status = status;
    }

    /**
     * Status
     */
    public enum Status {
        ADD, CLEAR, CHANGE
    }
}
