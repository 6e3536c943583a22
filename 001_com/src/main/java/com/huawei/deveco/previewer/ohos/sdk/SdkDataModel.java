/*
 * Holds the SDK versions and paths that one provider has looked up, as plain mutable fields with
 * no synchronization. Every field is null until set, and reset sets all eight to the empty string;
 * callers test both cases with StringUtil emptiness checks.
 */
package com.huawei.deveco.previewer.ohos.sdk;

public class SdkDataModel {

    private String previewerVersion;

    private String toolchainsVersion;

    private String eTSVersion;

    private String jsVersion;

    private String toolchainsPath;

    private String previewerPath;

    private String eTSPath;

    private String jsPath;

    public String getPreviewerVersion() {
        return previewerVersion;
    }

    public void setPreviewerVersion(String previewerVersion) {
        this.previewerVersion = previewerVersion;
    }

    public String getToolchainsVersion() {
        return toolchainsVersion;
    }

    public void setToolchainsVersion(String toolchainsVersion) {
        this.toolchainsVersion = toolchainsVersion;
    }

    public String getToolchainsPath() {
        return toolchainsPath;
    }

    public void setToolchainsPath(String toolchainsPath) {
        this.toolchainsPath = toolchainsPath;
    }

    public String getETSVersion() {
        return eTSVersion;
    }

    public void setETSVersion(String eTSVersion) {
        this.eTSVersion = eTSVersion;
    }

    public String getPreviewerPath() {
        return previewerPath;
    }

    public void setPreviewerPath(String previewerPath) {
        this.previewerPath = previewerPath;
    }

    /**
     * Reads jsPath, the field written by setJSPath.
     */
    public String getJsPath() {
        return jsPath;
    }

    public void setJSPath(String jsSdkPath) {
        this.jsPath = jsSdkPath;
    }

    /**
     * Reads eTSPath, the field written by setETSPath.
     */
    public String getETSSdkPath() {
        return eTSPath;
    }

    public void setETSPath(String eTSSdkPath) {
        this.eTSPath = eTSSdkPath;
    }

    public String getJsVersion() {
        return jsVersion;
    }

    public void setJsVersion(String jsVersion) {
        this.jsVersion = jsVersion;
    }

    /**
     * Uses "" rather than null, so a getter called after reset returns an empty string, not null.
     */
    public void reset() {
        setETSVersion("");
        setJsVersion("");
        setPreviewerVersion("");
        setToolchainsVersion("");
        setETSPath("");
        setJSPath("");
        setPreviewerPath("");
        setToolchainsPath("");
    }
}
