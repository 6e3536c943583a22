/*
 * Holds the outcome of a sample operation as a success flag plus a message. The two static
 * factories build the success and error variants and log each one through toString before
 * returning it.
 */
package com.huawei.deveco.projectmgmt.ohos.sample.bean;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;

public class SampleResultBean {
    private static final Logger LOGGER = Logger.getInstance(SampleResultBean.class);

    private boolean isSuccess;
    private String message;

    public SampleResultBean(boolean isSuccess, String message) {
        this.isSuccess = isSuccess;
        this.message = message;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "SampleResultBean{" +
            "isSuccess=" + isSuccess +
            ", message='" + message + '\'' +
            '}';
    }

    public static SampleResultBean getSuccessSampleResultBean() {
        SampleResultBean sampleResultBean = new SampleResultBean(true,
            ProjectMgmtBundle.message("wizard.import.sample.fetch.meta.success"));
        LOGGER.info(String.format(Locale.ENGLISH, "sampleResultBean info %s", sampleResultBean));
        return sampleResultBean;
    }

    /**
     * errorMsg is stored as given; a null is kept and printed as null in the log line.
     */
    public static SampleResultBean getErrorSampleResultBean(String errorMsg) {
        SampleResultBean sampleResultBean = new SampleResultBean(false, errorMsg);
        LOGGER.info(String.format(Locale.ENGLISH, "sampleResultBean info %s", sampleResultBean));
        return sampleResultBean;
    }
}
