/*
 * Merges rendered template text into an existing JSON or JSON5 file. Both the file on disk and the
 * rendered text are parsed into JSON5 PSI objects. Source properties are then merged recursively
 * into the target object inside a write command. Keys missing from the target are copied over,
 * objects are merged key by key, and arrays are appended to, with some keys deduplicated by
 * "name". Other values are overwritten by the source, except in i18n resource files. The merged
 * target text is written back to disk only after the whole merge has succeeded.
 */
package com.huawei.deveco.projectmgmt.ohos.template.command.impl;

import com.huawei.deveco.projectmgmt.ohos.template.command.MergeFile;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateRenderException;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.util.DocumentUtil;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.IncorrectOperationException;

import java.io.File;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Merge Json and Json5 Files
 */
public class MergeJsonFile implements MergeFile {
    private static final Logger LOGGER = Logger.getInstance(MergeJsonFile.class);
    private static final String MERGE_FILE_JSON = ".json";
    private static final String MERGE_FILE_JSON5 = ".json5";

    // Merge Json specified labels must be anti-repetition
    private static final Set<String> ANTI_REPETITION_LABEL_SET =
            Set.of("string", "strings", "defPermissions", "reqPermissions",
                    "abilities", "js", "color", "float");
    /**
     * Exact file names for which a scalar or type-mismatched value already in the target is kept
     * instead of being replaced by the source value.
     */
    private static final Set<String> I18N_RESOURCE_FILE_NAME_SET =
            Set.of("string.json", "zh-CN.json", "en-US.json");

    /**
     * whether can merge this target file
     *
     * @param targetFile target file that will be merge or saved(if target file is not exist)
     * @return whether this target file can be merge
     */
    @Override
    public boolean canMergeFile(@NotNull File targetFile) {
        // A missing path or a directory is rejected before the suffix is checked.
        if (!targetFile.isFile()) {
            LOGGER.warn("targetFile is not exist " + targetFile.getName());
            return false;
        }
        String targetName = targetFile.getName();
        // Either suffix is accepted, so "module.json5" and "string.json" give true and
        // "layout.xml" gives false.
        return targetName.endsWith(MERGE_FILE_JSON5) || targetName.endsWith(MERGE_FILE_JSON);
    }

    /**
     * merge source text to target file
     *
     * @param targetFile target file that will be merge or saved(if target file is not exist)
     * @param sourceContent templates's render result content
     * @param project project that will be write to
     * @throws TemplateRenderException merge file error
     */
    @Override
    public void mergeFile(@NotNull File targetFile, @NotNull String sourceContent,
        @Nullable Project project) throws TemplateRenderException {
        // A null project falls back to the default project, which is then used both for parsing
        // and for the write command.
        Project renderProject = project == null ? ProjectManager.getInstance().getDefaultProject() : project;
        // Both sides are parsed under the target's file name, so the rendered source text is read
        // as the same file type as the target.
        JsonObject targetJsonObject = PsiJsonFileUtil.createPsiJson5Object(renderProject, targetFile.getName(),
                DocumentUtil.getDocumentString(targetFile.toPath()));
        JsonObject sourceJsonObject = PsiJsonFileUtil.createPsiJson5Object(renderProject, targetFile.getName(),
            sourceContent);
        // If either side fails to parse, the merge aborts before any PSI is changed or anything is
        // written.
        if (targetJsonObject == null || sourceJsonObject == null) {
            throw new TemplateRenderException("merge json5 file error");
        }
        // PSI elements may only be modified inside a write action, and the merge edits
        // targetJsonObject in place.
        WriteCommandAction.runWriteCommandAction(renderProject,
            (ThrowableComputable<Boolean, TemplateRenderException>) () -> {
                try {
                    doMergeJson(targetJsonObject, sourceJsonObject, targetFile, renderProject);
                } catch (IncorrectOperationException exception) {
                    // PSI edit failures are rethrown as the checked render exception, so the
                    // caller of mergeFile sees a single error type.
                    throw new TemplateRenderException("merge json5 file error " + exception.getMessage());
                }
                return true;
            });
        // The file is rewritten from the merged in-memory PSI text; until this line the disk file
        // is left as it was.
        FileUtils.writeTextToFile(targetFile, targetJsonObject.getText(), renderProject);
    }

    /**
     * Walks only the source object's direct properties and recurses when both sides hold an object
     * under the same key.
     */
    private void doMergeJson(JsonObject targetJson, JsonObject sourceJson, File targetFile, Project renderProject) {
        for (JsonProperty jsonProperty : sourceJson.getPropertyList()) {
            String sourceKey = jsonProperty.getName();
            JsonValue sourceJsonValue = jsonProperty.getValue();
            // A property with a key but no parsed value is skipped and leaves the target
            // unchanged.
            if (sourceJsonValue == null) {
                LOGGER.info("sourceJsonValue is null " + sourceKey);
                continue;
            }
            JsonValue targetJsonValue = PsiJsonFileUtil.getPsiJsonValue(targetJson, sourceKey);
            // A key absent from the target is copied over as the whole source property, value
            // included.
            if (targetJsonValue == null) {
                JsonPsiUtil.addProperty(targetJson, jsonProperty, false);
                continue;
            }

            // Only same-kind pairs are merged structurally; an array facing an object falls
            // through to the replace branch.
            if (targetJsonValue instanceof JsonArray && sourceJsonValue instanceof JsonArray) {
                mergeJsonArray((JsonArray) targetJsonValue, (JsonArray) sourceJsonValue, sourceKey, renderProject);
                LOGGER.info("merge JSON5 Array key " + sourceKey);
            } else if (targetJsonValue instanceof JsonObject && sourceJsonValue instanceof JsonObject) {
                doMergeJson((JsonObject) targetJsonValue, (JsonObject) sourceJsonValue, targetFile, renderProject);
                LOGGER.info("merge JSON5 Object key " + sourceKey);
            } else {
                // i18n resource file: do not need replace
                if (I18N_RESOURCE_FILE_NAME_SET.contains(targetFile.getName())) {
                    continue;
                }
                targetJsonValue.replace(sourceJsonValue);
            }
        }
    }

    private void mergeJsonArray(JsonArray targetJsonArray, JsonArray sourceJsonArray, String key, Project renderProject) {
        // For keys outside the label set, every source element is appended, so elements that are
        // already present can end up duplicated.
        if (!ANTI_REPETITION_LABEL_SET.contains(key)) {
            LOGGER.info("merge JSONArray key " + key);
            sourceJsonArray.getValueList().forEach(jsonValue -> PsiJsonFileUtil
                    .addJsonElementToJsonArray(targetJsonArray, jsonValue, ProjectManager.getInstance().getDefaultProject()));
            return;
        }
        // Collects the "name" strings of the target's object elements; elements that are not
        // objects contribute nothing.
        Set<String> targetNameSet = targetJsonArray.getValueList()
            .stream()
            .filter(jsonValue -> jsonValue instanceof JsonObject)
            .map(jsonValue -> (JsonObject) jsonValue)
            .map(jsonObject -> PsiJsonFileUtil.getPsiJsonString(jsonObject, "name"))
            .collect(Collectors.toSet());
        // For labelled keys, only object elements of the source are considered, and other source
        // elements are dropped.
        sourceJsonArray.getValueList()
            .stream()
            .filter(jsonValue -> jsonValue instanceof JsonObject)
            .map(jsonValue -> (JsonObject) jsonValue)
            .forEach(jsonObject -> {
                String name = PsiJsonFileUtil.getPsiJsonString(jsonObject, "name");
                // Target names {"app_name"} with source names "app_name" and "desc" add only
                // "desc". The set is not updated, so two new source elements sharing a name are
                // both added.
                if (StringUtil.isEmpty(name) || targetNameSet.contains(name)) {
                    return;
                }
                PsiJsonFileUtil.addJsonElementToJsonArray(targetJsonArray, jsonObject, renderProject);
            });
    }
}
