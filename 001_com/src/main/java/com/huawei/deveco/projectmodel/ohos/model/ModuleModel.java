/*
 * Read-only view of one module in a project model: its path, owning project, name, type, device
 * types, API type, permissions, resources, abilities and language. isHarLibrary separates library
 * modules from hap modules.
 */
package com.huawei.deveco.projectmodel.ohos.model;

import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;

import java.util.List;

/**
 * ModuleModel
 */
public interface ModuleModel {
    String getModulePath();

    ProjectModel getProjectModel();

    String getModuleName();

    String getModuleType();

    List<String> getDeviceTypeList();

    String getApiType();

    List<String> getReqPermissions();

    List<String> getDefPermissions();

    @Deprecated
    String getUiSyntax();

    String getDefaultResource();

    /**
     * hap返回false, har/sharedHar返回true
     *
     * @return true if module is har library
     */
    boolean isHarLibrary();

    Boolean getInstallationFree();

    List<OhosAbility> getAbilityList();

    String getLanguage();
}
