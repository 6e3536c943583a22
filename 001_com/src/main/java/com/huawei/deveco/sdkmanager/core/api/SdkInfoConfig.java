/*
 * Holds the SDK root, Node home, npm configuration and proxy used by the SDK manager; create
 * validates the root, and the optional values are set afterwards through setters that return the
 * same instance for chaining.
 */
package com.huawei.deveco.sdkmanager.core.api;

import com.huawei.deveco.sdkmanager.core.net.SdkProxy;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.core.validator.CoreValidatorUtil;
import com.huawei.deveco.sdkmanager.core.validator.SdkValidation;

public class SdkInfoConfig {
    private String sdkRoot;
    private String nodeHome;
    private String npmConfig;
    private SdkProxy sdkProxy;

    /**
     * Private so instances come only from create, which runs the root checks.
     */
    private SdkInfoConfig() {
    }

    public static SdkInfoConfig create(String sdkRoot) {
        // An empty root fails before the validator chain runs; any status other than ERROR is
        // accepted.
        if (StringUtil.isEmpty(sdkRoot)) {
            throw new IllegalStateException("sdkRoot should not be empty");
        }
        SdkValidation validator = CoreValidatorUtil.getValidatorChains().validator(sdkRoot);
        if (SdkValidation.Status.ERROR.equals(validator.getStatus())) {
            throw new IllegalStateException(validator.getMessage());
        }

        SdkInfoConfig sdkInfoConfig = new SdkInfoConfig();
        sdkInfoConfig.sdkRoot = sdkRoot;
        return sdkInfoConfig;
    }

    public String getSdkRoot() {
        return sdkRoot;
    }

    /**
     * Replaces the root without the checks done in create and, unlike the other setters, returns
     * nothing.
     */
    public void setSdkRoot(String sdkRoot) {
        this.sdkRoot = sdkRoot;
    }

    public String getNodeHome() {
        return nodeHome;
    }

    public SdkInfoConfig setNodeHome(String nodeHome) {
        this.nodeHome = nodeHome;
        return this;
    }

    public String getNpmConfig() {
        return npmConfig;
    }

    public SdkInfoConfig setNpmConfig(String npmConfig) {
        this.npmConfig = npmConfig;
        return this;
    }

    public SdkProxy getSdkProxy() {
        return sdkProxy;
    }

    public SdkInfoConfig setSdkProxy(SdkProxy sdkProxy) {
        this.sdkProxy = sdkProxy;
        return this;
    }
}
