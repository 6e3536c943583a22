/*
 * Merges a rendered template into an existing config.json. canMergeFile accepts only an existing
 * regular file named config.json, and only while ProjectUtil.isAddOnPluginSupport() holds.
 * mergeFile parses the source and offers it to each handler registered on the mergeLegacyJsonField
 * extension point. The first handler whose canProcessJson accepts the source merges its field into
 * the parsed target, which is then written back pretty-printed. If no handler accepts, the
 * inherited MergeJsonFile merge runs instead.
 */
package com.huawei.deveco.projectmgmt.hos.template.command.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.huawei.deveco.projectmgmt.hos.template.command.MergeLegacyJsonField;
import com.huawei.deveco.projectmgmt.ohos.template.command.impl.MergeJsonFile;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateRenderException;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.util.DocumentUtil;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MergeLegacyConfigJson extends MergeJsonFile {
    private static final Logger LOGGER = Logger.getInstance(MergeLegacyConfigJson.class);
    public static final String CONFIG_JSON = "config.json";
    /**
     * The handler list is fetched on every mergeFile call, and its order decides which handler
     * wins when a source carries several legacy keys, since only the first match runs.
     */
    private static final ExtensionPointName<MergeLegacyJsonField> MERGE_FIELD_EP_LIST = ExtensionPointName
        .create("com.huawei.mergeLegacyJsonField");

    @Override
    public boolean canMergeFile(@NotNull File targetFile) {
        if (!targetFile.isFile()) {
            LOGGER.warn("targetFile is not exist " + targetFile.getName());
            return false;
        }

        final String targetName = targetFile.getName();

        return targetName.equals(CONFIG_JSON) && ProjectUtil.isAddOnPluginSupport();
    }

    @Override
    public void mergeFile(@NotNull File targetFile, @NotNull String sourceContent, @Nullable Project project)
        throws TemplateRenderException {
        try {
            JSONObject sourceJsonObj = JSON.parseObject(sourceContent);

            // The first legacy field handler accepting the source does the merge; otherwise plain JSON merge.
            for (MergeLegacyJsonField legacyJsonField : MERGE_FIELD_EP_LIST.getExtensionList()) {
                if (legacyJsonField.canProcessJson(sourceJsonObj)) {
                    // The target is read and parsed only after a handler accepts, so the
                    // plain-merge path leaves all reading to the superclass.
                    String targetFileStr = DocumentUtil.getDocumentString(targetFile.toPath());
                    JSONObject targetJsonObj = JSON.parseObject(targetFileStr);
                    legacyJsonField.mergeLegacyJsonField(targetJsonObj, sourceJsonObj);
                    FileUtils.writeTextToFile(targetFile, JSON.toJSONString(targetJsonObj,
                        SerializerFeature.PrettyFormat),
                        project == null ? ProjectManager.getInstance().getDefaultProject() : project);
                    return;
                }
            }

            super.mergeFile(targetFile, sourceContent, project);
        } catch (JSONException exception) {
            throw new TemplateRenderException(exception);
        }
    }
}
