package com.huawei.ohos.log.hilog.core.formatters;

/**
 * 构造格式化串
 */
public final class FormatParams {
    //Whether to display time
    private boolean isShowTime;
    //Whether to display pid
    private boolean isShowPid;
    //Whether to display tid
    private boolean isShowTid;
    //Whether to display package name
    private boolean isShowPkgName;
    //Whether to display domain
    private boolean isShowDomain;
    //Whether to display tag
    private boolean isShowTag;

    /**
     * Private so that instances come only from Builder.build(). There are no setters, so a built
     * object never changes.
     */
    private FormatParams() { }

    /**
     * Get if show timestamp
     *
     * @return true for if show timestamp, false for hide timestamp
     */
    public boolean getIsShowTime() {
        return isShowTime;
    }
    /**
     * Get if show process id
     *
     * @return true for showing process id, false for hiding process id
     */
    public boolean getIsShowPid() {
        return isShowPid;
    }
    /**
     * Get if show thread id
     *
     * @return true for showing thread id, false for hiding thread id
     */
    public boolean getIsShowTid() {
        return isShowTid;
    }
    /**
     * Get if show package name
     *
     * @return true for showing package name, false for hiding package name
     */
    public boolean getIsShowPkgName() {
        return isShowPkgName;
    }
    /**
     * Get if show domain
     *
     * @return true for showing domain, false for hiding domain
     */
    public boolean getIsShowDomain() {
        return isShowDomain;
    }
    /**
     * Get if show tag
     *
     * @return true for showing tag, false for hiding tag
     */
    public boolean getIsShowTag() {
        return isShowTag;
    }

    /**
     * Using builder pattern to construct a FormatParams object
     */
    static class Builder {
        //Whether to display time
        private boolean isShowTime = true;
        //Whether to display pid
        private boolean isShowPid = true;
        //Whether to display tid
        private boolean isShowTid = true;
        //Whether to display package name
        private boolean isShowPkgName = true;
        //Whether to display domain
        private boolean isShowDomain = true;
        //Whether to display tag
        private boolean isShowTag = true;

        /**
         * Every flag defaults to true, so an untouched builder yields the full format with all
         * fields shown.
         */
        public Builder() {}
        public Builder setIsShowTime(boolean isShowTime) {
            this.isShowTime = isShowTime;
            return this;
        }
        /**
         * Turning pid off also hides tid and package name, because createFormatString appends
         * those two only inside the pid branch.
         */
        public Builder setIsShowPid(boolean isShowPid) {
            this.isShowPid = isShowPid;
            return this;
        }
        public Builder setIsShowTid(boolean isShowTid) {
            this.isShowTid = isShowTid;
            return this;
        }
        public Builder setIsShowPkgName(boolean isShowPkgName) {
            this.isShowPkgName = isShowPkgName;
            return this;
        }
        public Builder setIsShowDomain(boolean isShowDomain) {
            this.isShowDomain = isShowDomain;
            return this;
        }
        /**
         * Turning tag off also hides domain, because domain is printed only together with the tag.
         */
        public Builder setIsShowTag(boolean isShowTag) {
            this.isShowTag = isShowTag;
            return this;
        }

        /**
         * Constructing a FormatParams object
         *
         * @return FormatParams object
         */
        public FormatParams build() {
            // Each call returns a new object holding the builder's current flags. Setter calls
            // made later on the same builder do not affect objects already built.
            FormatParams params = new FormatParams();
            params.isShowTime = isShowTime;
            params.isShowPid = isShowPid;
            params.isShowTid = isShowTid;
            params.isShowPkgName = isShowPkgName;
            params.isShowDomain = isShowDomain;
            params.isShowTag = isShowTag;
            return params;
        }
    }
}
