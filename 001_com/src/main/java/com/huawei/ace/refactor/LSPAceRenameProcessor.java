/*
 * Renames files and directories accepted by LSPRefactorUtil. References come from the platform
 * search, from ArkScrPathReferencesUtil for directories, and from LSPRefactorUtil. Once the
 * platform rename finishes, LSP-backed usages are rewritten through LSPAceEditHandler.
 * canProcessElement stores the element and findReferences stores the old name in instance fields,
 * so findReferences must run before renameElement, which reads oldName. In the rename callback,
 * JSON string literal usages are dropped, LSPPsiReference usages are split into a JavaScript-file
 * group and an "other" group, and the JavaScript group gets an extension-stripped name when the
 * element is a JavaScriptFile.
 */
package com.huawei.ace.refactor;

import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.ace.refactor.rename.ArkRefactoringEventListener;
import com.huawei.ace.utils.ArkScrPathReferencesUtil;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.core.CoreBundle;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.RefactoringSettings;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.rename.RenameDialog;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.refactoring.rename.RenameWithOptionalReferencesDialog;
import com.intellij.refactoring.util.MoveRenameUsageInfo;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.contributors.psi.LSPPsiReference;

public class LSPAceRenameProcessor extends RenamePsiElementProcessor {

    private final static Logger LOG = LogThreshold.getLogger(LSPAceRenameProcessor.class);
    /**
     * Matched as one whole suffix, so a declaration file loses both of its parts when the import
     * name is built.
     */
    private final static String DOT_D_TS = ".d.ts";
    private final static String DOT_CSS = ".css";
    private final static String DOT = ".";
    /**
     * Captured in findReferences from LSPRefactorUtil.getAceElementName; renameElement and the
     * edit callback both read it.
     */
    private String oldName;
    /**
     * Rebuilt by cateUsages on each elementRenamed call: LSP references located in JavaScript
     * files whose canonical path contains a dot.
     */
    private List<UsageInfo> jsImportUsages = new ArrayList<>();
    /**
     * LSP references from any other file; usages whose reference is not an LSPPsiReference land in
     * neither list.
     */
    private List<UsageInfo> othersUsages = new ArrayList<>();
    private PsiElement element;

    /**
     * Tests whether or not the rename processor be able to rename the
     * given <code>element</code>. If possible this check should be quick so not
     * to stall the UI
     *
     * @param element element to process
     * @return <code>true</code> if this element can be renamed by this processor
     */

    @Override
    public boolean canProcessElement(@NotNull PsiElement element) {
        // The field keeps the most recently tested element; the answer itself depends only on
        // LSPRefactorUtil.
        this.element = element;
        return LSPRefactorUtil.canProcessFileOrDirectoryRename(element);
    }

    /**
     * Creates a rename dialog for the given element.
     *
     * @param project        project
     * @param element        element to create the dialog for
     * @param nameSuggestionContext context
     * @param editor         editor to use
     * @return a dialog to rename given <code>element</code>
     */
    @Override
    @NotNull
    public RenameDialog createRenameDialog(@NotNull final Project project, @NotNull final PsiElement element, PsiElement nameSuggestionContext,
                                           final Editor editor) {
        // The dialog's reference-search checkbox is bound to the global file or directory setting,
        // so the choice persists between renames and is the same flag findReferences consults.
        return new RenameWithOptionalReferencesDialog(project, element, nameSuggestionContext, editor) {
            @Override
            protected boolean getSearchForReferences() {
                 // Anything that is not a PsiFile reads the directory flag.
                 return element instanceof PsiFile
                         ? RefactoringSettings.getInstance().RENAME_SEARCH_FOR_REFERENCES_FOR_FILE
                         : RefactoringSettings.getInstance().RENAME_SEARCH_FOR_REFERENCES_FOR_DIRECTORY;
            }

            @Override
            protected void setSearchForReferences(boolean value) {
                if (getPsiElement() instanceof PsiFile) {
                    RefactoringSettings.getInstance().RENAME_SEARCH_FOR_REFERENCES_FOR_FILE = value;
                } else {
                    RefactoringSettings.getInstance().RENAME_SEARCH_FOR_REFERENCES_FOR_DIRECTORY = value;
                }
            }
            @Nullable
            @Override
            protected JComponent createSearchScopePanel() {
                // The scope selector is hidden rather than dropped, so the superclass still gets
                // its component; a null panel is passed through unchanged.
                final JComponent panel = super.createSearchScopePanel();
                if (panel != null) {
                    panel.setVisible(false);
                }
                return panel;
            }
        };
    }

    @NotNull
    @Override
    public Collection<PsiReference> findReferences(@NotNull PsiElement element, @NotNull SearchScope searchScope, boolean searchInCommentsAndStrings) {
        // Recorded before the early return, so renameElement still has the old name when reference
        // search is switched off.
        oldName = LSPRefactorUtil.getAceElementName(element);
        // With search disabled for this kind of element an empty list is returned, so the callback
        // finds no LSP usages to edit.
        if (!getSearchForReferences(element)) {
            return new ArrayList<>();
        }
        List<PsiReference> references = new ArrayList<>(super.findReferences(element, searchScope, searchInCommentsAndStrings));
        // For directories, source-path references are combined with the platform results through
        // referencesListMerge rather than appended.
        if (element instanceof PsiDirectory) {
            List<PsiReference> srcPathReferences = new ArrayList<>(
                    ArkScrPathReferencesUtil.getReferenceList((PsiDirectory) element, new ArrayList<PsiReference>()));
            references = ArkScrPathReferencesUtil.referencesListMerge(references, srcPathReferences);
        }
        // LSP references are appended with addAll after any merge, so they go through no merging
        // step.
        references.addAll(LSPRefactorUtil.getPsiReferences(element));
        return references;
    }

    @Override
    public boolean isToSearchInComments(@NotNull final PsiElement element) {
        // Comment search is off for every element this processor handles.
        return false;
    }

    /**
     * Renames the given <code>element</code> with all its references to the new name <code>newName</code>
     *
     * @param element     element to rename
     * @param newName     new name
     * @param usages      array of usages that are to be renamed
     * @param listener    not used; an internal listener updates the usages after the rename
     */
    @Override
    public void renameElement(@NotNull final PsiElement element, @NotNull String newName, @NotNull final UsageInfo[] usages,
                              @Nullable RefactoringElementListener listener) {
        // Invalid names are rejected before anything changes, wrapped as
        // IncorrectOperationException carrying the platform's invalid-name message.
        if (!LSPRefactorUtil.isValidFileName(newName)) {
            throw new IncorrectOperationException(new IOException(CoreBundle.message("file.invalid.name.error", newName)));
        }
        // Example: renaming index.js to index.ts gives base names index and index, so the files
        // holding usages are recorded as extension-only changes; index.js to main.js skips this
        // block.
        String newNameWithoutExt = FileUtil.getNameWithoutExtension(newName);
        String oldNameWithoutExt = FileUtil.getNameWithoutExtension(oldName);
        if (StringUtil.equals(newNameWithoutExt, oldNameWithoutExt)) {
            LOG.info(String.format(Locale.ROOT, "The new name is the same as the old,name is:%s", oldName));
            Set<VirtualFile> modifyFiles = collectJustModifyExtensionFiles(usages);
            // Stored on the element under JUST_MODIFY_FILE_EXTENSION_PATH_KEY for
            // ArkRefactoringEventListener to pick up.
            element.putUserData(ArkRefactoringEventListener.JUST_MODIFY_FILE_EXTENSION_PATH_KEY, modifyFiles);
        }
        // The caller's listener is replaced by this inner one, so the caller receives no
        // elementMoved or elementRenamed events; the LSP edits run inside elementRenamed, after
        // the platform has renamed the element.
        super.renameElement(element, newName, usages, new RefactoringElementListener() {
            @Override
            public void elementMoved(@NotNull PsiElement psiElement) {
            }

            @Override
            public void elementRenamed(@NotNull PsiElement psiElement) {
                // JSON string literal usages are removed before grouping and before the import
                // check in getAceNewName.
                UsageInfo[] newUsageInfo = getTargetUsageInfo(usages);
                cateUsages(newUsageInfo);
                UsageInfo[] result = jsImportUsages.toArray(UsageInfo[]::new);
                if (notEmpty(result)) {
                    String aceNewName = newName;
                    // Example: for a JavaScriptFile renamed to util.d.ts the JavaScript usages get
                    // util, and for util.ets they also get util. isImport holds here because
                    // jsImportUsages only contains LSPPsiReference usages.
                    aceNewName = getAceNewName(aceNewName, element, newUsageInfo);
                    LSPAceEditHandler.applyEdit(element, aceNewName, result, oldName);
                }
                result = othersUsages.toArray(UsageInfo[]::new);
                if (notEmpty(result)) {
                    // Usages outside JavaScript files always receive the full new name, extension
                    // included.
                    LSPAceEditHandler.applyEdit(element, newName, result, oldName);
                }
            }
        });

    }

    @NotNull
    private Set<VirtualFile> collectJustModifyExtensionFiles(@NotNull UsageInfo[] usages) {
        Set<VirtualFile> fileSet = new HashSet<>();
        for (UsageInfo usage : usages) {
            if (usage instanceof MoveRenameUsageInfo) {
                PsiFile file = usage.getFile();
                if (file == null || file instanceof JsonFile) {
                    continue;
                }
                VirtualFile virtualFile = file.getVirtualFile();
                if (virtualFile != null) {
                    fileSet.add(virtualFile);
                }
            }
        }
        return fileSet;
    }

    /**
     * Both lists are cleared first, so a repeated callback does not carry over usages from an
     * earlier call.
     */
    private void cateUsages(UsageInfo[] usageInfos) {
        jsImportUsages.clear();
        othersUsages.clear();
        if (!notEmpty(usageInfos)) {
            return;
        }
        for (UsageInfo usageInfo: usageInfos) {
            PsiReference psiReference = usageInfo.getReference();
            if (psiReference instanceof LSPPsiReference) {
                if (isJsFile(psiReference)) {
                    jsImportUsages.add(usageInfo);
                } else {
                    othersUsages.add(usageInfo);
                }
            }
        }
    }

    /**
     * True when the reference sits in a JavaScriptFile whose canonical path contains a dot; a
     * missing virtual file or canonical path gives false.
     */
    private boolean isJsFile(@NotNull PsiReference reference) {
        return Optional.of(reference.getElement())
                .map(PsiElement::getContainingFile)
                .filter(file -> file instanceof JavaScriptFile)
                .map(PsiFile::getVirtualFile)
                .map(VirtualFile::getCanonicalPath)
                .filter(path -> path.contains(DOT))
                .isPresent();
    }

    private boolean notEmpty(UsageInfo[] usages) {
        return usages != null && usages.length > 0;
    }
    /**
     * Builds a new filtered array; the usages array passed in is left as it is.
     */
    private UsageInfo[] getTargetUsageInfo(@NotNull UsageInfo[] usages) {
        return Arrays.stream(usages)
                .filter(usageInfo -> !isJsonStringLiteral(usageInfo))
                .toArray(UsageInfo[]::new);
    }

    /**
     * False when the usage has no reference or the reference has no element.
     */
    private boolean isJsonStringLiteral(@NotNull UsageInfo usageInfo) {
        return Optional.of(usageInfo)
                .map(UsageInfo::getReference)
                .map(PsiReference::getElement)
                .map(psiElement -> psiElement instanceof JsonStringLiteral)
                .orElse(false);
    }

    /**
     * The .d.ts case is checked before the last-dot rule, because the last dot alone would turn
     * util.d.ts into util.d. A name without a dot is returned unchanged.
     */
    private String getAceNewName(@NotNull String newName, @NotNull PsiElement element,
                                 @NotNull UsageInfo[] usages) {
        if (element instanceof JavaScriptFile && isImport(usages)) {
            if (newName.endsWith(DOT_D_TS)) {
                return newName.substring(0, newName.length() - DOT_D_TS.length());
            }
            int dotIndex = newName.lastIndexOf(DOT);
            return dotIndex < 0 ? newName : newName.substring(0, dotIndex);
        }
        return newName;
    }

    /**
     * Returns true at the first usage holding an LSPPsiReference; an empty array gives false.
     */
    private boolean isImport(@NotNull UsageInfo[] usages) {
        for (UsageInfo usage : usages) {
            PsiReference reference = usage.getReference();
            if (reference instanceof LSPPsiReference) {
                return true;
            }
        }
        return false;
    }

    /**
     * Anything that is not a directory reads the file flag.
     */
    private boolean getSearchForReferences(PsiElement element) {
        return element instanceof PsiDirectory
                ? RefactoringSettings.getInstance().RENAME_SEARCH_FOR_REFERENCES_FOR_DIRECTORY
                : RefactoringSettings.getInstance().RENAME_SEARCH_FOR_REFERENCES_FOR_FILE;
    }
}
