/*
 * Intention action that registers an hml or ets page in the module's config JSON. isAvailable must
 * run first. It stores the file, whether it is hml (the JS case), the card name and page reference
 * taken from its path, and the ability name. It offers the fix only when the caret is at the
 * file's start and the page is not yet listed. getText then chooses between creating a js
 * component and adding a page, and keeps that choice in canRegisterJsComponent, which invoke reads
 * when editing the config JSON; all of this is instance state shared across those calls.
 */
package com.huawei.ace.ohos.json;

import com.huawei.ace.json.AceCommonJsonPsiUtils;
import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.ohos.json.reference.JsonReferenceUtils;
import com.huawei.ace.psi.HmlFile;
import com.huawei.ace.utils.FileUtils;
import com.huawei.ace.utils.LogThreshold;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.IncorrectOperationException;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AddHmlOrEtsFileFix implements IntentionAction {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(AddHmlOrEtsFileFix.class));
    /**
     * Arguments are an opening text, the page reference, the component name and a closing text;
     * "[{" and "}]" build a whole js array, empty strings a single component object.
     */
    private static final String JS_PROJECT_FORMAT = "%s" +
            "\"pages\": [\"%s\"]," +
            "\"name\": \"%s\"," +
            "\"window\": {\"designWidth\": 720,\"autoDesignWidth\": true}" +
            "%s";
    /**
     * Same four arguments as JS_PROJECT_FORMAT, plus a mode entry with ets syntax and pageAbility
     * type, and autoDesignWidth set to false.
     */
    private static final String ETS_PROJECT_FORMAT = "%s" +
            "\"mode\": {\"syntax\": \"ets\",\"type\": \"pageAbility\"}," +
            "\"pages\": [\"%s\"]," +
            "\"name\": \"%s\"," +
            "\"window\": {\"designWidth\": 720,\"autoDesignWidth\": false}" +
            "%s";
    /**
     * True for hml files and false for ets; it selects the js or ets directory and the template.
     */
    private boolean isJsCondition;
    /**
     * Filled by setRefTextAndCardName; an empty cardName makes isAvailable fail and getText return
     * empty text.
     */
    private String cardName = "";
    private String myRefText = "";

    private PsiFile myHmlOrEtsFile;
    /**
     * Written by getTips while getText runs and read by registerConfigJson, so what invoke does
     * depends on getText having run for the same state.
     */
    private boolean canRegisterJsComponent;
    private String abilityName = "";
    private String jsName = "";
    /**
     * True when an ability's srcPath equals cardName; jsName then becomes that ability's name
     * instead of the card name.
     */
    private boolean isAbility;

    @IntentionName
    @NotNull
    public String getText() {
        return calculateText();
    }

    /**
     * Empty when isAvailable stored no file or no card name; the ability branch looks for an
     * existing js component by ability name, the other branch for a config JSON reference to the
     * card folder.
     */
    private String calculateText() {
        if (myHmlOrEtsFile == null) {
            return "";
        }
        if (StringUtil.isEmpty(cardName)) {
            return "";
        }
        return isAbility ? getEtsConditionTips() : getJsConditionTips();
    }

    private String getEtsConditionTips() {
        final JsonObject jsComponent = getJsonObject()
                .map(jsonObject -> AceOhosJsonPsiUtils.getJsComponent(jsonObject, abilityName))
                .orElse(null);
        return getTips(jsComponent);
    }

    /**
     * Root object of the stored file's config JSON, taken as the first child cast to an object;
     * empty if any step gives null.
     */
    private Optional<JsonObject> getJsonObject() {
        return Optional.ofNullable(myHmlOrEtsFile)
                .map(file -> AceOhosJsonPathUtils.getInstance().getConfigJsonPsiFile(file))
                .map(PsiElement::getFirstChild)
                .map(AceCommonJsonPsiUtils::asJsonObject);
    }

    private String getJsConditionTips() {
        final PsiReference ref = getCardDirReference();
        return getTips(ref);
    }

    /**
     * A null argument means nothing is registered yet, so a new js component is offered; any
     * non-null value means the component exists and only the page is added.
     */
    private String getTips(final Object object) {
        if (object == null) {
            canRegisterJsComponent = true;
            return "register js component";
        }
        canRegisterJsComponent = false;
        return "register page";
    }

    @Nullable
    private PsiReference getCardDirReference() {
        try {
            final String jsOrEtsPath = isJsCondition ?
                    AceOhosJsonPathUtils.getInstance().getJsPath(myHmlOrEtsFile) :
                    AceOhosJsonPathUtils.getInstance().getEtsPath(myHmlOrEtsFile);
            // Joins the js or ets path with cardName, searches references to that directory inside
            // the config JSON file only, and keeps the first one whose PSI parent is a property
            // named "name".
            return Optional.ofNullable(Paths.get(jsOrEtsPath, cardName).normalize().toString())
                    .map(path -> LocalFileSystem.getInstance().findFileByPath(path))
                    .map(vf -> myHmlOrEtsFile.getManager().findDirectory(vf))
                    .map(psiDirectory -> ReferencesSearch.search(psiDirectory,
                            GlobalSearchScope.fileScope(
                                    psiDirectory.getProject(),
                                    AceOhosJsonPathUtils.getInstance().getConfigJsonFile(myHmlOrEtsFile)
                            ), false))
                    .map(query -> ProgressManager.getInstance().runProcess(query::findAll, new EmptyProgressIndicator()))
                    .stream()
                    .flatMap(Collection::stream)
                    .filter(Objects::nonNull)
                    .filter(ref -> {
                        final PsiElement parent = ref.getElement().getParent();
                        return parent instanceof JsonProperty && ((JsonProperty) parent).getName().equals("name");
                    })
                    .findFirst()
                    .orElse(null);
        } catch (ProcessCanceledException exception) {
            // The cancellation is logged and rethrown so the platform still sees it.
            LOG.warn("GetCardDirReference query findAll process canceled");
            throw exception;
        }
    }

    @NotNull
    @IntentionFamilyName
    public String getFamilyName() {
        return "Register config json setting";
    }

    /**
     * Offered for hml or ets files outside the modules directory that lie in a card folder under the js or ets
     * directory and are not yet listed in the pages of the matching component in config.json, while the caret is
     * at the start of the file.
     */
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
        // In an OHOS project the fix is offered only in FA mode; other projects skip this check.
        if (ProjectUtils.isOhosProject(project) && !JsonReferenceUtils.isFaMode(psiFile)) {
            return false;
        }
        if (!(psiFile instanceof HmlFile || AcePsiFileUtil.isEtsFile(psiFile)) || FileUtils.isInModules(psiFile)) {
            return false;
        }
        // Fields assigned from here on stay on the instance even when a later check returns false.
        isJsCondition = psiFile instanceof HmlFile;
        final PsiDirectory directory = isJsCondition ?
                AceOhosJsonPathUtils.getInstance().getJsPsiDirectory(psiFile) :
                AceOhosJsonPathUtils.getInstance().getEtsPsiDirectory(psiFile);
        if (directory == null) {
            return false;
        }
        myHmlOrEtsFile = psiFile;
        setRefTextAndCardName(myHmlOrEtsFile, directory);
        if (StringUtil.isEmpty(myRefText) || StringUtil.isEmpty(cardName)) {
            return false;
        }
        // Both lookups pass cardName as the srcPath value, so an ability matches when its srcPath
        // equals the card folder name.
        abilityName = AceOhosJsonPsiUtils.getInstance().getAbilitiesNamePropertyValue(myHmlOrEtsFile, cardName);
        isAbility = AceOhosJsonPsiUtils.getInstance().isAbility(myHmlOrEtsFile, cardName);
        // A matched ability without a name leaves no component name to register under, so the fix
        // is withheld.
        if (isAbility && StringUtil.isEmpty(abilityName)) {
            return false;
        }
        jsName = getJsName();
        // Range of the file's first grandchild node; without such a node it falls back to an empty
        // range at offset 0.
        final TextRange rangeInElement = Optional.ofNullable(psiFile.getNode())
                .map(ASTNode::getFirstChildNode)
                .map(ASTNode::getFirstChildNode)
                .map(ASTNode::getTextRange)
                .orElse(new TextRange(0, 0));
        final int offset = editor.getCaretModel().getOffset();
        return rangeInElement.contains(offset) &&
                isChildOfCard(psiFile, directory) &&
                !hasReferenceInConfigJson();
    }

    /**
     * If the file has no virtual file, lies outside the directory, or sits directly in it (no
     * slash), both fields keep whatever an earlier call left.
     */
    private void setRefTextAndCardName(@NotNull PsiFile psiFile, @NotNull PsiDirectory jsOrEtsDir) {
        final VirtualFile jsOrEtsDirVf = jsOrEtsDir.getVirtualFile();
        final VirtualFile hmlOrEtsVf = psiFile.getVirtualFile();
        if (hmlOrEtsVf == null) {
            return;
        }
        final String relativePath = VfsUtilCore.getRelativePath(hmlOrEtsVf, jsOrEtsDirVf);
        final String separator = String.valueOf('/');
        if (StringUtil.isEmpty(relativePath) || !relativePath.contains(separator)) {
            return;
        }
        // first path segment is the card name, the rest without extension is the page reference
        cardName = relativePath.substring(0, relativePath.indexOf(separator));
        myRefText = relativePath.substring(relativePath.indexOf(separator) + 1);
        final String extension = Optional.ofNullable(psiFile.getVirtualFile())
                .map(VirtualFile::getExtension)
                .orElse("");
        if (StringUtil.isNotEmpty(extension) && myRefText.endsWith(extension)) {
            // Subtracting one also drops the dot: "pages/index.hml" with extension "hml" has
            // lastIndexOf 12, so substring(0, 11) gives "pages/index".
            myRefText = myRefText.substring(0, myRefText.lastIndexOf(extension) - 1);
        }
    }

    /**
     * True when any string in the pages array of the component named jsName equals myRefText; no
     * root object or no pages array gives false.
     */
    private boolean hasReferenceInConfigJson() {
        return getJsonObject()
                .map(obj -> AceOhosJsonPsiUtils.getPages(obj, jsName))
                .map(JsonArray::getValueList)
                .orElse(new ArrayList<>(0))
                .stream()
                .filter(Objects::nonNull)
                .anyMatch(this::hasRef);
    }

    private String getJsName() {
        return isAbility ? abilityName : cardName;
    }

    private boolean hasRef(@NotNull JsonValue value) {
        return Optional.of(value)
                .map(AceCommonJsonPsiUtils::asJsonStringLiteral)
                .map(JsonStringLiteral::getValue)
                .filter(text -> StringUtil.equals(text, myRefText))
                .isPresent();
    }

    private boolean isChildOfCard(
            @NotNull PsiFile psiFile,
            @NotNull PsiDirectory jsOrEtsDir) {
        final VirtualFile jsOrEtsDirVf = jsOrEtsDir.getVirtualFile();
        final VirtualFile hmlOrEtsVf = Optional.ofNullable(psiFile.getVirtualFile()).orElse(null);
        // The strict ancestor check on the parent rejects files placed directly in the js or ets
        // directory; the parent must lie below it.
        if (hmlOrEtsVf != null && hmlOrEtsVf.getParent() != null) {
            return VfsUtilCore.isAncestor(jsOrEtsDirVf, hmlOrEtsVf.getParent(), true);
        }
        return false;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile) throws IncorrectOperationException {
        // Nothing is written when no config JSON path is found for the file.
        final String configJsonPath = AceOhosJsonPathUtils.getInstance().getConfigJsonPath(psiFile);
        if (StringUtil.isEmpty(configJsonPath)) {
            return;
        }
        registerConfigJson(psiFile, configJsonPath, project);
    }

    private void registerConfigJson(
            @NotNull PsiFile psiFile,
            @NotNull String jsonPath,
            @NotNull Project project) {
        final JsonElementGenerator elementGenerator = new JsonElementGenerator(project);
        final JsonObject psiRoot = Optional.ofNullable(AceOhosJsonPsiUtils.getPsiFileFromPath(jsonPath, psiFile))
                .map(PsiElement::getFirstChild)
                .map(AceCommonJsonPsiUtils::asJsonObject)
                .orElse(null);
        if (psiRoot == null) {
            return;
        }
        final JsonObject module = AceOhosJsonPsiUtils.getModule(psiRoot);
        if (module == null) {
            return;
        }
        // With no js array yet, a new js property holding a one-element array is added to module;
        // otherwise a single component object is added to the existing array.
        if (canRegisterJsComponent) {
            final String temp = calFormat();
            final JsonArray jsArray = AceOhosJsonPsiUtils.getJs(psiRoot);
            if (jsArray == null) {
                final String js = String.format(Locale.ROOT, temp, "[{", myRefText, jsName, "}]");
                final JsonProperty jsProperty = elementGenerator.createProperty("js", js);
                AceOhosJsonPsiUtils.registerHmlInConfigJson(project, module, jsProperty, true);
            } else {
                final String singleJsComponent = String.format(Locale.ROOT, temp, "", myRefText, jsName, "");
                final JsonObject jsObject = elementGenerator.createObject(singleJsComponent);
                AceOhosJsonPsiUtils.registerHmlInConfigJson(project, jsArray, jsObject, true);
            }
        } else {
            // The component named jsName must exist; a missing pages array is created holding just
            // this page, otherwise the page string is added to it.
            final JsonObject jsComponent = AceOhosJsonPsiUtils.getJsComponent(psiRoot, jsName);
            if (jsComponent == null) {
                return;
            }
            final JsonArray pages = AceOhosJsonPsiUtils.getPages(psiRoot, jsName);
            if (pages == null) {
                final String pagesStr = String.format(Locale.ROOT, "[\"%s\"]", myRefText); // ["pages/index"]
                final JsonProperty pageList = elementGenerator.createProperty("pages", pagesStr);
                AceOhosJsonPsiUtils.registerHmlInConfigJson(project, jsComponent, pageList, false);
            } else {
                final JsonStringLiteral pageStr = elementGenerator.createStringLiteral(myRefText); // "pages/index"
                AceOhosJsonPsiUtils.registerHmlInConfigJson(project, pages, pageStr, true);
            }
        }
    }

    private String calFormat() {
        return isJsCondition ? JS_PROJECT_FORMAT : ETS_PROJECT_FORMAT;
    }

    /**
     * Returning false keeps the platform from wrapping invoke in a write action.
     */
    public boolean startInWriteAction() {
        return false;
    }
}
