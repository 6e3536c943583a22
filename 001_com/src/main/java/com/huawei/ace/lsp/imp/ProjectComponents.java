/*
 * Holds the project configuration that LspModuleConfiguration turns into JSON for the language
 * server. Gson writes each non-transient instance field under its own name, so the JSON keys are
 * modules, clientType, projectType, enableSortingByRecentlyUsed and rootUri, and unset object
 * fields are dropped.
 */
package com.huawei.ace.lsp.imp;

import java.util.Set;

/**
 * Project configuration sent to the language server.
 *
 */
public class ProjectComponents {
    /**
     * These constants are marked transient because the converter's
     * excludeFieldsWithModifiers(TRANSIENT) replaces Gson's default exclusion of static fields;
     * without it, each constant would be written into the JSON.
     */
    @SuppressWarnings("CheckStyle")
    public static final transient String CLIENT_PLATFORM_TAG = "clientType";
    @SuppressWarnings("CheckStyle")
    public static final transient String PROJECT_TYPE_TAG = "projectType";
    @SuppressWarnings("CheckStyle")
    public static final transient String PROJECT_TYPE_OHOS = "OHOS";
    @SuppressWarnings("CheckStyle")
    public static final transient String PROJECT_TYPE_HOS = "HOS";

    @SuppressWarnings("CheckStyle")
    public static final transient String MODULES_TAG = "modules";
    @SuppressWarnings("CheckStyle")
    public static final transient String LOGGER_PATH_TAG = "loggerPath";
    @SuppressWarnings("CheckStyle")
    public static final transient String LSP_PATH_TAG = "lspServerWorkspacePath";
    @SuppressWarnings("CheckStyle")
    public static final transient String CLIENT_PLATFORM = "intellij";
    @SuppressWarnings("CheckStyle")
    public static final transient String LOG_LEVEL = "INFO";

    /**
     * Stays null until setModules is called, and callers must allow for that.
     */
    private Set<JsComponent> modules;

    private String clientType;
    private String projectType;

    /**
     * A primitive, so it is false when never set and is always present in the JSON.
     */
    private boolean enableSortingByRecentlyUsed;

    private String rootUri;

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public Set<JsComponent> getModules() {
        return modules;
    }

    /**
     * A null set counts as zero, so the size can be logged before any modules are set.
     */
    public int getModuleSize() {
        if (modules == null) {
            return 0;
        }
        return modules.size();
    }

    public void setModules(Set<JsComponent> modules) {
        this.modules = modules;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public boolean isEnableSortingByRecentlyUsed() {
        return enableSortingByRecentlyUsed;
    }

    public void setEnableSortingByRecentlyUsed(boolean enableSortingByRecentlyUsed) {
        this.enableSortingByRecentlyUsed = enableSortingByRecentlyUsed;
    }

    public String getRootUri() {
        return rootUri;
    }

    public void setRootUri(String rootUri) {
        this.rootUri = rootUri;
    }
}
