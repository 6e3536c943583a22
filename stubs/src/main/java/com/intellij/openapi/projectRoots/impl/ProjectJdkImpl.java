// Stand-in for the host's SDK of the SDK table: its name, type, home, version, additional data and roots by kind.
// It is its own modificator: changes take effect at once (there is no editable copy here).
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkModificator;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.RootProvider;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProjectJdkImpl extends UserDataHolderBase implements Sdk, SdkModificator {
    private final SdkTypeId sdkType;
    private final Map<OrderRootType, List<VirtualFile>> roots = new LinkedHashMap<>();
    private String name;
    private String homePath;
    private String versionString;
    private SdkAdditionalData additionalData;

    public ProjectJdkImpl(String name, SdkTypeId sdkType, String homePath, String versionString) {
        this.name = name;
        this.sdkType = sdkType;
        this.homePath = homePath;
        this.versionString = versionString;
    }

    @Override
    public SdkTypeId getSdkType() {
        return sdkType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getVersionString() {
        return versionString;
    }

    @Override
    public void setVersionString(String versionString) {
        this.versionString = versionString;
    }

    @Override
    public String getHomePath() {
        return homePath;
    }

    @Override
    public void setHomePath(String homePath) {
        this.homePath = homePath;
    }

    @Override
    public VirtualFile getHomeDirectory() {
        return homePath == null ? null : LocalFileSystem.getInstance().findFileByPath(homePath);
    }

    /** The roots the modificator keeps (no listener is told of changes here). */
    @Override
    public RootProvider getRootProvider() {
        // Each call makes a new provider that reads the current roots, where IntelliJ's SDK keeps
        // a single provider.
        return new RootProvider() {
            @Override
            public String[] getUrls(OrderRootType rootType) {
                return Arrays.stream(getFiles(rootType)).map(VirtualFile::getUrl).toArray(String[]::new);
            }

            @Override
            public VirtualFile[] getFiles(OrderRootType rootType) {
                return getRoots(rootType);
            }

            @Override
            public void addRootSetChangedListener(RootSetChangedListener listener) {
            }

            @Override
            public void addRootSetChangedListener(RootSetChangedListener listener, Disposable parentDisposable) {
            }

            @Override
            public void removeRootSetChangedListener(RootSetChangedListener listener) {
            }
        };
    }

    @Override
    public SdkModificator getSdkModificator() {
        return this;
    }

    @Override
    public SdkAdditionalData getSdkAdditionalData() {
        return additionalData;
    }

    @Override
    public void setSdkAdditionalData(SdkAdditionalData data) {
        additionalData = data;
    }

    @Override
    public VirtualFile[] getRoots(OrderRootType rootType) {
        return roots.getOrDefault(rootType, List.of()).toArray(VirtualFile.EMPTY_ARRAY);
    }

    @Override
    public void addRoot(VirtualFile root, OrderRootType rootType) {
        roots.computeIfAbsent(rootType, key -> new ArrayList<>()).add(root);
    }

    @Override
    public void removeRoot(VirtualFile root, OrderRootType rootType) {
        roots.getOrDefault(rootType, new ArrayList<>()).remove(root);
    }

    @Override
    public void removeRoots(OrderRootType rootType) {
        roots.remove(rootType);
    }

    @Override
    public void removeAllRoots() {
        roots.clear();
    }

    @Override
    public void commitChanges() {
    }

    @Override
    public boolean isWritable() {
        return true;
    }

    @Override
    public ProjectJdkImpl clone() {
        ProjectJdkImpl copy = new ProjectJdkImpl(name, sdkType, homePath, versionString);
        copy.additionalData = additionalData;
        roots.forEach((type, files) -> copy.roots.put(type, new ArrayList<>(files)));
        return copy;
    }
}
