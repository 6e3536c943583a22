// Stand-in for the host's editable model of the SDK table (the SDKs page of Project Structure, not shown here).
package com.intellij.openapi.projectRoots;

public interface SdkModel {
}
