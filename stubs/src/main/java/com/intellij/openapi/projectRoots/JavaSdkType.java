// Stand-in for the host's SDK types that run Java: where an SDK's binaries, tools and Java launcher are.
package com.intellij.openapi.projectRoots;

public interface JavaSdkType {
    String getBinPath(Sdk sdk);

    String getToolsPath(Sdk sdk);

    String getVMExecutablePath(Sdk sdk);
}
