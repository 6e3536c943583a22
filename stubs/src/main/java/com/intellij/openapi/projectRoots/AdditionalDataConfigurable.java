// Stand-in for the host's page of an SDK type's additional data (the SDKs page is not shown here).
package com.intellij.openapi.projectRoots;

public interface AdditionalDataConfigurable {
}
