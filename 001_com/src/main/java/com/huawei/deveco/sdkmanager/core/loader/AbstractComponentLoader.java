/*
 * Shared base for component loaders: it validates parsed components, maps them to install folders
 * under an SDK root, swaps in fixed display names for the ETS and JS paths, and builds the
 * "path#apiVersion" key used to group components. Subclasses supply a provider id. The Progress
 * passed in is only used here to log why a component was rejected.
 */
package com.huawei.deveco.sdkmanager.core.loader;

import com.huawei.deveco.sdkmanager.core.constants.ComponentConstants;
import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

import java.nio.file.Path;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Abstract Component Loader
 */
public abstract class AbstractComponentLoader implements ComponentLoader {
    private static final String ETS_DISPLAY_NAME = "ArkTS";
    private static final String JS_DISPLAY_NAME = "JS";

    protected final Progress progress;

    public AbstractComponentLoader(Progress progress) {
        this.progress = progress;
    }

    /**
     * is valid components or not
     *
     * @param component Component
     * @return true for valid, false for invalid
     */
    protected final boolean isValidComponent(Component component) {
        // Checks run in a fixed order (path, version, display name, version format, API version),
        // and the first failure logs and returns false, so each later message can rely on the
        // earlier fields being non-empty.
        if (StringUtil.isEmpty(component.getPath())) {
            progress.debug("path is empty");
            return false;
        }

        if (StringUtil.isEmpty(component.getVersion())) {
            progress.debug("{} version is empty", component.getPath());
            return false;
        }

        if (StringUtil.isEmpty(component.getDisplayName())) {
            progress.debug("{}:{} displayName is empty", component.getPath(), component.getVersion());
            return false;
        }

        // matches() requires the whole version string to fit VERSION_PATTERN, not just a prefix of
        // it.
        Matcher matcher = ComponentConstants.VERSION_PATTERN.matcher(component.getVersion());
        if (!matcher.matches()) {
            progress.debug("Illegal component {}:{}", component.getDisplayName(), component.getVersion());
            return false;
        }

        // Zero is accepted; only a negative API version is rejected.
        if (component.getApiVersion() < 0) {
            progress.debug("{}:{} apiVersion should not be less than 0", component.getPath(), component.getVersion());
            return false;
        }

        return true;
    }

    protected Path getLocation(Component component, String sdkRoot) {
        return LocationMapper.getLocation(component, sdkRoot);
    }

    protected String convertDisplayName(Component component) {
        if (ComponentPath.ETS.value().equals(component.getPath())) {
            return ETS_DISPLAY_NAME;
        }
        if (ComponentPath.JS.value().equals(component.getPath())) {
            return JS_DISPLAY_NAME;
        }
        return component.getDisplayName();
    }

    /**
     * Joins path and API version with '#', so path "toolchains" with apiVersion 9 gives
     * "toolchains#9". ComponentManager builds its map keys in the same format.
     */
    protected String key(Component component) {
        return String.format(Locale.ENGLISH, "%s#%s", component.getPath(), component.getApiVersion());
    }

    /**
     * get loader id
     *
     * @return loader id
     */
    protected abstract String getProviderId();
}
