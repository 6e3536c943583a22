// Stand-in for the host's type of SDK (point com.intellij.sdkType): its name, how it checks a home folder, names an
// SDK, keeps its additional data and sets up an SDK's roots.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.extensions.ExtensionPointName;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class SdkType implements SdkTypeId {
    public static final ExtensionPointName<SdkType> EP_NAME = ExtensionPointName.create("com.intellij.sdkType");

    private final String name;

    protected SdkType(String name) {
        this.name = name;
    }

    /** The registered SDK type of that class. */
    public static <T extends SdkType> T findInstance(Class<T> sdkTypeClass) {
        for (SdkType type : EP_NAME.getExtensionList()) {
            if (sdkTypeClass.isInstance(type)) {
                return sdkTypeClass.cast(type);
            }
        }
        throw new IllegalStateException("No SDK type " + sdkTypeClass.getName() + " is registered");
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersionString(Sdk sdk) {
        return sdk.getVersionString();
    }

    public abstract String suggestHomePath();

    public abstract boolean isValidSdkHome(String path);

    public abstract String suggestSdkName(String currentSdkName, String sdkHome);

    public abstract AdditionalDataConfigurable createAdditionalDataConfigurable(SdkModel sdkModel,
        SdkModificator sdkModificator);

    public abstract String getPresentableName();

    public Icon getIcon() {
        return null;
    }

    @Override
    public SdkAdditionalData loadAdditionalData(Sdk currentSdk, Element additional) {
        return null;
    }

    public void setupSdkPaths(Sdk sdk) {
    }
}
