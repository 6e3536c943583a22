/*
 * Holds the answer to a query for the third-party platform a template goes to. It has a status
 * code and message, plus the platform's name, the version last uploaded to it and when that upload
 * happened.
 */
package com.huawei.deveco.projectmgmt.agc.upload;

/**
 * The answer to a query of the third-party platform a template goes to
 */
public class GetTppInfoResp {
    /**
     * The code is a string here, unlike the Integer code in ConnectRet.
     */
    private String code;

    private String msg;

    /**
     * Null when the answer has no platform information.
     */
    private TppInfo tppInfo;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public TppInfo getTppInfo() {
        return tppInfo;
    }

    public void setTppInfo(TppInfo tppInfo) {
        this.tppInfo = tppInfo;
    }

    /**
     * The platform and the version of the template last uploaded to it
     */
    public static class TppInfo {
        private String name;

        private String version;

        /**
         * The upload time is kept as the string received, with no parsing.
         */
        private String lastUploadTime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getLastUploadTime() {
            return lastUploadTime;
        }

        public void setLastUploadTime(String lastUploadTime) {
            this.lastUploadTime = lastUploadTime;
        }
    }

}
