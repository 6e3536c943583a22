// Stand-in for the host's type of Java SDKs (JDKs), registered on com.intellij.sdkType: a JDK's home holds bin/java;
// its binaries are in bin, its tools in lib/tools.jar, and its version is read from its version string.
package com.intellij.openapi.projectRoots;

import java.io.File;

import org.jdom.Element;

public class JavaSdk extends SdkType implements JavaSdkType {
    public JavaSdk() {
        super("JavaSDK");
    }

    public static JavaSdk getInstance() {
        return findInstance(JavaSdk.class);
    }

    public JavaSdkVersion getVersion(Sdk sdk) {
        return sdk.getVersionString() == null ? null : JavaSdkVersion.fromVersionString(sdk.getVersionString());
    }

    @Override
    public String getBinPath(Sdk sdk) {
        return sdk.getHomePath() + File.separator + "bin";
    }

    @Override
    public String getToolsPath(Sdk sdk) {
        return sdk.getHomePath() + File.separator + "lib" + File.separator + "tools.jar";
    }

    @Override
    public String getVMExecutablePath(Sdk sdk) {
        return getBinPath(sdk) + File.separator + "java";
    }

    @Override
    public String suggestHomePath() {
        return System.getProperty("java.home");
    }

    @Override
    public boolean isValidSdkHome(String path) {
        return new File(path, "bin" + File.separator + "java").isFile();
    }

    @Override
    public String suggestSdkName(String currentSdkName, String sdkHome) {
        return new File(sdkHome).getName();
    }

    @Override
    public AdditionalDataConfigurable createAdditionalDataConfigurable(SdkModel sdkModel,
        SdkModificator sdkModificator) {
        return null;
    }

    @Override
    public String getPresentableName() {
        return "JDK";
    }

    @Override
    public void saveAdditionalData(SdkAdditionalData additionalData, Element additional) {
    }
}
