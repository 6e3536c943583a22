/*
 * Carries the header fields and text of one log line to AbstractLogFilter.isApplicable
 * implementations. Instances come only from the nested Builder, which the filter model fills from
 * the last header before each custom-filter check.
 */
package com.huawei.ohos.log.hilog.core.filters;

import com.huawei.ohos.log.hilog.core.entities.HiLogLevel;

import java.time.Instant;

/**
 * This class prepares parameters for filter function.
 */
public final class FilterParams {
    private static final Instant START_INSTANT = Instant.EPOCH;
    private int pid;
    private int tid;
    private String pkgName;
    private String domain;
    private String tag;
    private String message;
    /**
     * The INFO default never survives, because build() always copies the builder's level, which
     * stays null unless setHiLogLevel was called.
     */
    private HiLogLevel hiLogLevel = HiLogLevel.INFO;

    /**
     * Private so that every instance goes through Builder.build().
     */
    private FilterParams() {

    }

    public int getPid() {
        return pid;
    }

    public int getTid() {
        return tid;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getDomain() {
        return domain;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public HiLogLevel getHiLogLevel() {
        return hiLogLevel;
    }

    public static class Builder {
        private int pid;
        private int tid;
        private String pkgName;
        private String domain;
        private String tag;
        private String message;
        private HiLogLevel hiLogLevel;

        /**
         * Unset values default to -1 for pid and tid and to empty for domain, tag and message.
         * pkgName alone stays null, so a caller must set it before any filter reads it.
         */
        public Builder() {
            pid = -1;
            tid = -1;
            domain = "";
            tag = "";
            message = "";
            hiLogLevel = null;
        }

        public Builder setPid(int pid) {
            this.pid = pid;
            return this;
        }

        public Builder setTid(int tid) {
            this.tid = tid;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setHiLogLevel(HiLogLevel hiLogLevel) {
            this.hiLogLevel = hiLogLevel;
            return this;
        }

        /**
         * Copies each builder field into a new instance, so later setter calls on the builder
         * leave already built params unchanged.
         */
        public FilterParams build() {
            FilterParams filterParams = new FilterParams();
            filterParams.pid = this.pid;
            filterParams.tid = this.tid;
            filterParams.pkgName = this.pkgName;
            filterParams.domain = this.domain;
            filterParams.tag = this.tag;
            filterParams.hiLogLevel = this.hiLogLevel;
            filterParams.message = this.message;

            return filterParams;
        }
    }
}
