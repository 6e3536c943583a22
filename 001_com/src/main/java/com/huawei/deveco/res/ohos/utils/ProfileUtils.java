package com.huawei.deveco.res.ohos.utils;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.File;
import java.util.Optional;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Custom Configuration Files-related tool class
 *
 */
public class ProfileUtils {
    private static final String S_QUOTE = "'";
    public static final String D_QUOTE = "\"";

    /**
     * Converts Windows separators so later code can split on "/" alone, e.g. "a\b" becomes "a/b".
     */
    @NotNull
    public static String formatSlash(@NotNull String path) {
        String slash = "\\";
        return path.replace(slash, "/");
    }

    /**
     * Add "/" after a name without an extension (Completion drop-down list UI optimization)
     *
     * @param fileName - filename
     * @return String - the name after adding the ROOT symbol
     */
    public static String addLastSlash(@NotNull String fileName) {
        // A dot at index 0 is not treated as an extension. "main.json" is unchanged, while "pages"
        // and ".hidden" both get a trailing "/".
        return fileName.lastIndexOf(".") > 0 ? fileName : fileName + "/";
    }

    /**
     * Add completion to an element
     *
     * @param presentTableText - displayed text
     * @param completionResultSet - addElement object
     * @param lookupStr - Completion file content
     * @param icon - icon
     */
    public static void addElement(@NotNull String presentTableText, @NotNull CompletionResultSet completionResultSet,
            @NotNull String lookupStr, @NotNull Icon icon) {
        // Directory entries keep "/" from addLastSlash for sorting and matching. The slash is
        // stripped from both the inserted and the displayed text.
        completionResultSet.addElement(LookupElementBuilder.create(removeLastSlash(lookupStr)).withIcon(icon)
                .withPresentableText(removeLastSlash(presentTableText)));
    }

    /**
     * Add completion to an element (without displaying an icon)
     *
     * @param presentTableText - displayed text
     * @param completionResultSet - addElement object
     * @param lookupStr - Completion file content
     */
    public static void addElement(@NotNull String presentTableText, @NotNull CompletionResultSet completionResultSet,
            @NotNull String lookupStr) {
        completionResultSet.addElement(LookupElementBuilder.create(removeLastSlash(lookupStr))
                .withPresentableText(removeLastSlash(presentTableText)));
    }

    /**
     * Whether the completion position text starts with a single or double quotation mark
     *
     * @param completionParameters completionParameters
     * @return boolean
     */
    public static boolean hasLookupQuoteStr(@NotNull CompletionParameters completionParameters) {
        // True only when the raw element text at the caret starts with a single or double quote.
        return Optional.of(completionParameters.getPosition())
                .map(PsiElement::getText)
                .filter(text -> text.startsWith(S_QUOTE) || text.startsWith(D_QUOTE))
                .isPresent();
    }

    private static String removeLastSlash(@NotNull String str) {
        // Only one trailing slash is removed, so "a//" becomes "a/".
        return str.endsWith("/") ? StringUtils.substring(str, 0, str.length() - 1) : str;
    }

    /**
     * The part of the position text before the last "/"
     *
     * @param positionText The text scrolled into the element
     * @return Return to the Package and File level directories
     */
    @Nullable
    public static String getPackageName(@NotNull String positionText) {
        // "pages/sub/index" gives "pages/sub" and "/index" gives "". Text without "/" returns
        // null.
        return !positionText.contains("/") ? null
                : StringUtils.substring(positionText, 0, positionText.lastIndexOf("/"));
    }

    /**
     * Determine if the first-level directory "./" is completed; Exclude Files.separator, point to scenarios. Enter
     * directories and files with Files.separator or dots, Go to the first layer directory
     *
     * @param indexText - indexText
     * @return boolean
     */
    public static boolean isRootPosition(@NotNull String indexText) {
        // "." and "./" count as root. Otherwise only text with neither "/" nor "." is root: "pag"
        // is root, but "./pa" and "a.b" are not.
        final boolean isDotSlash = indexText.equals(".") || indexText.equals("./");
        return isDotSlash || !indexText.contains("/") && !indexText.contains(".");
    }

    /**
     * Get the completion content of the first layer directory
     *
     * @param filePath - filePath
     * @param indexText - indexText
     * @return String - the completion content of the first layer directory
     */
    public static String getRootPositionText(@NotNull String filePath, @NotNull String indexText) {
        String formattedPath = formatSlash(filePath);
        // Backslashes are normalized first so the last "/" marks the file name. "C:\m\pages" gives
        // "pages/", then "./pages/".
        String fileName = StringUtils.substring(formattedPath, formattedPath.lastIndexOf("/") + 1);
        fileName = ProfileUtils.addLastSlash(fileName);
        return addPrePositionText(fileName, indexText);
    }

    /**
     * Concatenate directories with file prefixes
     *
     * @param fileName - file name
     * @param indexText - the content of the directory currently completed
     * @return String
     */
    @NotNull
    public static String addPrePositionText(@NotNull String fileName, @NotNull String indexText) {
        // When the typed text already starts with "./", only the name is returned so the prefix is
        // not doubled.
        return indexText.startsWith("./") ? fileName : "./" + fileName;
    }

    /**
     * Determine whether the path exists, and if it does, then return to PsiDirectory
     *
     * @param file - file obtained by the document path
     * @param project - project
     * @return PsiDirectory
     */
    @Nullable
    public static PsiDirectory getPsiDirectoryWithFilePath(@NotNull File file, @NotNull Project project) {
        // Checking disk first avoids a VFS refresh for paths that do not exist. findDirectory
        // returns null when the path is a regular file.
        if (!file.exists()) {
            return null;
        }
        final VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);
        if (virtualFile == null) {
            return null;
        }
        return PsiManager.getInstance(project).findDirectory(virtualFile);
    }

    /**
     * Any break in the chain yields "ets": a missing directory, no module, a module model that is
     * not an OhosModuleModel, or a null language. Any known language other than "ets" is reported
     * as "js".
     */
    public static String getLanguage(@NotNull String modulePath, @NotNull Project project) {
        return Optional.of(modulePath)
                .map(File::new)
                .map(file -> getPsiDirectoryWithFilePath(file, project))
                .map(PsiDirectory::getVirtualFile)
                .map(virtualFile -> ModuleUtils.findModuleModelByVirtualFile(project, virtualFile))
                .filter(moduleModel -> moduleModel instanceof OhosModuleModel)
                .map(moduleModel -> (OhosModuleModel) moduleModel)
                .map(ModuleLanguageUtil::getLanguageType)
                .map(language -> "ets".equals(language) ? language : "js")
                .orElse("ets");
    }

    /**
     * Get json property value
     *
     * @param jsonProperty - json property
     * @return Value
     */
    @NotNull
    public static String getValueText(@NotNull JsonProperty jsonProperty) {
        // Returns "" when the property has no value. The value text is unquoted, so "\"x\"" gives
        // "x".
        return Optional.of(jsonProperty)
                .map(JsonProperty::getValue)
                .map(PsiElement::getText)
                .map(StringUtil::unquoteString)
                .orElse("");
    }

    /**
     * get file icon
     *
     * @param file - virtual file
     * @return Icon - icon
     */
    public static Icon getIconWithFile(@NotNull VirtualFile file) {
        return file.isDirectory() ? AllIcons.Nodes.Folder : AllIcons.FileTypes.Any_type;
    }

    /**
     * get ohosModuleModel
     *
     * @param element - psi element
     * @return OhosModuleModel
     */
    @Nullable
    public static OhosModuleModel getOhosModuleModel(@NotNull PsiElement element) {
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(element);
        return moduleModel instanceof OhosModuleModel ? (OhosModuleModel) moduleModel : null;
    }

    /**
     * Getting Abilities Name
     *
     * @param psiElement - psiElement
     * @return String
     */
    public static String getAbilitiesName(@NotNull PsiElement psiElement) {
        // Reads "name" from the nearest enclosing JSON object only. Returns null when there is no
        // such object, no "name" property, or no value.
        return Optional.ofNullable(PsiTreeUtil.getParentOfType(psiElement, JsonObject.class))
                .map(jsonObject -> jsonObject.findProperty("name"))
                .map(JsonProperty::getValue)
                .map(PsiElement::getText)
                .map(StringUtil::unquoteString)
                .orElse(null);
    }

    /**
     * Getting Pages Parent Path
     *
     * @param modulePath - modulePath
     * @param language - language
     * @param element - psi element
     * @return String
     */
    public static String getPagesParentPath(String modulePath, String language, @NotNull PsiElement element) {
        OhosModuleModel ohosModuleModel = getOhosModuleModel(element);
        // Returns null when the module model, module path or language is missing.
        if (ohosModuleModel == null || StringUtil.isEmpty(modulePath) || StringUtil.isEmpty(language)) {
            return null;
        }

        final String apiType = ohosModuleModel.getApiType();
        if (StringUtil.isEmpty(apiType)) {
            return null;
        }

        final String stageMode = "stageMode";
        // In stage mode pages sit directly under the language directory, so the ability name is
        // not needed.
        if (stageMode.equals(apiType)) {
            return modulePath + "/src/main/" + language;
        }

        final String name = getAbilitiesName(element);
        if (StringUtil.isEmpty(name)) {
            return null;
        }
        // A leading dot is dropped from the ability name. For example ".MainAbility" with language
        // "js" gives modulePath + "/src/main/js/MainAbility".
        return modulePath + "/src/main/" + language + "/" + getNamePath(name);
    }

    private static String getNamePath(@NotNull String name) {
        // Only one leading dot is removed.
        return name.startsWith(".") ? StringUtils.substring(name, 1) : name;
    }

    private static String getCompletionIndex(@NotNull PsiElement element) {
        String positionText = StringUtil.unquoteString(element.getText());
        // "IntellijIdeaRulezzz" is the dummy identifier IntelliJ inserts at the caret while
        // computing completion. Cutting at it keeps only the text typed before the caret, after
        // the surrounding quotes are removed.
        return StringUtils.substring(positionText, 0, positionText.indexOf("IntellijIdeaRulezzz"));
    }

    /**
     * Completion should be disabled for format strings such as "./, "/, ":"
     *
     * @param index index
     * @return bool
     */
    public static boolean allowPagesCompletion(@NotNull String index) {
        // An empty index is allowed. Relative ("."), absolute ("/") and ":"-prefixed entries get
        // no page completion.
        return !index.startsWith(".") && !index.startsWith("/") && !index.startsWith(":");
    }

    /**
     * Completion should be disabled for format strings such as "./, "/, ":"
     *
     * @param completionParameters completionParameters
     * @return bool
     */
    public static boolean allowPagesCompletion(@NotNull CompletionParameters completionParameters) {
        final String index = getCompletionIndex(completionParameters.getPosition());
        return allowPagesCompletion(index);
    }
}
