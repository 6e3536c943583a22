package com.huawei.deveco.sdkmanager.core.validator;

/**
 * Verifier interface
 *
 */
public interface Validate {
    /**
     * Verification method
     *
     * @param path Path to be verified
     * @return Validation result with status and message
     */
    SdkValidation validator(String path);
}
