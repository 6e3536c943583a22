/*
 * Collects settings for the OH project SDK handler through a builder: the SDK root is required up
 * front, while node home, npm config and proxy are optional and stay null unless set. build()
 * copies them at once into a single SdkInfoConfig, which same-package code reads through
 * getOhSdkCfg.
 */
package com.huawei.deveco.sdkmanager.ohos.common.api;

import com.huawei.deveco.sdkmanager.core.api.SdkInfoConfig;
import com.huawei.deveco.sdkmanager.core.net.SdkProxy;

/**
 * {@link OhPrjSdkHandler} Configuration
 *
 */
public class OhPrjSdkConfig {
    private final SdkInfoConfig ohSdkConfig;

    private OhPrjSdkConfig(Builder builder) {
        this.ohSdkConfig = buildSdkConfig(builder.sdkRoot, builder);
    }

    /**
     * The builder's values are passed in during construction, so changing the builder after
     * build() does not alter this config's settings.
     */
    private SdkInfoConfig buildSdkConfig(String sdkRoot, Builder builder) {
        SdkInfoConfig sdkConfig = SdkInfoConfig.create(sdkRoot);
        sdkConfig.setNodeHome(builder.nodeHome);
        sdkConfig.setNpmConfig(builder.npmConfig);
        sdkConfig.setSdkProxy(builder.sdkProxy);
        return sdkConfig;
    }

    SdkInfoConfig getOhSdkCfg() {
        return ohSdkConfig;
    }

    /**
     * Configuration builder
     *
     */
    public static class Builder {
        private final String sdkRoot;
        private String nodeHome;
        private String npmConfig;
        private SdkProxy sdkProxy;

        public Builder(String sdkRoot) {
            this.sdkRoot = sdkRoot;
        }

        public Builder nodeHome(String nodeHome) {
            this.nodeHome = nodeHome;
            return this;
        }

        public Builder npmConfig(String npmConfig) {
            this.npmConfig = npmConfig;
            return this;
        }

        public Builder sdkProxy(SdkProxy sdkProxy) {
            this.sdkProxy = sdkProxy;
            return this;
        }

        public OhPrjSdkConfig build() {
            return new OhPrjSdkConfig(this);
        }
    }
}
