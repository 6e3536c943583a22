/*
 * Holds two SDK info configurations, one for HarmonyOS and one for OpenHarmony projects, created
 * through a builder from one SDK root plus optional node, npm and proxy settings. Both
 * configurations are built by the same method from the same builder values, so they are separate
 * objects with equal settings.
 */
package com.huawei.deveco.sdkmanager.hos.common.api;

import com.huawei.deveco.sdkmanager.core.api.SdkInfoConfig;
import com.huawei.deveco.sdkmanager.core.net.SdkProxy;

/**
 * HosPrjSdkConfig
 */
public class HosPrjSdkConfig {
    /**
     * Read by the package-private getters.
     */
    private final SdkInfoConfig hosSdkConfig;
    private final SdkInfoConfig ohosSdkConfig;

    /**
     * Each call to buildSdkConfig creates its own SdkInfoConfig, so changing one configuration
     * later does not affect the other.
     */
    private HosPrjSdkConfig(Builder builder) {
        this.hosSdkConfig = buildSdkConfig(builder.sdkRoot, builder);
        this.ohosSdkConfig = buildSdkConfig(builder.sdkRoot, builder);
    }

    /**
     * Builder fields that were never set are passed on as null.
     */
    private SdkInfoConfig buildSdkConfig(String sdkRoot, Builder builder) {
        SdkInfoConfig hosSdkConfig = SdkInfoConfig.create(sdkRoot);
        hosSdkConfig.setNodeHome(builder.nodeHome);
        hosSdkConfig.setNpmConfig(builder.npmConfig);
        hosSdkConfig.setSdkProxy(builder.sdkProxy);
        return hosSdkConfig;
    }

    SdkInfoConfig getHosSdkCfg() {
        return hosSdkConfig;
    }

    SdkInfoConfig getOhosSdkCfg() {
        return ohosSdkConfig;
    }

    /**
     * HosPrjConfig Builder
     */
    public static class Builder {
        /**
         * The root is the only value the builder requires, taken in the constructor and fixed
         * afterwards.
         */
        private final String sdkRoot;
        /**
         * Optional settings stay null unless their setter is called before build.
         */
        private String nodeHome;
        private String npmConfig;
        private SdkProxy sdkProxy;

        /**
         * create Builder
         *
         * @param sdkRoot sdkRoot
         */
        public Builder(String sdkRoot) {
            this.sdkRoot = sdkRoot;
        }

        /**
         * set node home
         *
         * @param nodeHome nodeHome
         * @return builder
         */
        public Builder nodeHome(String nodeHome) {
            this.nodeHome = nodeHome;
            return this;
        }

        /**
         * set npm config
         *
         * @param npmConfig npmConfig
         * @return builder
         */
        public Builder npmConfig(String npmConfig) {
            this.npmConfig = npmConfig;
            return this;
        }

        /**
         * set sdk proxy
         *
         * @param sdkProxy sdkProxy
         * @return builder
         */
        public Builder sdkProxy(SdkProxy sdkProxy) {
            this.sdkProxy = sdkProxy;
            return this;
        }

        public HosPrjSdkConfig build() {
            // The constructor reads the builder's fields once, so changing the builder after build
            // has no effect on the built config.
            return new HosPrjSdkConfig(this);
        }
    }
}
