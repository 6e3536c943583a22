/*
 * Offers folder-path completions inside a JSON string value whose enclosing object has a
 * "srcLanguage" property, skipping values that start with ":" and files under node or oh modules.
 * While the text has no "/", addRootSrcPath lists the subfolders of the module's js or ets source
 * path. Once a "/" is present, addNextSrcPath resolves the part before the last "/" under the
 * config file's directory plus the language folder, and lists that folder's subfolders. Folders
 * that contain further subfolders get MyInsertHandler, which appends "/" and reopens the popup, so
 * the next round lands in addNextSrcPath and the user can keep descending.
 */
package com.huawei.deveco.res.ohos.json.completion.config;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.json.ConfigJsonUtil;
import com.huawei.deveco.res.ohos.utils.ModulePathUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.io.File;
import java.nio.file.Paths;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class SrcPathProvider extends CompletionProvider<CompletionParameters> {
    private static final Logger LOG = LogLabelUtil.getLogger(SrcPathProvider.class);
    /**
     * Compared with the unquoted srcLanguage value to pick which module source path addRootSrcPath
     * lists.
     */
    private static final String FD_JS = "js";
    private static final String FD_ETS = "ets";

    @Override
    protected void addCompletions(@NotNull CompletionParameters completionParameters, @NotNull ProcessingContext processingContext, @NotNull CompletionResultSet completionResultSet) {
        PsiElement psiElement = completionParameters.getPosition();
        // Dependency folders get no path suggestions.
        if (FileExtensions.isInNodeOrOhModules(psiElement)) {
            return;
        }

        // Quotes are stripped so the prefix and slash checks below see only the typed path.
        String positionText = StringUtil.unquoteString(psiElement.getText());
        ModuleModel currentModule = ModuleUtils.findModuleModelByPsiElement(psiElement);
        if (!positionText.startsWith(":") && currentModule != null) {
            String srcLanguage = getLanguageType(psiElement);
            if (StringUtil.isEmpty(srcLanguage)) {
                return;
            }
            Project project = psiElement.getProject();
            // No slash yet means the user is still choosing a top-level folder.
            if (!positionText.contains("/")) {
                addRootSrcPath(srcLanguage, project, currentModule, completionResultSet);
            } else {
                addNextSrcPath(srcLanguage, project, completionResultSet, completionParameters);
            }
        }
    }

    /**
     * Builds the folder that the typed prefix points to and offers its direct subfolders, each
     * carrying the full prefix so that accepting one replaces the whole typed path.
     */
    private void addNextSrcPath(String srcLanguage, Project project, CompletionResultSet completionResultSet, CompletionParameters completionParameters) {
        PsiElement psiElement = completionParameters.getPosition();
        String packageName;
        String positionText = StringUtil.unquoteString(psiElement.getText());
        // A leading slash makes the path relative to the package value read from the config file;
        // an empty package gives no suggestions.
        if (positionText.startsWith("/")) {
            String packageValue = ConfigJsonUtil.getPackageFromConfig(psiElement.getContainingFile());
            if (StringUtil.isEmpty(packageValue)) {
                return;
            }
            packageName = packageValue + StringUtils.substring(positionText, 0, positionText.lastIndexOf("/"));

        } else if (positionText.startsWith("/")) {
            return;
        } else {
            // Everything before the last slash is the folder to list, e.g. "default/pages/in"
            // gives "default/pages".
            packageName = StringUtils.substring(positionText, 0, positionText.lastIndexOf("/"));
        }
        // The original file is used, not the completion copy, so the directory resolves to the
        // real location on disk.
        PsiDirectory parentPath = completionParameters.getOriginalFile().getParent();
        if (parentPath == null) {
            return;
        }
        String canonicalPath = parentPath.getVirtualFile().getCanonicalPath();
        if (canonicalPath == null) {
            return;
        }
        // For example, srcLanguage "ets" and package "default/pages" give <config
        // dir>/ets/default/pages.
        File parentFile = Paths.get(canonicalPath, srcLanguage, packageName).toFile();
        if (!parentFile.exists()) {
            return;
        }
        File[] children = parentFile.listFiles();
        if (children == null || children.length == 0) {
            return;
        }

        String jsModuleName;
        for (File childFile : children) {
            if (childFile.isDirectory()) {
                jsModuleName = childFile.getName();
                // Only folders that hold subfolders show a trailing "/" and reopen the popup; leaf
                // folders are inserted as they are.
                if (isChildFileDirectory(childFile)) {
                    completionResultSet.addElement(LookupElementBuilder.create(packageName + "/" + jsModuleName).withIcon(AllIcons.Nodes.Folder).withInsertHandler(new MyInsertHandler(project)).withPresentableText(jsModuleName + "/"));
                } else {
                    completionResultSet.addElement(LookupElementBuilder.create(packageName + "/" + jsModuleName).withIcon(AllIcons.Nodes.Folder).withPresentableText(jsModuleName));
                }
            }
        }
    }

    /**
     * Reads srcLanguage from the object three levels above the completion position and returns it
     * unquoted, or null when that ancestor is not a JSON object or the property or its text is
     * missing or empty.
     */
    private String getLanguageType(PsiElement psiElement) {
        String moduleType = null;
        PsiElement parent = psiElement.getParent().getParent().getParent();
        if (parent instanceof JsonObject jsonObject) {
            JsonProperty moduleTypeProperty = jsonObject.findProperty("srcLanguage");
            if (moduleTypeProperty == null || moduleTypeProperty.getValue() == null) {
                return null;
            }
            JsonValue jsonValue = moduleTypeProperty.getValue();
            if (jsonValue == null) {
                return null;
            }
            moduleType = jsonValue.getText();
        }
        if (moduleType == null || "".equals(moduleType)) {
            return null;
        }
        return StringUtil.unquoteString(moduleType);
    }

    /**
     * True as soon as one direct child is a directory; an empty or unlistable folder counts as
     * having none.
     */
    private boolean isChildFileDirectory(File childFile) {
        File[] lastFileList = childFile.listFiles();
        if (lastFileList == null || lastFileList.length == 0) {
            return false;
        }
        for (File lastFile : lastFileList) {
            if (lastFile.isDirectory()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists the subfolders of the module's js or ets path by bare name, since nothing has been
     * typed before them yet.
     */
    private void addRootSrcPath(String srcLanguage, Project project, ModuleModel currentModule, CompletionResultSet completionResultSet) {
        String mainPath = null;
        if (FD_JS.equals(srcLanguage)) {
            mainPath = ModulePathUtil.getJsPath(currentModule);
        } else if (FD_ETS.equals(srcLanguage)) {
            mainPath = ModulePathUtil.getEtsPath(currentModule);
        } else {
            // Any other language leaves mainPath null, so the emptiness check below ends the
            // method.
            LOG.debug("srcLanguage is not js and ArkTS.");
        }
        if (StringUtil.isEmpty(mainPath)) {
            return;
        }
        File filePath = new File(mainPath);
        if (!filePath.exists()) {
            return;
        }
        File[] childList = filePath.listFiles();
        if (childList == null || childList.length == 0) {
            return;
        }
        String jsModuleName;
        for (File childFile : childList) {
            if (childFile.isDirectory()) {
                jsModuleName = childFile.getName();
                // Unlike addNextSrcPath, every top-level folder gets the insert handler, whether
                // or not it has subfolders.
                completionResultSet.addElement(LookupElementBuilder.create(jsModuleName).withIcon(AllIcons.Nodes.Folder).withInsertHandler(new MyInsertHandler(project)).withPresentableText(jsModuleName + "/"));
            }
        }
    }

    /**
     * Runs after a folder item is accepted, so the user can keep typing the next path segment.
     */
    private static class MyInsertHandler implements InsertHandler<LookupElement> {
        private final Project project;

        MyInsertHandler(Project project) {
            this.project = project;
        }

        @Override
        public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
            // Suppresses the typed completion character so only the "/" below follows the folder
            // name.
            context.setAddCompletionChar(false);
            EditorModificationUtil.insertStringAtCaret(context.getEditor(), "/");
            // The document is committed so the PSI contains the new slash before the popup asks
            // for completions again.
            context.commitDocument();
            final AutoPopupController popupController = AutoPopupController.getInstance(project);
            // The condition accepts every file, so the popup always reopens.
            popupController.autoPopupMemberLookup(context.getEditor(), psiFile -> true);
        }
    }
}
