/*
 * Caches attribute definitions parsed from the SDK's attrs XML file, keyed both by module and by
 * compile SDK version, along with the located XML file for each module. A lookup tries the module
 * cache first, then reads the module's compile SDK version from its build script, then checks the
 * version cache. Only after those misses does it find the SDK component on disk and parse the
 * file. All three maps are cleared together when the project message bus reports an SDK change or
 * when the service is disposed, so the next lookup rebuilds them.
 */
package com.huawei.deveco.res.sdk;

import com.huawei.deveco.common.message.sdk.SdkChangeListener;
import com.huawei.deveco.common.message.sdk.SdkChangeTopic;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.res.dom.attribute.AttributeDefinitions;
import com.huawei.deveco.res.dom.attribute.AttributeDefinitionsImpl;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.idea.api.HosIdeaSdkInfoHandler;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBusConnection;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * load attrs.xml with sdk
 */
public class SdkAttrXmlManager implements Disposable {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(SdkAttrXmlManager.class));

    /**
     * Per-module cache, filled on every successful getAttrDefinitions so that a module skips the
     * build-script read on later calls.
     */
    private final Map<com.intellij.openapi.module.Module, AttributeDefinitions> attributeDefinitionsModuleMap;
    /**
     * Per-module cache of the XML file, written by both public lookups; a getAttrDefinitions call
     * answered from the version cache leaves it untouched, and getAttrXmlFile then resolves the
     * file itself.
     */
    private final Map<com.intellij.openapi.module.Module, VirtualFile> attrsXmlMap;
    /**
     * Keyed by compile SDK version so that modules sharing a version share one parsed instance,
     * and each version's file is parsed once until the caches are cleared.
     */
    private final Map<Integer, AttributeDefinitions> attributeDefinitionsVersionMap;

    /**
     * Instances come from the project's service container (see getInstance); subscribing here ties
     * cache invalidation to the instance's whole lifetime.
     */
    private SdkAttrXmlManager(@NotNull Project project) {
        // Concurrent maps let lookups and the change listener read and clear the caches without
        // external locking.
        attributeDefinitionsModuleMap = new ConcurrentHashMap<>();
        attrsXmlMap = new ConcurrentHashMap<>();
        attributeDefinitionsVersionMap = new ConcurrentHashMap<>();

        MessageBusConnection connection = project.getMessageBus().connect();
        connection.subscribe(SdkChangeTopic.SDK_CHANGE_TOPIC, new SdkPathChangeListener());
    }

    /**
     * attrs.xml manager
     *
     * @param project the current project
     * @return the instance of the manager.
     */
    @NotNull
    public static SdkAttrXmlManager getInstance(@NotNull Project project) {
        return project.getService(SdkAttrXmlManager.class);
    }

    /**
     * return the AttributeDefinitions of the module sdk
     *
     * @param module the module to need AttributeDefinitions
     * @return AttributeDefinitions
     */
    @Nullable
    public AttributeDefinitions getAttrDefinitions(@NotNull com.intellij.openapi.module.Module module) {
        AttributeDefinitions attributeDefinitions = attributeDefinitionsModuleMap.get(module);
        if (attributeDefinitions != null) {
            return attributeDefinitions;
        }
        // The result is empty when no compile SDK version can be read; null is then returned and
        // nothing is cached, so the next call tries again.
        Optional<Integer> compileSdkVersion = BuildGradleUtil.getModuleCompileSdkVersion(module);
        if (compileSdkVersion.isEmpty()) {
            return null;
        }
        Integer sdkVersion = compileSdkVersion.get();
        // Another module on the same version already paid for parsing, so its result is reused and
        // copied into this module's entry.
        attributeDefinitions = attributeDefinitionsVersionMap.get(sdkVersion);
        if (attributeDefinitions != null) {
            this.attributeDefinitionsModuleMap.put(module, attributeDefinitions);
            return attributeDefinitions;
        }
        Optional<VirtualFile> xmlFile = this.getAttrXml(sdkVersion);
        if (xmlFile.isEmpty()) {
            return null;
        }
        // Recorded before parsing so that getAttrXmlFile can return this file straight from the
        // cache.
        attrsXmlMap.put(module, xmlFile.get());
        AttributeDefinitions myAttrDefs =
                AttributeDefinitionsImpl.parseFrameworkFiles(new File[]{VfsUtil.virtualToIoFile(xmlFile.get())});
        // Both caches get the same instance. For example, two modules on version 7 parse once: the
        // first fills both maps, and the second hits the version map at the earlier step.
        attributeDefinitionsModuleMap.put(module, myAttrDefs);
        attributeDefinitionsVersionMap.put(sdkVersion, myAttrDefs);
        return myAttrDefs;
    }

    /**
     * Same lookup path as getAttrDefinitions, but it only locates the file: it never parses and
     * never writes the definition caches, and a missing file returns null uncached.
     */
    @Nullable
    public VirtualFile getAttrXmlFile(@NotNull com.intellij.openapi.module.Module module) {
        VirtualFile virtualFile = attrsXmlMap.get(module);
        if (virtualFile != null) {
            return virtualFile;
        }
        Optional<Integer> compileSdkVersion = BuildGradleUtil.getModuleCompileSdkVersion(module);
        if (compileSdkVersion.isEmpty()) {
            return null;
        }
        Integer sdkVersion = compileSdkVersion.get();
        Optional<VirtualFile> xmlFileOptional = this.getAttrXml(sdkVersion);
        xmlFileOptional.ifPresent(file -> attrsXmlMap.put(module, file));
        return xmlFileOptional.orElse(null);
    }


    /**
     * Builds a new SDK info handler on each call and looks up the local component registered under
     * the kind "java" and this version; if there is no such component, the result is empty.
     */
    private Optional<VirtualFile> getAttrXml(Integer sdkVersion) {
        SdkInfoHandler sdkInfoHandler = new HosIdeaSdkInfoHandler();
        Map<PathAndApiVersion, Component> pathAndApiVersionComponentMap = sdkInfoHandler.getLocalSdks();
        PathAndApiVersion pathAndApiVersion = new PathAndApiVersion("java", sdkVersion);
        Component sdkComponent = pathAndApiVersionComponentMap.get(pathAndApiVersion);
        if (sdkComponent == null) {
            return Optional.empty();
        }
        Path location = sdkComponent.getLocation();
        return getAttrXmlPath(location);
    }

    private Optional<VirtualFile> getAttrXmlPath(Path sdkFile) {
        // Resolves the component's directory through the local virtual file system; a location
        // with no virtual file gives an empty result.
        VirtualFile sdkVirtualFile = LocalFileSystem.getInstance().findFileByNioFile(sdkFile);
        if (sdkVirtualFile == null) {
            return Optional.empty();
        }
        // The constant is converted to forward slashes because findFileByRelativePath takes
        // system-independent separators; a missing attrs file gives an empty result.
        VirtualFile attrsVirtualFile =
                sdkVirtualFile.findFileByRelativePath(FileUtil.toSystemIndependentName(HarmonyConstants.OS_PLATFORM_ATTRS_XML));
        return Optional.ofNullable(attrsVirtualFile);
    }

    @Override
    public void dispose() {
        attributeDefinitionsModuleMap.clear();
        attributeDefinitionsVersionMap.clear();
        attrsXmlMap.clear();
    }

    /**
     * Ignores the changed path and drops every cached entry, since an SDK change can alter which
     * component a version maps to or where it lies.
     */
    private class SdkPathChangeListener implements SdkChangeListener {
        @Override
        public void actionPerformed(String path) {
            LOG.info("sdk changed");
            attributeDefinitionsModuleMap.clear();
            attributeDefinitionsVersionMap.clear();
            attrsXmlMap.clear();
        }
    }
}
