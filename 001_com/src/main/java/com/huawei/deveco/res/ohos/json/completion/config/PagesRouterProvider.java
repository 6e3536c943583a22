/*
 * Suggests page paths such as "pages/index" while typing under a "pages" property, by scanning the
 * page source folder next to the config file. addCompletions finds the object that owns "pages"
 * and reads its "name", "type" and "mode" fields. getJsComponentDir picks the component folder,
 * isJsCard chooses between "js" with .hml files and "ets" with .ets files, and getTargetDir
 * resolves "<pageDir>/<component>/pages" beside the file. getCompletionElement then lists the
 * matching files, and any missing piece along this path yields no suggestions.
 */
package com.huawei.deveco.res.ohos.json.completion.config;

import com.huawei.deveco.res.ohos.utils.HosResourceUtil;
import com.huawei.deveco.res.ohos.utils.ProfileUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PagesRouterProvider extends CompletionProvider<CompletionParameters> {
    private static final String FD_PAGES = "pages";
    private static final String FORM = "form";
    private static final String SYNTAX = "syntax";
    private static final String TYPE = "type";

    @Override
    protected void addCompletions(@NotNull final CompletionParameters completionParameters,
                                  @NotNull final ProcessingContext processingContext,
                                  @NotNull final CompletionResultSet completionResultSet) {
        PsiElement psiElement = completionParameters.getPosition();

        if (FileExtensions.isInNodeOrOhModules(psiElement)) {
            return;
        }

        // ProfileUtils decides from the parameters whether page completion applies here; when it
        // refuses, nothing is added.
        if (!ProfileUtils.allowPagesCompletion(completionParameters)) {
            return;
        }

        // Four steps up from the leaf token (string literal, its array, the "pages" property, then
        // the owner) should reach the owning object; any other shape leaves jsObject null.
        JsonObject jsObject = Optional.ofNullable(psiElement.getParent())
            .map(PsiElement::getParent)
            .map(PsiElement::getParent)
            .map(PsiElement::getParent)
            .map(jsObj -> jsObj instanceof JsonObject ? (JsonObject) jsObj : null)
            .orElse(null);
        JsonObject modeObject = Optional.ofNullable(jsObject)
            .map(jsonObject -> jsonObject.findProperty("mode"))
            .map(JsonProperty::getValue)
            .map(value -> value instanceof JsonObject ? (JsonObject) value : null)
            .orElse(null);

        String modeSyntax = getJsonObjectProperty(modeObject, SYNTAX);
        String modeType = getJsonObjectProperty(modeObject, TYPE);
        String type = getJsonObjectProperty(jsObject, TYPE);
        boolean isForm = isForm(modeObject, modeType, type);
        String jsComponentDir = getJsComponentDir(isForm, jsObject);
        // A null folder means a form without a "name" or no matching ability, so nothing is
        // suggested.
        if (jsComponentDir == null) {
            return;
        }
        boolean isJsCard = isJsCard(jsObject, modeSyntax, modeType);
        String pageDir = isJsCard ? "js" : "ets";
        VirtualFile targetDir = getTargetDir(psiElement, jsComponentDir, pageDir);
        if (targetDir == null) {
            return;
        }
        getCompletionElement(completionResultSet, isJsCard, targetDir);
    }

    @Nullable
    private VirtualFile getTargetDir(PsiElement psiElement, String jsComponentDir, String pageDir) {
        // Resolves from the directory of the config file, e.g. "ets/X/pages" when pageDir is "ets"
        // and the component folder is "X"; any missing step returns null.
        return Optional.ofNullable(psiElement.getContainingFile())
                .map(PsiFile::getOriginalFile)
                .map(PsiFile::getParent)
                .map(psiDirectory -> psiDirectory.findSubdirectory(pageDir))
                .map(psiDirectory -> psiDirectory.findSubdirectory(jsComponentDir))
                .map(psiDirectory -> psiDirectory.findSubdirectory(FD_PAGES))
                .map(PsiDirectory::getVirtualFile)
                .orElse(null);
    }

    private boolean isForm(final JsonObject modeObject, final String modeType, final String type) {
        boolean isForm;
        // If a "mode" object exists, only its "type" decides, even when that field is absent; the
        // top-level "type" is read only when there is no "mode".
        if (modeObject != null) {
            isForm = FORM.equals(modeType);
        } else {
            isForm = FORM.equals(type);
        }
        return isForm;
    }

    private void getCompletionElement(
        @NotNull final CompletionResultSet completionResultSet,
        final boolean isJsCard,
        final VirtualFile targetDir) {
        // Walks the whole tree below the pages folder, so pages in subfolders are offered with
        // their relative folder path.
        List<VirtualFile> virtualFiles = VfsUtil.collectChildrenRecursively(targetDir);
        String fileExtension = isJsCard ? "hml" : "ets";
        for (VirtualFile virtualFile : virtualFiles) {
            if (!virtualFile.isDirectory()) {
                final String extension = virtualFile.getExtension();
                final String canonicalPath = virtualFile.getCanonicalPath();
                final String pathPrefix = targetDir.getCanonicalPath();
                if (canonicalPath != null && pathPrefix != null && fileExtension.equals(extension)) {
                    // Cuts the pages-folder prefix plus one separator, and the extension: with the
                    // prefix ".../pages" and the file ".../pages/sub/index.ets", pagePath is
                    // "sub/index" and the suggestion is "pages/sub/index".
                    String pagePath = StringUtils.substring(canonicalPath, pathPrefix.length() + 1,
                        canonicalPath.lastIndexOf("." + extension));
                    completionResultSet.addElement(LookupElementBuilder.create(FD_PAGES + '/' + pagePath));
                }
            }
        }
    }

    private String getJsComponentDir(final boolean isForm, final JsonObject jsObj) {
        String jsName = Optional.ofNullable(jsObj)
                .map(jsonObj -> jsonObj.findProperty("name"))
                .map(JsonProperty::getValue)
                .map(PsiElement::getText)
                .map(StringUtil::unquoteString)
                .orElse(null);
        // A form uses its own "name" directly as the folder, without consulting the abilities
        // list.
        if (isForm) {
            return jsName;
        }
        // Otherwise it climbs three levels from the owning object (array, property, enclosing
        // object) to find the "abilities" array; a missing step gives an empty list.
        List<JsonValue> valueList = Optional.ofNullable(jsObj)
                .map(PsiElement::getParent)
                .map(PsiElement::getParent)
                .map(PsiElement::getParent)
                .map(element -> element instanceof JsonObject ? (JsonObject) element : null)
                .map(jsonObject -> jsonObject.findProperty("abilities"))
                .map(JsonProperty::getValue)
                .map(jsonValue -> jsonValue instanceof JsonArray ? (JsonArray) jsonValue : null)
                .map(JsonArray::getValueList)
                .orElse(new ArrayList<>());
        for (JsonValue value : valueList) {
            String abilityName = HosResourceUtil.getPropertyValueText(value, "name");
            // The first ability whose "name" equals the owner's "name" supplies its "srcPath" as
            // the folder; with no match the result is null.
            if (jsName != null && jsName.equals(abilityName)) {
                return HosResourceUtil.getPropertyValueText(value, "srcPath");
            }
        }
        return null;
    }

    private boolean isJsCard(final JsonObject jsObj, final String modeSyntax, final String modeType) {
        JsonObject modeObject = Optional.ofNullable(jsObj)
                .map(jsonObject -> jsonObject.findProperty("mode"))
                .map(JsonProperty::getValue)
                .map(value -> value instanceof JsonObject ? (JsonObject) value : null)
                .orElse(null);
        // Without a "mode" object the entry counts as a JS card; only type "pageAbility" with
        // syntax "ets" selects the "ets" folder.
        if (modeObject == null) {
            return true;
        }
        if ("pageAbility".equals(modeType) && "ets".equals(modeSyntax)) {
            return false;
        }
        return true;
    }

    private String getJsonObjectProperty(final JsonObject modeObject, final String propName) {
        // Only string literal values are returned, unquoted; a missing object or property, or a
        // non-string value, gives null.
        return Optional.ofNullable(modeObject)
                .map(jsonObject -> jsonObject.findProperty(propName))
                .map(JsonProperty::getValue)
                .map(value -> value instanceof JsonStringLiteral ? (JsonStringLiteral) value : null)
                .map(PsiElement::getText)
                .map(StringUtil::unquoteString)
                .orElse(null);
    }
}
