package com.huawei.deveco.sdkmanager.core.api;

import com.huawei.deveco.sdkmanager.core.domain.ErrorTip;

/**
 * An exception that not found the corresponding sdk components.
 */
public class SdkNotFoundException extends SdkException {

    private static final long serialVersionUID = -4001647049514359588L;
    /**
     * Never null after construction, so callers can read the path and API version without a null
     * check.
     */
    private PathAndApiVersion missingSdkInfo;

    /**
     * Constructors of SdkNotFoundException
     *
     * @param errorTip           error message
     * @param pathAndApiVersion missing sdk Info Object containing path, apiVersion
     */
    public SdkNotFoundException(ErrorTip errorTip, PathAndApiVersion pathAndApiVersion) {
        this(null, errorTip, pathAndApiVersion);
    }

    /**
     * Constructors of SdkNotFoundException
     *
     * @param msg               message
     * @param errorTip          error message
     * @param pathAndApiVersion missing sdk Info Object containing path, apiVersion
     */
    public SdkNotFoundException(String msg, ErrorTip errorTip, PathAndApiVersion pathAndApiVersion) {
        super(msg, errorTip);
        this.missingSdkInfo = pathAndApiVersion;
        // A null argument is replaced with an empty path and apiVersion -1, so getMissingSdkInfo
        // never returns null.
        if (pathAndApiVersion == null) {
            this.missingSdkInfo = new PathAndApiVersion("", -1);
        }
    }

    /**
     * Get the missing sdk info
     *
     * @return specify sdk Info
     */
    public PathAndApiVersion getMissingSdkInfo() {
        return missingSdkInfo;
    }

}
