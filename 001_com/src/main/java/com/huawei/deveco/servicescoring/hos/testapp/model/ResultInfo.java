/*
 * Carries a result as a success flag, result text, trace text and a ProfileInfo. A new instance
 * reports success with empty text and a null ProfileInfo until the setters change them, so a
 * failure shows only after setSuccess(false) is called.
 */
package com.huawei.deveco.servicescoring.hos.testapp.model;

import com.huawei.deveco.servicescoring.hos.testapp.parse.ProfileInfo;

public class ResultInfo {
    private boolean isSuccess;
    /**
     * Empty string rather than null, so getResultContent returns null only if null is set.
     */
    private String resultContent = "";
    private ProfileInfo profileInfo;
    private String resultTraceContent = "";

    public ResultInfo() {
        this.isSuccess = true;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getResultContent() {
        return resultContent;
    }

    public void setResultContent(String resultContent) {
        this.resultContent = resultContent;
    }

    public ProfileInfo getProfileInfo() {
        return profileInfo;
    }

    public void setProfileInfo(ProfileInfo profileInfo) {
        this.profileInfo = profileInfo;
    }

    public String getResultTraceContent() {
        return resultTraceContent;
    }

    public void setResultTraceContent(String resultTraceContent) {
        this.resultTraceContent = resultTraceContent;
    }
}
