/*
 * Holds one completion trace record that Gson serializes under the given JSON keys: plugin and
 * model versions, model language, a duration, a status and the rank the user picked. Instances
 * come from the nested builder, which gathers values and passes them all to the package-private
 * constructor in build(). Setters then fill in the fields for each event, as TraceUtils does with
 * status, topSelected and duration. A field left unset stays null, and the plain Gson used in
 * TraceListener leaves null fields out of the JSON.
 */
package com.huawei.deveco.common.trace;

import com.google.gson.annotations.SerializedName;

/**
 * Data bean for complete trace.
 */
public class CompleteTraceDataBean {
    @SerializedName("pluginVersion")
    private String pluginVersion;

    @SerializedName("modelVersion")
    private String modelVersion;

    @SerializedName("modelLanguage")
    private String modelLanguage;

    /**
     * Boxed so it can stay null for records that carry no timing; only duration traces fill it.
     */
    @SerializedName("duration")
    private Long duration;

    @SerializedName("status")
    private CompleteStatus status;

    /**
     * Holds the order value passed in by the caller for the chosen completion; it is null unless
     * set.
     */
    @SerializedName("topSelected")
    private Integer topSelected;

    /**
     * Package-private, so code outside this package gets instances only through builder();
     * arguments are stored as given, with no checks.
     */
    CompleteTraceDataBean(String pluginVersion, String modelVersion, String modelLanguage,
                          Long duration, CompleteStatus status, Integer topSelected) {
        this.pluginVersion = pluginVersion;
        this.modelVersion = modelVersion;
        this.modelLanguage = modelLanguage;
        this.duration = duration;
        this.status = status;
        this.topSelected = topSelected;
    }

    /**
     * Each call returns a new builder, so no builder state is shared between records.
     */
    public static CompleteTraceDataBean.CompleteTraceDataBeanBuilder builder() {
        return new CompleteTraceDataBean.CompleteTraceDataBeanBuilder();
    }

    public String getPluginVersion() {
        return this.pluginVersion;
    }

    public String getModelVersion() {
        return this.modelVersion;
    }

    public String getModelLanguage() {
        return this.modelLanguage;
    }

    public Long getDuration() {
        return this.duration;
    }

    public CompleteStatus getStatus() {
        return this.status;
    }

    public Integer getTopSelected() {
        return this.topSelected;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    public void setModelLanguage(String modelLanguage) {
        this.modelLanguage = modelLanguage;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setStatus(CompleteStatus status) {
        this.status = status;
    }

    public void setTopSelected(Integer topSelected) {
        this.topSelected = topSelected;
    }

    /**
     * Mutable and not synchronized; a builder can be reused, and each build() makes a new bean
     * from its current values.
     */
    public static class CompleteTraceDataBeanBuilder {
        private String pluginVersion;
        private String modelVersion;
        private String modelLanguage;
        private Long duration;
        private CompleteStatus status;
        private Integer topSelected;

        CompleteTraceDataBeanBuilder() {
        }

        public CompleteTraceDataBeanBuilder pluginVersion(String pluginVersion) {
            this.pluginVersion = pluginVersion;
            return this;
        }

        public CompleteTraceDataBeanBuilder modelVersion(String modelVersion) {
            this.modelVersion = modelVersion;
            return this;
        }

        public CompleteTraceDataBeanBuilder modelLanguage(String modelLanguage) {
            this.modelLanguage = modelLanguage;
            return this;
        }

        public CompleteTraceDataBeanBuilder duration(Long duration) {
            this.duration = duration;
            return this;
        }

        public CompleteTraceDataBeanBuilder status(CompleteStatus status) {
            this.status = status;
            return this;
        }

        public CompleteTraceDataBeanBuilder topSelected(Integer topSelected) {
            this.topSelected = topSelected;
            return this;
        }

        /**
         * Copies the builder's current values, nulls included, so later builder calls don't change
         * a bean that was already built.
         */
        public CompleteTraceDataBean build() {
            return new CompleteTraceDataBean(this.pluginVersion, this.modelVersion, this.modelLanguage,
                    this.duration, this.status, this.topSelected);
        }

        /**
         * Lists every builder field by name for debugging; null values print as null.
         */
        public String toString() {
            return "CompleteTraceDataBean.CompleteTraceDataBeanBuilder(pluginVersion=" + this.pluginVersion + ", modelVersion=" + this.modelVersion + ", modelLanguage=" + this.modelLanguage + ", duration=" + this.duration + ", status=" + this.status + ", topSelected=" + this.topSelected + ")";
        }
    }
}
