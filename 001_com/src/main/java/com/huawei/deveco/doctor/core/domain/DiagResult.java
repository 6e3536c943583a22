/*
 * Mutable outcome of one diagnosis task, filled field by field or all at once through
 * setDiagResult; toString joins the type, status and message into one line.
 */
package com.huawei.deveco.doctor.core.domain;

import com.huawei.deveco.doctor.core.constant.DiagResultCode;

/**
 * Outcome of one diagnosis task.
 */
public class DiagResult {
    private DiagType type;
    /**
     * Starts at INIT, so a result not yet filled still reports a status rather than null.
     */
    private DiagStatus status = DiagStatus.INIT;
    private String message;
    private String suggestion;
    /**
     * 0 until set; setDiagResult takes it from a DiagResultCode rather than a raw int.
     */
    private int code;

    public DiagType getType() {
        return type;
    }

    public void setType(DiagType type) {
        this.type = type;
    }

    public DiagStatus getStatus() {
        return status;
    }

    public void setStatus(DiagStatus status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Sets status, message, suggestion and code at once.
     */
    public void setDiagResult(DiagStatus status, String message, String suggestion, DiagResultCode resultCode) {
        this.status = status;
        this.message = message;
        this.suggestion = suggestion;
        // resultCode must not be null: it is read only here, after status, message and suggestion
        // are already assigned.
        this.code = resultCode.getCode();
    }

    @Override
    public String toString() {
        // A null type or message appears as the text null; the type prints as its id.
        return type + ": " + status + " " + message;
    }
}
