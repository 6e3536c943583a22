/*
 * Decides whether form configurations use ArkTS syntax by reading their JSON config files through
 * the IntelliJ PSI. Module-level checks walk the module's extension abilities and keep those of
 * type "form". They follow each metadata resource path to a JSON file and scan its top-level
 * "forms" array for objects whose "uiSyntax" is "arkts". The file-level check also resolves each
 * ArkTS form's "src" against the module main path and compares canonical paths with the given
 * file. Every method is static, and the only shared state is the logger.
 */
package com.huawei.deveco.res.ohos.utils;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbilityMetaData;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * class for Form utility.
 */
public class FormUtil {
    private static final Logger LOGGER = LogLabelUtil.getLogger(FormUtil.class);

    /**
     * Compared with FileType.getName(), so ArkTS sources are recognised by file type name rather
     * than by extension.
     */
    private static final String ETS_FILE_TYPE_NAME = "ExtendTypeScript";


    /**
     * return whether the form owning the src element uses ArkTS syntax
     *
     * @param formSrcElement form src dom element
     * @return boolean true if the form uiSyntax is arkts else false
     */

    public static boolean isArkTsForm(@NotNull PsiElement formSrcElement) {
        // The nearest enclosing JSON object is the form entry that holds this src; its "uiSyntax"
        // sibling decides the answer, and a missing uiSyntax gives null, which never equals
        // "arkts".
        JsonObject objectElement = PsiTreeUtil.getParentOfType(formSrcElement, JsonObject.class);
        if (objectElement == null) {
            LOGGER.warn("the src element parent element is null");
            return false;
        }
        String formType = getUiSyntaxValue(objectElement);
        return StringUtil.equals(formType, "arkts");
    }

    /**
     * return whether the module contains an ArkTS form
     *
     * @param ohosModuleModel OhosModuleModel object
     * @return boolean true if the form config is arkts else false.
     */
    public static boolean isContainsArkTsForm(@NotNull OhosModuleModel ohosModuleModel) {
        // A null ability list means the module has no forms at all, so the answer is false.
        List<OhosAbility> abilities = ohosModuleModel.getExtensionAbilityList();
        if (abilities == null) {
            return false;
        }
        Project project = ohosModuleModel.getProjectModel().getProject();
        for (OhosAbility ohosAbility : abilities) {
            String type = ohosAbility.getType();
            // Only abilities whose type is exactly "form" carry form metadata worth scanning; the
            // match is case-sensitive.
            if (!StringUtil.equals(type, "form")) {
                continue;
            }
            List<OhosAbilityMetaData> ohosAbilityMetaDataList = ohosAbility.getMetaDataList();
            if (ohosAbilityMetaDataList == null) {
                continue;
            }
            for (OhosAbilityMetaData ohosAbilityMetaData : ohosAbilityMetaDataList) {
                Path path = ohosAbilityMetaData.getResourcePath();
                // Returns at the first metadata file holding an ArkTS form, so the remaining
                // abilities are not read.
                if (isContainsArkTsFrom(path, project)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * return the relative form page path starting from "ets/" or "js/".
     *
     * @param newName for fileName rename
     * @return new Name for fileName rename
     */
    @NotNull
    public static String getNewNameForFormSrcRename(@NotNull String newName) {
        // Stays empty when neither marker occurs, so such input becomes just "./".
        String formPageString = "";
        if (newName.contains("ets/")) {
            formPageString = StringUtils.substring(newName, newName.indexOf("ets/"));
        }
        // Runs after the ets check, so when both markers occur the js one wins: "a/ets/js/x" gives
        // "./js/x" because indexOf takes the first "js/".
        if (newName.contains("js/")) {
            formPageString = StringUtils.substring(newName, newName.indexOf("js/"));
        }
        // Example: "entry/src/main/ets/widget/pages/index.ets" yields
        // "./ets/widget/pages/index.ets".
        formPageString = "./" + formPageString;
        return formPageString;
    }

    /**
     * A null path yields false; entries in "forms" that are not JSON objects count as non-ArkTS.
     */
    private static boolean isContainsArkTsFrom(@Nullable Path path, @NotNull Project project) {
        if (path == null) {
            LOGGER.warn("Resource path is null");
            return false;
        }

        List<JsonValue> formList = getFormList(path, project);

        return formList.stream().anyMatch(jsonValue -> {
            if (jsonValue instanceof JsonObject) {
                String formType = getUiSyntaxValue((JsonObject) jsonValue);
                return StringUtil.equals(formType, "arkts");
            }
            return false;
        });
    }

    /**
     * return whether file is ArkTs form.
     *
     * @param file current file
     * @return true if file is arkts form,else false
     */
    public static boolean isArkTSFormFile(@NotNull PsiFile file) {
        // The file type test runs first, so non-ArkTS files skip the module lookup entirely.
        if (!isArkTSFile(file)) {
            return false;
        }

        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(file);
        // A null module model fails instanceof, so files outside any OHOS module give false.
        return moduleModel instanceof OhosModuleModel
            && isArkTSFormFile((OhosModuleModel) moduleModel, file.getVirtualFile());
    }

    private static boolean isArkTSFile(@NotNull PsiFile file) {
        return Optional.of(file.getFileType())
            .map(FileType::getName)
            .filter(ETS_FILE_TYPE_NAME::equals)
            .isPresent();
    }

    private static boolean isArkTSFormFile(@NotNull OhosModuleModel ohosModuleModel, @NotNull VirtualFile virtualFile) {
        List<OhosAbility> abilities = ohosModuleModel.getExtensionAbilityList();
        if (abilities == null) {
            LOGGER.warn("abilities is null");
            return false;
        }
        Project project = ohosModuleModel.getProjectModel().getProject();
        for (OhosAbility ohosAbility : abilities) {
            String type = ohosAbility.getType();
            if (!StringUtil.equals(type, "form")) {
                continue;
            }

            // A null metadata list is treated as empty, so that ability simply contributes no
            // match.
            boolean anyMatch = Optional.ofNullable(ohosAbility.getMetaDataList())
                .orElse(Collections.emptyList())
                .stream()
                .anyMatch(metaData -> isInFormList(metaData.getResourcePath(), project, ohosModuleModel, virtualFile));
            if (anyMatch) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for an ArkTS form entry with a non-empty "src" that resolves to the same
     * file as virtualFile.
     */
    private static boolean isInFormList(
        @Nullable Path path,
        @NotNull Project project,
        @NotNull OhosModuleModel ohosModuleModel,
        @NotNull VirtualFile virtualFile) {
        if (path == null) {
            LOGGER.warn("Resource Path is null");
            return false;
        }
        List<JsonValue> formList = getFormList(path, project);
        return formList.stream()
            .anyMatch(jsonValue -> {
                if (jsonValue instanceof JsonObject) {
                    String formType = getUiSyntaxValue((JsonObject) jsonValue);
                    // Non-ArkTS entries are rejected before any path resolution is attempted.
                    if (!StringUtil.equals(formType, "arkts")) {
                        return false;
                    }
                    String src = getSrcValue((JsonObject) jsonValue);
                    if (StringUtil.isEmpty(src)) {
                        LOGGER.warn("src is empty");
                        return false;
                    }
                    // The src value is resolved by FileExtensions.getFileWithPaths against the
                    // module main path from ModulePathUtil.
                    VirtualFile file =
                        FileExtensions.getFileWithPaths(ModulePathUtil.getMainPath(ohosModuleModel), src);
                    if (file == null) {
                        LOGGER.warn("file not found");
                        return false;
                    }
                    return isSameFile(file, virtualFile);
                } else {
                    LOGGER.warn("Json object get fail");
                    return false;
                }
            });
    }

    /**
     * Files are matched by canonical path, so two VirtualFile objects for the same location still
     * compare equal.
     */
    private static boolean isSameFile(@Nullable VirtualFile file1, @Nullable VirtualFile file2) {
        if (file1 == null || file2 == null) {
            return false;
        }
        String path1 = file1.getCanonicalPath();
        String path2 = file2.getCanonicalPath();

        // An empty or null first path gives false, so two files that both lack a canonical path
        // never count as the same.
        return StringUtil.isNotEmpty(path1) && path1.equals(path2);
    }

    @Nullable
    private static String getUiSyntaxValue(JsonObject objectElement) {
        // Null when the key is absent; callers compare with StringUtil.equals, which treats null
        // as not "arkts".
        return getJsonObjectStringValue(objectElement, "uiSyntax");
    }

    @Nullable
    private static String getSrcValue(JsonObject objectElement) {
        return getJsonObjectStringValue(objectElement, "src");
    }

    @Nullable
    private static String getJsonObjectStringValue(@NotNull JsonObject objectElement, @NotNull String key) {
        JsonProperty property = objectElement.findProperty(key);
        if (property == null) {
            return null;
        }
        JsonValue value = property.getValue();
        if (value == null) {
            return null;
        }
        // getText returns the raw JSON source, including quotes, so unquoteString strips them:
        // "\"arkts\"" becomes "arkts". A non-string value such as 5 comes back as its literal text
        // "5".
        return StringUtil.unquoteString(value.getText());
    }

    @NotNull
    private static List<JsonValue> getFormList(@NotNull Path path, @NotNull Project project) {
        // The file is read again through the VFS and PSI on every call, so edits in open editors
        // are seen without a separate cache.
        VirtualFile fileByNioFile = LocalFileSystem.getInstance().findFileByNioFile(path);
        if (fileByNioFile == null) {
            return Collections.emptyList();
        }
        PsiFile file = PsiManager.getInstance(project).findFile(fileByNioFile);
        // Each missing link in the chain returns an empty list: a file absent from the VFS, a
        // non-JSON file, a non-object top level, no "forms" key, or a non-array value. Callers
        // therefore see "no forms" instead of an error.
        if (!(file instanceof JsonFile)) {
            return Collections.emptyList();
        }
        JsonValue topLevelValue = ((JsonFile) file).getTopLevelValue();
        if (!(topLevelValue instanceof JsonObject)) {
            return Collections.emptyList();
        }
        JsonProperty jsonProperty = ((JsonObject) topLevelValue).findProperty("forms");
        if (jsonProperty == null) {
            return Collections.emptyList();
        }
        JsonValue jsonValue = jsonProperty.getValue();
        if (!(jsonValue instanceof JsonArray)) {
            return Collections.emptyList();
        }

        // The array's elements are returned as they are, so callers must check that each one is a
        // JsonObject.
        return ((JsonArray) jsonValue).getValueList();
    }
}
