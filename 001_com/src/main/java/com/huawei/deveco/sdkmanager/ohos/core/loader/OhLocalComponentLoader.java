/*
 * Finds oh-uni-package.json files under the SDK root, telling the base class to scan at most 5
 * levels deep, and turns each file into a local component. For each file it parses the JSON, then
 * fills derived fields: display name, location (the file's folder), provider id and a default meta
 * version. The component then passes through the validity, meta version and placement checks.
 * Rejected components may be queued in the inherited needDeleteComponents or aheadComponents
 * collections for later handling. Survivors are de-duplicated by the inherited key, keeping the
 * greater one.
 */
package com.huawei.deveco.sdkmanager.ohos.core.loader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.deveco.sdkmanager.core.constants.ComponentConstants;
import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.loader.AbstractLocalComponentLoader;
import com.huawei.deveco.sdkmanager.core.loader.LocationMapper;
import com.huawei.deveco.sdkmanager.core.util.ComponentVersionUtil;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.ohos.core.bundle.OhCoreMessageBundle;
import com.huawei.deveco.sdkmanager.ohos.core.constants.OhComponentConstants;
import com.huawei.deveco.sdkmanager.ohos.core.dto.OhComponentDto;
import com.huawei.deveco.sdkmanager.ohos.core.dto.OhMetaDto;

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

public class OhLocalComponentLoader extends AbstractLocalComponentLoader {
    private static final String TOOLCHAINS_VERSION_3_0_0_0 = "3.0.0.0";

    private static final int MAX_DEPTH = 5;

    private final String sdkRoot;

    public OhLocalComponentLoader(String sdkRoot, Progress progress) {
        super(progress);
        this.sdkRoot = sdkRoot;
    }

    @Override
    protected int getMaxScanDepth() {
        return MAX_DEPTH;
    }

    @Override
    protected String getIdentifiedFileName() {
        return "oh-uni-package.json";
    }

    @Override
    protected String getProviderId() {
        return "ohos";
    }

    @Override
    protected String getSdkRoot() {
        return sdkRoot;
    }

    @Override
    protected Collection<Component> parseSdks(List<File> potentialUniPackage) {
        Map<String, Component> components = new HashMap<>();
        for (File uniPackage : potentialUniPackage) {
            OhComponentDto componentDto = parseMeta(uniPackage);
            if (componentDto == null) {
                progress.warn(OhCoreMessageBundle.message("oh.local.loader.metaJsonError",
                    getIdentifiedFileName(), uniPackage.toPath().normalize().getParent()));
                continue;
            }
            configComponent(componentDto, uniPackage);
            if (!isValidComponent(componentDto)) {
                progress.warn(OhCoreMessageBundle.message("oh.local.loader.metaJsonError",
                        getIdentifiedFileName(), uniPackage.toPath().normalize().getParent()));
                continue;
            }

            // No warning here, because isSameMetaVersion logs or queues the component itself.
            if (!isSameMetaVersion(componentDto)) {
                continue;
            }

            if (!isComponentInRightPlace(componentDto)) {
                progress.debug("component {}:{} has been placed in the wrong place, expect {}, actual {}",
                        componentDto.getDisplayName(), componentDto.getVersion(),
                        componentDto.getLocation(), Paths.get(uniPackage.getParent()));
                continue;
            }

            String key = key(componentDto);
            Component oldComponent = components.get(key);
            if (oldComponent == null) {
                components.put(key, componentDto);
                continue;
            }

            if (oldComponent.compareTo(componentDto) < 0) {
                components.put(key, componentDto);
                continue;
            }

            progress.debug("Ignore earlier versions");
        }

        return components.values();
    }

    /**
     * Returns null after a warning on any read or JSON error, and the caller then skips the file.
     */
    public OhComponentDto parseMeta(File uniPackage) {
        try (InputStream is = new FileInputStream(uniPackage)) {
            return JSON.parseObject(is, StandardCharsets.UTF_8, OhComponentDto.class);
        } catch (IOException | JSONException e) {
            progress.warn(OhCoreMessageBundle.message("oh.local.loader.metaJsonError",
                    getIdentifiedFileName(), uniPackage.toPath().normalize().getParent()), e);
            return null;
        }
    }

    private void configComponent(OhComponentDto componentDto, File uniPackage) {
        if (ComponentPath.TOOLCHAINS.value().equals(componentDto.getPath())
                && TOOLCHAINS_VERSION_3_0_0_0.equals(componentDto.getVersion())) {
            componentDto.setApiVersion(7);
        }
        componentDto.setDisplayName(convertDisplayName(componentDto));
        // The actual folder of the package file, compared later against the expected and old
        // install paths.
        componentDto.setLocation(uniPackage.toPath().getParent());
        componentDto.setProviderId(getProviderId());
        configMeta(componentDto);
    }

    protected void configMeta(OhComponentDto componentDto) {
        OhMetaDto metaDto = componentDto.getMeta();
        // A package without meta is treated as meta version 3.0.0, so it passes the version
        // comparison as current.
        if (metaDto == null) {
            OhMetaDto meta = new OhMetaDto();
            meta.setMetaVersion("3.0.0");
            componentDto.setMeta(meta);
        }
    }

    /**
     * 校验元数据版本：版本非法或在忽略列表中返回false
     * 元数据版本低于参照版本的组件需要删除，高于参照版本的组件记录为超前组件
     */
    private boolean isSameMetaVersion(Component component) {
        String metaVersion = component.getMeta().getMetaVersion();
        if (StringUtil.isEmpty(metaVersion)
                || !ComponentConstants.META_VERSION_PATTERN.matcher(metaVersion).matches()) {
            progress.warn("Illegal component {}:{}, Incorrect meta version {}",
                    component.getDisplayName(), component.getVersion(), metaVersion);
            return false;
        }

        // An ignored SDK version is queued for deletion even when its meta version is valid, since
        // this check comes before the comparison.
        if (OhComponentConstants.IGNORE_SDK_VERSIONS.contains(component.getVersion())) {
            needDeleteComponents.add(component);
            return false;
        }

        // A positive result (meta newer than 3.0.0) marks the component as ahead. A negative one
        // marks it for deletion. Only exactly 3.0.0 returns true.
        int compareResult = ComponentVersionUtil.compareMetaVersion(metaVersion, "3.0.0");
        if (compareResult > 0) {
            aheadComponents.add(component);
            return false;
        } else if (compareResult < 0) {
            needDeleteComponents.add(component);
            return false;
        }

        return true;
    }

    /**
     * Three outcomes: expected place, so keep it; old place, so migrate or delete it; anywhere
     * else, so delete it.
     */
    private boolean isComponentInRightPlace(OhComponentDto component) {
        Path actualLocation = component.getLocation();
        if (actualLocation.equals(getExpectedLocation(component))) {
            return true;
        }

        // getOldLocation may return null, and equals(null) is false, so a component without a path
        // falls through to deletion.
        if (actualLocation.equals(getOldLocation(component))) {
            markMigrateOrDelete(component);
            return false;
        }

        needDeleteComponents.add(component);
        return false;
    }

    private Path getExpectedLocation(Component component) {
        return getLocation(component, getSdkRoot());
    }

    /**
     * Example: a system-image path with API version 7 maps to root/resolved-path/7. Another path
     * with an API version maps to root/resolved-path/version, such as root/resolved-path/3.0.0.0.
     * A component without an API version maps to root/resolved-path.
     */
    private Path getOldLocation(OhComponentDto component) {
        if (component.getPath() == null) {
            return null;
        }

        if (component.hasApiVersion()) {
            if (component.getPath().startsWith("system-image")) {
                return Paths.get(
                        getSdkRoot(),
                        LocationMapper.resolveComponentPath(component.getPath()),
                        String.valueOf(component.getApiVersion())
                );
            }
            return Paths.get(
                    getSdkRoot(),
                    LocationMapper.resolveComponentPath(component.getPath()),
                    component.getVersion()
            );
        }

        return Paths.get(
                getSdkRoot(),
                LocationMapper.resolveComponentPath(component.getPath())
        );
    }
}
