/*
 * Offers a quick fix that creates a value resource of a given type and name through a dialog.
 * invoke waits for the focused data context, then doInvoke shows a CreateResourceDialog; if it is
 * confirmed and a resource directory is chosen, writeFile runs one write action that, for each
 * qualifier directory name from the dialog, finds its element subdirectory. There it either adds a
 * key/value entry to an existing file or creates a new file. The dialog is kept in a field so
 * writeFile and its helpers read the chosen file name, resource name and value from it, which
 * means doInvoke must set it before any of them run.
 */
package com.huawei.deveco.res.ohos.inspector.quickfix;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.wizards.fix.CreateResourceDialog;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.wizards.dialog.CreateResourceUtil;
import com.intellij.CommonBundle;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.ide.DataManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.undo.UndoUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.PsiNavigateUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Quick Fixes for create value resource
 *
 */
public class CreateValueResourceQuickFix extends LocalQuickFixOnPsiElement {
    private static final Logger LOG = LogLabelUtil.getLogger(CreateValueResourceQuickFix.class);

    /**
     * Subdirectory under each qualifier directory that receives the resource file.
     */
    private static final String ELEMENT_RESOURCE_DIRECTORY = "element";

    private static final String ROOT_TAG_PROPERTY = "ROOT_TAG";
    private static final String TAG_NAME_PROPERTY = "TAG_NAME";
    private static final String TAG_VALUE_PROPERTY = "TAG_VALUE";
    private static final String JSON_RESOURCE_FILE_TEMPLATE = "JsonResourceFileCreateContent.json";
    private static final String STR_ARRAY_RESOURCE_FILE_TEMPLATE = "StrArrayResourceFileCreateContent.json";
    private static final String INT_ARRAY_RESOURCE_FILE_TEMPLATE = "IntArrayResourceFileCreateContent.json";
    private static final String PATTERN_RESOURCE_FILE_TEMPLATE = "PatternResourceFileCreateContent.json";
    private static final String PLURAL_RESOURCE_FILE_TEMPLATE = "PluralResourceFileCreateContent.json";
    private final ResourceType resourceType;
    private final String resourceName;
    private final ModuleModel module;
    /**
     * Null until doInvoke runs; writeFile, addKeyValueMethod and createTemFile all read the user's
     * choices from it.
     */
    private CreateResourceDialog createResourceDialog;

    /**
     * A quick fix for value resource.
     *
     * @param module the module
     * @param resourceType the resource type
     * @param resourceName the resource name
     * @param file the file
     */
    public CreateValueResourceQuickFix(
            @NotNull ModuleModel module, @NotNull ResourceType resourceType, @NotNull String resourceName,
            @NotNull PsiFile file) {
        // The fix is anchored on the whole file, so invoke receives that file as its elements.
        super(file);
        this.module = module;
        this.resourceType = resourceType;
        this.resourceName = resourceName;
    }

    @Override
    public @IntentionName
    @NotNull
    String getText() {
        // The label uses the type and name given to the constructor, not what the user later types
        // into the dialog.
        return ResourceEditorBundle.message("create.value.resource.text",
                resourceType.getDisplayName(), resourceName);
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile psiFile, @NotNull PsiElement startElement,
                       @NotNull PsiElement endElement) {
        // doInvoke runs only when the async lookup succeeds; if it fails, no dialog appears and
        // nothing is written.
        DataManager.getInstance().getDataContextFromFocusAsync()
                .onSuccess(dataContext -> doInvoke(project, psiFile));
    }

    private void doInvoke(Project project, PsiFile psiFile) {
        VirtualFile resourceDirVirtualFile = psiFile.getVirtualFile();
        // The quick fix's own file is passed as the dialog's starting location; the variable is
        // replaced below by the user's choice.
        createResourceDialog = new CreateResourceDialog(project, module, resourceType,
                resourceName, resourceDirVirtualFile);
        createResourceDialog.setTitle("New " + StringUtil.capitalize(resourceType.getDisplayName())
                + " Value Resource");
        // showAndGet returns false on cancel, so nothing is written.
        if (!createResourceDialog.showAndGet()) {
            return;
        }
        resourceDirVirtualFile = createResourceDialog.getResourceDirectory();
        if (resourceDirVirtualFile == null) {
            // A confirmed dialog without a resource directory reports an error naming the module
            // instead of writing anything.
            Messages.showErrorDialog(project, ResourceEditorBundle.message("check.resource.dir.error",
                    module), CommonBundle.getErrorTitle());
            return;
        }
        writeFile(project, psiFile, resourceDirVirtualFile);
    }

    private void writeFile(Project project, PsiFile psiFile, VirtualFile resourceDirVirtualFile) {
        // All file lookups, edits, commits and undo marking happen inside this single write
        // action, which PSI and VFS changes require.
        ApplicationManager.getApplication().runWriteAction(() -> {
            String baseResourceUrl = resourceDirVirtualFile.getUrl();
            List<String> dirNames = createResourceDialog.getDirNames();
            // With no base URL or no qualifier names the action returns early, so documents are
            // not committed and nothing is marked for undo.
            if (StringUtil.isEmpty(baseResourceUrl) || dirNames == null || dirNames.size() == 0) {
                return;
            }
            for (String dirFileName : dirNames) {
                // Each failing lookup below logs and skips only this qualifier, so the others are
                // still written. For example, names [base, zh_CN] target base/element and
                // zh_CN/element under the chosen directory.
                VirtualFile targetBaseDirVirtualFile = VirtualFileManager.getInstance().findFileByUrl(baseResourceUrl);
                if (targetBaseDirVirtualFile == null) {
                    LOG.warn("Quick Fix failed: targetBaseDirVirtualFile is null under" + dirFileName);
                    continue;
                }
                VirtualFile qualifierDir = CreateResourceUtil.getChildDirectory(targetBaseDirVirtualFile,
                        dirFileName);
                if (qualifierDir == null) {
                    LOG.warn("Quick Fix failed: qualifierDir is null under" + dirFileName);
                    continue;
                }

                VirtualFile elementDir = CreateResourceUtil.getChildDirectory(qualifierDir,
                        ELEMENT_RESOURCE_DIRECTORY);
                if (elementDir == null) {
                    LOG.warn("Quick Fix failed: elementDir is null under" + dirFileName);
                    continue;
                }
                PsiDirectory elementPsiDir = PsiManager.getInstance(project).findDirectory(elementDir);
                if (elementPsiDir == null) {
                    LOG.warn("Quick Fix failed: elementPsiDir is null under" + dirFileName);
                    continue;
                }
                String fileName = createResourceDialog.getFileName();
                // If the chosen file already exists in this element directory, the entry is
                // appended to it; otherwise a new file is created there.
                if (CreateResourceUtil.isExistenceSpecialFileInElement(
                        Collections.singleton(elementDir),fileName)) {
                    addKeyValueMethod(project,
                            elementDir.getUrl() + "/" + fileName, elementPsiDir);
                } else {
                    createTemFile(fileName, elementPsiDir);
                }
            }
            // Commits so the PSI matches the edited documents, then marks the original file so
            // undo there also reverts these changes.
            PsiDocumentManager.getInstance(project).commitAllDocuments();
            UndoUtil.markPsiFileForUndo(psiFile);
        });
    }

    private void addKeyValueMethod (@NotNull Project project, String targetFileUrl,
                                    @NotNull PsiDirectory psiDirectory) {
        // An empty URL writes nothing; otherwise the dialog's name and value are passed as a pair
        // together with the resource type name.
        if (StringUtil.isEmpty(targetFileUrl)) {
            return;
        }
        Pair<String, String> resourcePair = new Pair<>(createResourceDialog.getResourceName(),
                createResourceDialog.getValue());
        CreateResourceUtil.addKeyValueMethod(project, targetFileUrl,  resourceType.getName(),
                resourcePair, psiDirectory);
    }

    /**
     * Any exception is logged and shown to the user once the write action ends; the write action
     * goes on with the next qualifier directory.
     */
    private void createTemFile(String fileName, @NotNull PsiDirectory elementPsiDir) {
        try {
            PsiElement file = CreateResourceUtil.createFileResource(fileName, elementPsiDir,
                    resourceType, createResourceDialog.getResourceName(), createResourceDialog.getValue());
            // Opens the created element in the editor, once for each qualifier directory that gets
            // a new file.
            PsiNavigateUtil.navigate(file);
        } catch (Exception e) {
            LOG.warn("createTemFile Exception Error!", e);
            Project project = elementPsiDir.getProject();
            ApplicationManager.getApplication().invokeLater(() -> Messages.showErrorDialog(project,
                    e.toString(), CommonBundle.getErrorTitle()));
        }
    }

    @Override
    public boolean startInWriteAction() {
        // False so the modal dialog can be shown; writeFile starts its own write action once the
        // user confirms.
        return false;
    }

    @Override
    public @IntentionName @NotNull
    String getFamilyName() {
        // Shared family name for all resource quick fixes.
        return ResourceEditorBundle.message("quick.fixes.family");
    }
}
