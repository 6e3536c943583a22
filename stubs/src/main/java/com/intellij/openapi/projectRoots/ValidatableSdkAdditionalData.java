// Stand-in for the host's additional data of an SDK that checks itself.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.options.ConfigurationException;

public interface ValidatableSdkAdditionalData extends SdkAdditionalData {
    void checkValid(SdkModel sdkModel) throws ConfigurationException;
}
