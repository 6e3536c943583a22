// Stand-in for the host's table of SDKs (JDKs and others), kept for the session: found by name and type, added,
// removed and replaced; the registered SDK types are found by name.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.projectRoots.SdkTypeId;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Unlike the host's table, adding, removing or updating an SDK here notifies no table listeners,
 * and nothing in the list is checked for duplicate names.
 */
public class ProjectJdkTableImpl extends ProjectJdkTable {
    private final List<Sdk> sdks = new ArrayList<>();

    @Override
    public synchronized Sdk findJdk(String name) {
        return sdks.stream().filter(sdk -> sdk.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public synchronized Sdk findJdk(String name, String type) {
        return sdks.stream().filter(sdk -> sdk.getName().equals(name) && sdk.getSdkType().getName().equals(type))
            .findFirst().orElse(null);
    }

    @Override
    public synchronized Sdk[] getAllJdks() {
        return sdks.toArray(new Sdk[0]);
    }

    @Override
    public synchronized List<Sdk> getSdksOfType(SdkTypeId type) {
        return sdks.stream().filter(sdk -> sdk.getSdkType() == type).collect(Collectors.toList());
    }

    @Override
    public synchronized void addJdk(Sdk sdk) {
        sdks.add(sdk);
    }

    @Override
    public synchronized void removeJdk(Sdk sdk) {
        sdks.remove(sdk);
    }

    @Override
    public synchronized void updateJdk(Sdk originalSdk, Sdk modifiedSdk) {
        sdks.set(sdks.indexOf(originalSdk), modifiedSdk);
    }

    @Override
    public SdkTypeId getDefaultSdkType() {
        return JavaSdk.getInstance();
    }

    @Override
    public SdkTypeId getSdkTypeByName(String name) {
        return SdkType.EP_NAME.getExtensionList().stream().filter(type -> type.getName().equals(name)).findFirst()
            .orElse(null);
    }

    @Override
    public Sdk createSdk(String name, SdkTypeId sdkType) {
        return new ProjectJdkImpl(name, sdkType, null, null);
    }
}
