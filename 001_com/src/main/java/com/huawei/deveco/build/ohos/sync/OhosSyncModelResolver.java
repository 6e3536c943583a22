/*
 * Per-project service that turns the JSON text of a sync message into an OhosModuleModel and keeps
 * it for later reads. populateModuleModel looks up the project's target model, validates the JSON,
 * parses it and builds the module model from it plus the existing module list. getOhosModuleModel
 * returns whatever the last successful parse stored.
 */
package com.huawei.deveco.build.ohos.sync;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONValidator;
import com.huawei.deveco.build.ohos.model.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parse ohos module model.
 */
public class OhosSyncModelResolver {
    private static final Logger LOGGER = Logger.getInstance(OhosSyncModelResolver.class);

    @NotNull
    private final Project myProject;

    @Nullable
    private OhosModuleModel ohosModuleModel = null;

    public OhosSyncModelResolver(@NotNull Project project) {
        myProject = project;
    }

    /**
     * get instance.
     *
     * @param project Project
     * @return OhosSyncModelResolver instance bound to input project
     */
    public static OhosSyncModelResolver getInstance(@NotNull Project project) {
        // Resolves the instance registered as a project-level service, so callers for one project
        // share the same stored model.
        return project.getService(OhosSyncModelResolver.class);
    }

    /**
     * parse sync message and generate ohos module model
     *
     * @param syncInfoJson the json string containing sync message
     * @return true if module model generated successfully, otherwise false
     */
    public boolean populateModuleModel(@NotNull String syncInfoJson) {
        boolean isParseSucceed = false;
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(myProject);
        if (projectModel == null) {
            LOGGER.warn("Get projectModel failed!");
            return false;
        }
        // Multi-value support lets the validator accept text holding several JSON values in
        // sequence; invalid text is rejected before parsing and logged with its content.
        if (!JSONValidator.from(syncInfoJson).setSupportMultiValue(true).validate()) {
            LOGGER.warn("Sync info is invalid!" + syncInfoJson);
            return false;
        }
        List<ModuleModel> moduleModelList = projectModel.getModuleModelList();
        // parse json
        try {
            JSONObject syncObj = JSON.parseObject(syncInfoJson);
            ohosModuleModel = OhosModuleModel.create(syncObj, moduleModelList);
            isParseSucceed = true;
        } catch (JSONException e) {
            LOGGER.warn(e.toString());
        }
        return isParseSucceed;
    }

    @Nullable
    public OhosModuleModel getOhosModuleModel() {
        return ohosModuleModel;
    }

}
