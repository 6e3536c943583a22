/*
 * Turns the uni-package.json files found under the SDK root into HarmonyOS components; it gives
 * the superclass that file name and a scan depth of 5. parseSdks sends each file through a fixed
 * chain of steps: parse, configure, validate, then require an api version known to
 * HosVersionMapper, meta version 3.0.0, a compatible emulator version, and a directory matching
 * the hmscore layout. Failed meta-version, emulator and location checks record the component in
 * the inherited aheadComponents or needDeleteComponents collections, or pass it to
 * markMigrateOrDelete. Accepted components are keyed, and only the greatest per key is kept.
 */
package com.huawei.deveco.sdkmanager.hos.core.loader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.Feature;
import com.huawei.deveco.sdkmanager.core.constants.ComponentConstants;
import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.loader.AbstractLocalComponentLoader;
import com.huawei.deveco.sdkmanager.core.loader.LocationMapper;
import com.huawei.deveco.sdkmanager.core.util.ComponentVersionUtil;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.hos.common.api.HosVersionMapper;
import com.huawei.deveco.sdkmanager.hos.core.bundle.HosCoreMessageBundle;
import com.huawei.deveco.sdkmanager.hos.core.constants.HosComponentConstants;
import com.huawei.deveco.sdkmanager.hos.core.dto.ComponentDto;
import com.huawei.deveco.sdkmanager.hos.core.dto.MetaDto;
import com.huawei.deveco.sdkmanager.hos.core.util.LoaderUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local component loader.
 *
 */
public final class LocalComponentLoader extends AbstractLocalComponentLoader {
    private static final int MAX_DEPTH = 5;
    private static final String UNI_PACKAGE = "uni-package.json";
    /**
     * Emulator components whose version compares at or below this one are treated as incompatible.
     */
    private static final String EMULATOR_INCOMPATIBLE_VERSION = "3.0.1.5";
    private final String sdkRoot;
    private final Progress progress;

    /**
     * Construction method of local component loader.
     *
     * @param sdkRoot sdk root
     * @param progress progress
     */
    public LocalComponentLoader(String sdkRoot, Progress progress) {
        super(progress);
        this.sdkRoot = sdkRoot;
        this.progress = progress;
    }

    /**
     * configComponent must run before isSameMetaVersion, because configMetaDto is what guarantees
     * getMeta() is non-null there. Each recording check returns early, so the chain records a
     * component in at most one of these checks.
     */
    @Override
    protected Collection<Component> parseSdks(List<File> potentialUniPackage) {
        Map<String, Component> components = new HashMap<>();
        for (File uniPackage : potentialUniPackage) {
            ComponentDto componentDto = parseMeta(uniPackage);
            if (componentDto == null) {
                progress.warn(HosCoreMessageBundle.bundleMessage(getErrorMessageKey(), getIdentifiedFileName(),
                        uniPackage.toPath().normalize().getParent()));
                continue;
            }
            configComponent(componentDto, uniPackage);
            if (!isValidComponent(componentDto)) {
                progress.warn(HosCoreMessageBundle.bundleMessage(getErrorMessageKey(), getIdentifiedFileName(),
                        uniPackage.toPath().normalize().getParent()));
                continue;
            }
            // Components whose api version has no OS-version mapping are skipped without a warning
            // or any recording.
            if (!isInVersionMapper(componentDto)) {
                continue;
            }
            // Short-circuit order: the emulator check runs only for components whose meta version
            // was accepted.
            if (!isSameMetaVersion(componentDto) || isIncompatibleComponent(componentDto)) {
                continue;
            }
            if (!isComponentInRightPlace(componentDto)) {
                progress.debug("component {}:{} has been placed in the wrong place, expect {}, actual {}",
                        componentDto.getDisplayName(), componentDto.getVersion(), componentDto.getLocation(),
                        Paths.get(uniPackage.getParent()));
                continue;
            }
            addComponents(components, componentDto);
            // Runs after the original is stored, so the api-4 and api-5 copies compete only for
            // their own keys.
            duplicateToolchainsIfNecessary(components, componentDto, uniPackage);
        }
        return components.values();
    }

    /**
     * Components without an api version always pass.
     */
    private boolean isInVersionMapper(Component componentDto) {
        if (componentDto.hasApiVersion()) {
            return StringUtil.isNotEmpty(HosVersionMapper.INSTANCE.getOsVersion(componentDto.getApiVersion()));
        }
        return true;
    }

    /**
     * Keeps one component per key: a newcomer replaces the stored one only when
     * stored.compareTo(newcomer) is negative, so ties keep the first one seen. A null argument is
     * ignored, which covers a clone whose re-parse failed.
     */
    private void addComponents(Map<String, Component> components, Component componentDto) {
        if (componentDto == null) {
            return;
        }
        String key = key(componentDto);
        Component oldComponent = components.get(key);
        if (oldComponent == null) {
            components.put(key, componentDto);
        } else {
            if (oldComponent.compareTo(componentDto) < 0) {
                components.put(key, componentDto);
            } else {
                progress.debug("Ignore earlier versions");
            }
        }
    }

    /**
     * The copies are rebuilt from the file and given api version 4 or 5 before configComponent, so
     * mapToolchainsApiVersion is skipped for them. They are added without the mapper, meta-version
     * and location checks the original passed.
     */
    private void duplicateToolchainsIfNecessary(Map<String, Component> components, ComponentDto component, File uniPackage) {
        if (ComponentPath.TOOLCHAINS.value().equals(component.getPath())
                && "2.2.0.3".equals(component.getVersion())) {
            // Toolchains 2.2.0.3 is also registered for api versions 4 and 5
            addComponents(components, cloneComponent(uniPackage, 4));
            addComponents(components, cloneComponent(uniPackage, 5));
        }
    }

    private Component cloneComponent(File uniPackage, int apiVersion) {
        ComponentDto component = parseMeta(uniPackage);
        if (component == null) {
            return null;
        }
        component.setApiVersion(apiVersion);
        configComponent(component, uniPackage);
        return component;
    }

    /**
     * Package-private. The stream is closed by try-with-resources; an unreadable file or malformed
     * JSON is logged with the file's directory and yields null.
     */
    ComponentDto parseMeta(File uniPackage) {
        try (InputStream is = new FileInputStream(uniPackage)) {
            return JSON.parseObject(is, StandardCharsets.UTF_8, ComponentDto.class, new Feature[0]);
        } catch (IOException | JSONException exception) {
            progress.warn(HosCoreMessageBundle.bundleMessage(getErrorMessageKey(), getIdentifiedFileName(),
                    uniPackage.toPath().normalize().getParent()), exception);
            return null;
        }
    }

    /**
     * Only a meta version that compareMetaVersion rates equal to 3.0.0 passes. An empty version is
     * rejected silently and one failing META_VERSION_PATTERN is rejected with a warning. A newer
     * one goes to aheadComponents and an older one to needDeleteComponents.
     */
    private boolean isSameMetaVersion(Component component) {
        String metaVersion = component.getMeta().getMetaVersion();
        if (StringUtil.isEmpty(metaVersion)) {
            return false;
        }
        if (!ComponentConstants.META_VERSION_PATTERN.matcher(metaVersion).matches()) {
            progress.warn("Illegal component {}:{}, Incorrect meta version {}", component.getDisplayName(),
                    component.getVersion(), metaVersion);
            return false;
        }

        int compareResult = ComponentVersionUtil.compareMetaVersion(metaVersion, "3.0.0");
        if (compareResult > 0) {
            aheadComponents.add(component);
            return false;
        }
        if (compareResult < 0) {
            needDeleteComponents.add(component);
            return false;
        }
        return true;
    }

    /**
     * The location is always the directory holding the file, so isComponentInRightPlace compares
     * where the component actually is with where it should be.
     */
    private void configComponent(ComponentDto componentDto, File uniPackage) {
        configMetaDto(componentDto);
        if (ComponentPath.TOOLCHAINS.value().equals(componentDto.getPath()) && !componentDto.hasApiVersion()) {
            // Compatible with old versions that does not support apiVersion or apiVersion is miss
            LoaderUtil.mapToolchainsApiVersion(componentDto);
        }
        componentDto.setLocation(uniPackage.toPath().getParent());
        componentDto.setDisplayName(convertDisplayName(componentDto));
        componentDto.setProviderId(getProviderId());
    }

    @Override
    protected int getMaxScanDepth() {
        return MAX_DEPTH;
    }

    @Override
    protected String getIdentifiedFileName() {
        return UNI_PACKAGE;
    }

    @Override
    protected String getProviderId() {
        return "hos";
    }

    private String getHmsSdkRoot() {
        return Paths.get(getSdkRoot()).resolve("hmscore").normalize().toString();
    }

    @Override
    public String getSdkRoot() {
        return sdkRoot;
    }

    private String getErrorMessageKey() {
        return "local.loader.metaJsonError";
    }

    /**
     * There are three outcomes: at the expected path the component is accepted; at the old-layout
     * path it goes to markMigrateOrDelete and is excluded; anywhere else it is queued for
     * deletion.
     */
    private boolean isComponentInRightPlace(Component component) {
        Path actualLocation = component.getLocation();
        if (actualLocation.equals(getExpectedLocation(component))) {
            return true;
        }
        if (actualLocation.equals(getOldLocation(component))) {
            markMigrateOrDelete(component);
            return false;
        }
        needDeleteComponents.add(component);
        return false;
    }


    private boolean isIncompatibleComponent(ComponentDto dto) {
        if (ComponentPath.EMULATOR.value().equals(dto.getPath())
                && ComponentVersionUtil.compareVersion(dto.getVersion(), EMULATOR_INCOMPATIBLE_VERSION) <= 0) {
            needDeleteComponents.add(dto);
            return true;
        }
        return false;
    }
    

    /**
     * Expected layout is <sdkRoot>/hmscore/<HosLocationMapper path>, the same directory
     * RemoteComponentLoader assigns to downloaded components.
     */
    private Path getExpectedLocation(Component component) {
        Path relative = HosLocationMapper.generatePath(component);
        if (relative == null) {
            return null;
        }
        return Paths.get(getHmsSdkRoot()).resolve(relative);
    }

    private Path getOldLocation(Component component) {
        if (component.getPath() == null) {
            return null;
        }
        if (component.hasApiVersion()) {
            if (component.getPath().startsWith("system-image")) {
                return Paths.get(getSdkRoot(), LocationMapper.resolveComponentPath(component.getPath()),
                        String.valueOf(component.getApiVersion()));
            } else {
                return Paths.get(getSdkRoot(), LocationMapper.resolveComponentPath(component.getPath()),
                        component.getVersion());
            }
        } else {
            return Paths.get(getSdkRoot(), LocationMapper.resolveComponentPath(component.getPath()));
        }
    }
    
    /**
     * An existing meta is left untouched. A missing one is created with meta version 1.0.0 for
     * versions listed in HARMONYOS_VERSIONS, and 2.0.0 for all others.
     */
    private void configMetaDto(ComponentDto componentDto) {
        MetaDto metaDto = componentDto.getMeta();
        if (metaDto != null) {
            return;
        }
        MetaDto meta = new MetaDto();
        if (HosComponentConstants.HARMONYOS_VERSIONS.contains(componentDto.getVersion())) {
            meta.setMetaVersion("1.0.0");
            componentDto.setMeta(meta);
            return;
        }
        meta.setMetaVersion("2.0.0");
        componentDto.setMeta(meta);
    }
}
