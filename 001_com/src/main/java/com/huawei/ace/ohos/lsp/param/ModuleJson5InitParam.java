/*
 * Builds the JsComponent set for a module described by module.json5. The whole module is added
 * first, typed by the inherited UI-syntax lookup. Then every extension ability of type "form" has
 * its metadata resource profiles read as JSON, and each object in a profile's "forms" array
 * becomes a form entry. The "uiSyntax" field picks the branch: empty or "hml" gives a JS form
 * directory resolved from the first two src segments, and "arkts" gives an ArkTS form path, kept
 * only for SDK 9 or later in stage mode. Unreadable profiles, missing src values and unknown
 * syntaxes are logged and skipped.
 */
package com.huawei.ace.ohos.lsp.param;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ace.lsp.imp.JsComponent;
import com.huawei.ace.utils.LogThreshold;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbilityMetaData;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ModuleJson5InitParam extends BaseInitParam {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(ModuleJson5InitParam.class));
    private static final int FIRST_INDEX = 0;
    private static final int SECOND_INDEX = 1;
    private static final String EXTENSION_ABILITIES_TYPE_FORM = "form";
    private static final String JS_FORM_UI_SYNTAX_HML = "hml";
    private static final String ARKTS_FORM_UI_SYNTAX = "arkts";
    private static final String FORM_UI_SYNTAX_KEY = "uiSyntax";
    /**
     * A JS form src needs at least two path segments, since the form directory is built from
     * exactly the first two.
     */
    private static final int JS_FORM_PATH_MIN_LENGTH = 2;

    public ModuleJson5InitParam(OhosModuleModel module) {
        super(module);
    }

    /**
     * The module entry is always added, even when it has forms, so the set holds one module entry
     * plus one entry per accepted form.
     */
    @Override
    Set<JsComponent> getInitParam() {
        Set<JsComponent> jsComponentSet = new HashSet<>();
        // 1 arkTs module
        // 2 js module
        // 3 mix js and arKts module
        String componentType = getComponentTypeFromUiSyntax();
        addJsComponentOfModule(jsComponentSet, moduleModel.getModulePath(), componentType);
        // 4 form
        addFormsConfig(jsComponentSet);
        return jsComponentSet;
    }

    /**
     * Only extension abilities whose type equals "form" are considered; each one's metadata list
     * is processed on its own.
     */
    private void addFormsConfig(Set<JsComponent> formSet) {
        moduleModel.getExtensionAbilityList()
            .stream()
            .filter(ohosAbility -> {
                return StringUtil.equals(EXTENSION_ABILITIES_TYPE_FORM, ohosAbility.getType());
            })
            .map(OhosAbility::getMetaDataList)
            .forEach(metaData -> addResourceFromMetaData(metaData, formSet));
    }

    /**
     * A null metadata list adds nothing, and metadata without a resource path is skipped with a
     * warning.
     */
    private void addResourceFromMetaData(List<OhosAbilityMetaData> metaDataList, Set<JsComponent> formSet) {
        if (metaDataList == null) {
            return;
        }
        for (OhosAbilityMetaData ohosAbilityMetaData : metaDataList) {
            String metaDataName = ohosAbilityMetaData.getName();
            Path profile = ohosAbilityMetaData.getResourcePath();
            if (profile == null) {
                LOG.warn(String.format(Locale.ROOT, "The source path of meta data %s is null.", metaDataName));
                continue;
            }
            addProfileForms(profile, formSet);
        }
    }

    private void addProfileForms(@NotNull Path path, Set<JsComponent> formSet) {
        // The profile is located through the IDE's local file system; a path it cannot find ends
        // processing of this profile.
        final VirtualFile fileByNioFile = LocalFileSystem.getInstance().findFileByNioFile(path);
        if (fileByNioFile == null) {
            LOG.warn(String.format(Locale.ROOT, "The path %s is not exist.", path));
            return;
        }
        JSONArray formJsonArray = null;
        try {
            String text = VfsUtil.loadText(fileByNioFile);
            // A profile without a "forms" key, or with text that parses to null, leaves the array
            // null so nothing is added.
            formJsonArray = Optional.of(text)
                .map(JSON::parseObject)
                .filter(jsonObject -> jsonObject.containsKey("forms"))
                .map(jsonObject -> jsonObject.getJSONArray("forms"))
                .orElse(null);
        } catch (JSONException exception) {
            // Parse and read failures are logged, and the null array below then stops processing
            // of this profile.
            LOG.error(String.format(Locale.ROOT, "json parse fail:%s", exception.getLocalizedMessage()));
        } catch (IOException ex) {
            LOG.error(String.format(Locale.ROOT, "load content for form config fail:%s", ex.getLocalizedMessage()));
        }
        if (formJsonArray == null) {
            LOG.warn("The formJsonArray is null.");
            return;
        }
        // Entries in the array that are not JSON objects are dropped.
        formJsonArray.stream()
            .filter(obj -> obj instanceof JSONObject)
            .map(obj -> (JSONObject) obj)
            .forEach(jsonObject -> addSingleForm(jsonObject, formSet));
    }

    /**
     * A form needs a non-empty src; uiSyntax then picks the JS or ArkTS branch.
     */
    private void addSingleForm(JSONObject jsonObject, Set<JsComponent> formSet) {
        // src has not found
        if (!jsonObject.containsKey("src")) {
            LOG.warn("the from json object has not src attr.");
            return;
        }
        String srcName = jsonObject.getString("src");
        if (StringUtil.isEmpty(srcName)) {
            LOG.warn("the form's src is empty.");
            return;
        }
        // only js and arkts are supported
        String uiSyntaxInForm = jsonObject.getString(FORM_UI_SYNTAX_KEY);
        LOG.info(
            String.format(Locale.ROOT, "The from name is:%s and uiSyntaxInForm is:%s", jsonObject.getString("name"),
                uiSyntaxInForm));
        // A missing uiSyntax counts as a JS form, the same as an explicit "hml".
        if (StringUtil.isEmpty(uiSyntaxInForm) || StringUtil.equals(uiSyntaxInForm, JS_FORM_UI_SYNTAX_HML)) {
            // js Form
            addJsForm(formSet, srcName);
            return;
        }
        if (StringUtil.equals(uiSyntaxInForm, ARKTS_FORM_UI_SYNTAX)) {
            addArkTSForm(formSet, srcName);
            return;
        }
        // Any other uiSyntax value, such as an unrecognised string, adds no entry.
        LOG.warn(String.format(Locale.ROOT, "unknown form type:%s, do nothing.", uiSyntaxInForm));
    }

    /**
     * For example src "./js/widget/pages/index/index" normalises to js/widget/..., whose first two
     * segments give <module>/src/main/js/widget, and that directory is added as a form.
     */
    private void addJsForm(Set<JsComponent> formSet, String srcName) {
        Path srcPath = Paths.get(srcName).normalize();
        int nameCount = srcPath.getNameCount();
        if (nameCount < JS_FORM_PATH_MIN_LENGTH) {
            LOG.warn(String.format(Locale.ROOT, "the src:%s name count less than 2", srcName));
            return;
        }
        Path firstPath = srcPath.getName(FIRST_INDEX);
        Path secPath = srcPath.getName(SECOND_INDEX);
        Path formDirPath = Paths.get(moduleModel.getModulePath(), "src", "main", firstPath.toString(),
            secPath.toString());
        File formDirFile = formDirPath.toFile();
        // The resolved directory must exist and be a directory; otherwise the form is dropped.
        if (!formDirFile.exists() || !formDirFile.isDirectory()) {
            LOG.warn("the formDirFile is not exist or directory");
            return;
        }
        // Canonicalisation failure yields an empty path that is still passed on with type "form".
        String filePath = getFilePath(formDirPath.toFile());
        addJsComponentOfModule(formSet, filePath, "form");
    }

    private void addArkTSForm(Set<JsComponent> formSet, String srcName) {
        // ArkTS forms are only used from SDK version 9 in the stage model
        int sdkVersion = moduleModel.getProjectModel().getCompileSdkVersion();
        String apiType = moduleModel.getApiType();
        // For example, SDK version 8, or an apiType other than "stageMode", discards the form with
        // a warning.
        if (sdkVersion < 9 || !StringUtil.equals(apiType, "stageMode")) {
            LOG.warn(String.format(Locale.ROOT, "Discard %s,due to sdk version:%d,apiType:%s ", srcName, sdkVersion,
                apiType));
            return;
        }
        // Unlike JS forms, the whole src value is appended to src/main rather than only its first
        // two segments.
        Path arkTsFormDirPath = Paths.get(moduleModel.getModulePath(), "src", "main", srcName);
        VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByNioPath(arkTsFormDirPath);
        if (virtualFile == null) {
            LOG.warn(String.format(Locale.ROOT, "The arkTS form:%s is not exist", srcName));
            return;
        }
        // Uses the virtual file's canonical path, and the entry is typed "arktsForm" rather than
        // "form".
        String filePath = virtualFile.getCanonicalPath();
        addJsComponentOfModule(formSet, filePath, "arktsForm");
    }

    /**
     * Returns an empty string instead of propagating an IOException from canonicalisation.
     */
    private String getFilePath(File srcFile) {
        try {
            return srcFile.getCanonicalPath();
        } catch (IOException e) {
            return "";
        }
    }
}
