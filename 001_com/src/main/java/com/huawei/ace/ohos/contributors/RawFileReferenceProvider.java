/*
 * Supplies file references for rawfile names written in string literals, and renames a rawfile
 * together with same-path counterparts in the module's other rawfile directories.
 * getReferencesByElement finds the rawfile directories of the literal's module and stores them,
 * with their "/<parent>/rawfile/" markers, in two static lists. It then hands the unquoted text to
 * a FileReferenceSet whose default contexts are those directories. The rename handler, the rename
 * processor and the path helpers read only those static lists, so they reflect whichever literal
 * was processed last and stay empty until one has been. Both lists are rebuilt and copied only
 * while holding the RAW_FILE_DIRS lock.
 */
package com.huawei.ace.ohos.contributors;

import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.utils.FileUtils;
import com.huawei.ace.utils.LogThreshold;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProductTargetUtil;
import com.intellij.history.core.Paths;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.refactoring.rename.RenameDialog;
import com.intellij.refactoring.rename.RenameHandler;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.refactoring.rename.RenameWithOptionalReferencesDialog;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reference provider for rawfiles
 */
public class RawFileReferenceProvider extends PsiReferenceProvider {
    /**
     * Logger tagged through LogThreshold; used here only for warnings about bad resource paths and
     * empty rename lists.
     */
    private static final Logger LOG =
        Logger.getInstance(LogThreshold.getTag(RawFileReferenceProvider.class));

    /**
     * Marker strings such as "/resources/rawfile/", one per entry of RAW_FILE_DIRS and in the same
     * order; guarded by the RAW_FILE_DIRS lock.
     */
    private static final List<String> RAW_FILE_DIRS_PATH = new ArrayList<>();
    /**
     * Rawfile directories found for the most recently processed literal; also serves as the lock
     * for both lists.
     */
    private static final List<PsiFileSystemItem> RAW_FILE_DIRS = new ArrayList<>();
    /**
     * Matches text starting with '.' or '/'; such literals are treated as ordinary paths and get
     * no rawfile references.
     */
    private static final String PATH_REGEX = "^[./].*";
    private static final String RAW_FILE_WORD = "rawfile";
    /**
     * Filled with a parent directory name and "rawfile", e.g. "resources" gives
     * "/resources/rawfile/".
     */
    private static final String FORMAT_RES_RAW_FILE = "/%s/%s/";
    /**
     * Matches a path starting with '/' or a word character and a colon, such as "/home/x" or
     * "D:/x", which is then used as given rather than joined to the module path.
     */
    private static final String SINGLE_RESOURCE_REGEX = "^(/|\\w:).*";

    @NotNull
    @Override
    public PsiReference[] getReferencesByElement(@NotNull PsiElement psiElement,
        @NotNull ProcessingContext context) {
        // A non-literal element, or text like "./a.png", collapses to the empty string, which the
        // next check turns into no references.
        String stringLiteral =
            Optional.ofNullable(ObjectUtils.tryCast(psiElement, JavaScriptStringLiteral.class))
                .map(JavaScriptStringLiteral::getText)
                .map(StringUtil::unquoteString)
                .filter(text -> !Pattern.compile(PATH_REGEX).matcher(text).matches())
                .orElse("");
        // FileUtils.isInModules also suppresses references for some elements even when the text
        // qualifies.
        if (StringUtil.isEmpty(stringLiteral) || FileUtils.isInModules(psiElement)) {
            return PsiReference.EMPTY_ARRAY;
        }
        // The directory lookup runs before taking the lock, so the lock is held only while the
        // lists are cleared and refilled.
        Collection<PsiFileSystemItem> items = getMultiResourceContext(psiElement);
        // Clearing and refilling under one lock means readers never see a half-built pair of
        // lists.
        synchronized (RAW_FILE_DIRS) {
            RAW_FILE_DIRS_PATH.clear();
            RAW_FILE_DIRS.clear();
            setRawFile(items);
        }
        // The reference set recomputes its contexts itself; the static lists serve the rename
        // side.
        return new RawFileReferenceSet(stringLiteral, psiElement).getAllReferences();
    }

    /**
     * Get raw file directorys
     *
     * @return storages raw file directorys
     */
    @NotNull
    private static List<PsiFileSystemItem> getRawFileDirs() {
        // Returns a copy so callers can iterate while another thread clears the shared list.
        synchronized (RAW_FILE_DIRS) {
            return new ArrayList<>(RAW_FILE_DIRS);
        }
    }

    @NotNull
    private static List<String> getRawFileDirsPath() {
        // Same copy-under-lock rule as getRawFileDirs, applied to the marker strings.
        synchronized (RAW_FILE_DIRS) {
            return new ArrayList<>(RAW_FILE_DIRS_PATH);
        }
    }

    /**
     * Adds a path location for all resources type.
     *
     * @param element element whose module resources are searched.
     * @return rawfile directories of all resources paths.
     */
    private static Collection<PsiFileSystemItem> getMultiResourceContext(@NotNull PsiElement element) {
        // Filled by addRawFileDir with one rawfile subdirectory per resource path that exists.
        Collection<PsiFileSystemItem> result = new ArrayList<>();
        ModuleModel module = ModuleUtils.findModuleModelByPsiElement(element);
        // Without a module model there is nowhere to look, so no directories are returned.
        if (module == null) {
            return Collections.emptyList();
        }
        List<String> resource = ProductTargetUtil.getValidResourceUrlForCurrentModule(module);
        // Exactly one absolute resource path is resolved on its own; any other count or form is
        // joined to the module path.
        if (resource.size() == 1 && Pattern.compile(SINGLE_RESOURCE_REGEX).matcher(resource.get(0)).matches()) {
            return getSingleResourceContext(element, resource.get(0));
        }
        resource.forEach(path -> addRawFileDir(element, result, module, path));
        return result;
    }

    /**
     * get singleResourceContext
     *
     * @param element element used to find the directory
     * @param resource single resource path
     * @return rawfile directory of the single resource path
     */
    private static Collection<PsiFileSystemItem> getSingleResourceContext(@NotNull PsiElement element,
        @NotNull String resource) {
        // Appends "rawfile" to the resource path and resolves it through the local file system; a
        // missing file or a non-directory gives an empty set.
        return Optional.of(Paths.appended(resource, RAW_FILE_WORD))
            .map(path -> LocalFileSystem.getInstance().findFileByPath(path))
            .map(vf -> element.getManager().findDirectory(vf))
            .map(dir -> ObjectUtils.tryCast(dir, PsiFileSystemItem.class))
            .map(Collections::singleton)
            .orElse(Collections.emptySet());
    }

    /**
     * Adds "<modulePath>/<path>/rawfile" to result only when the resource directory exists and has
     * a rawfile subdirectory.
     */
    private static void addRawFileDir(@NotNull PsiElement element, @NotNull Collection<PsiFileSystemItem> result,
        @NotNull ModuleModel moduleModel, @NotNull String path) {
        try {
            // Paths.get can throw InvalidPathException for characters the platform rejects; that
            // path is logged and skipped rather than aborting the whole lookup.
            Optional.of(java.nio.file.Paths.get(moduleModel.getModulePath(), path).toFile())
                .map(file -> LocalFileSystem.getInstance().findFileByIoFile(file))
                .map(virtualFile -> element.getManager().findDirectory(virtualFile))
                .map(dir -> dir.findSubdirectory(RAW_FILE_WORD))
                .ifPresent(result::add);
        } catch (InvalidPathException exception) {
            LOG.warn("The path string:" + path + " cannot be converted to a Path");
        }
    }


    /**
     * Caller must hold the RAW_FILE_DIRS lock; each directory adds one marker and one item, so
     * both lists keep matching indexes.
     */
    private void setRawFile(@NotNull Collection<PsiFileSystemItem> items) {
        for (PsiFileSystemItem item : items) {
            // A directory with no parent yields the marker "//rawfile/".
            String parentName = Optional.ofNullable(item.getParent()).map(PsiFileSystemItem::getName).orElse("");
            RAW_FILE_DIRS_PATH.add(String.format(Locale.ROOT, FORMAT_RES_RAW_FILE, parentName, RAW_FILE_WORD));
            RAW_FILE_DIRS.add(item);
        }
    }

    /**
     * Determine whether the physical path and the virtual file path are identical
     * <p>
     * The scheme of rawfile folder is : rawfile/.../xxx.xxx(file) file will be used to determine
     *
     * @param file is PSI File' IO File
     * @param virtualFile is PSI File' virtual File
     * @return result true is theSamePath
     */
    private static boolean isTheSamePath(File file, VirtualFile virtualFile) {
        // Backslashes are turned into '/' so Windows IO paths can be compared with virtual-file
        // paths and the markers.
        String ioFilePath = file.getPath();
        String vfPath = virtualFile.getCanonicalPath();
        if (ioFilePath.contains("\\")) {
            ioFilePath = ioFilePath.replace("\\", "/");
        }
        // Returns true when no comparison is possible: no canonical path, or no marker found in
        // both paths.
        if (vfPath == null) {
            return true;
        }
        String res = getRawFileDirsPath().stream().filter(ioFilePath::contains).filter(vfPath::contains)
            .findFirst().orElse("");
        if (StringUtil.isEmpty(res)) {
            return true;
        }
        // The tail from the marker onward is compared exactly, e.g.
        // ".../resources/rawfile/img/a.png" in both paths gives true, while a tail differing in
        // any character gives false.
        int index = vfPath.indexOf(res);
        if (index == -1) {
            return false;
        }
        return StringUtil.equals(ioFilePath.substring(index), vfPath.substring(index));
    }

    /**
     * Caller must pass a non-empty array; only the first result is used, and a non file-system
     * element yields null.
     */
    private static PsiFileSystemItem getPsiFileSystemItem(@NotNull ResolveResult[] results) {
        return Optional.of(results[0])
            .map(ResolveResult::getElement)
            .map(element -> ObjectUtils.tryCast(element, PsiFileSystemItem.class))
            .orElse(null);
    }

    /**
     * Reference set over the unquoted literal text, resolving each path segment inside the
     * module's rawfile directories.
     */
    private static class RawFileReferenceSet extends FileReferenceSet {
        public RawFileReferenceSet(@NotNull String str, @NotNull PsiElement element) {
            // Start offset 1 skips the opening quote, since the text given is the unquoted
            // literal.
            super(str, element, 1, null, false, false);
        }

        @Override
        public FileReference createFileReference(final TextRange range, final int index,
            final String text) {
            // Every segment becomes a RawFileReference so renames and resolution use the
            // rawfile-specific behaviour below.
            return new RawFileReference(this, range, index, text);
        }

        /**
         * Recomputes the directories instead of reading RAW_FILE_DIRS, so resolution does not
         * depend on the last refresh of the shared lists.
         */
        @Override
        @NotNull
        public Collection<PsiFileSystemItem> computeDefaultContexts() {
            // References resolve only against the rawfile directories of this element's module.
            return new ArrayList<>(RawFileReferenceProvider.getMultiResourceContext(getElement()));
        }

        /**
         * Segment names must match directory entries with exact letter case.
         */
        @Override
        public boolean isCaseSensitive() {
            return true;
        }
    }

    /**
     * A type of the FileReference
     */
    public static class RawFileReference extends FileReference {
        public RawFileReference(@NotNull FileReferenceSet referenceSet, TextRange range, int index, String text) {
            super(referenceSet, range, index, text);
        }

        /**
         * Offers the candidate element itself as the completion item.
         */
        @Override
        protected Object createLookupItem(PsiElement candidate) {
            return candidate;
        }

        /**
         * Strips everything up to and including a rawfile marker, e.g.
         * "x/resources/rawfile/img/a.png" with marker "/resources/rawfile/" becomes "img/a.png"
         * before the standard rename.
         */
        @Override
        protected PsiElement rename(String newName) throws IncorrectOperationException {
            String realName = newName;
            String res = getRawFileDirsPath().stream().filter(newName::contains).findFirst().orElse("");
            if (StringUtil.isNotEmpty(res)) {
                realName = realName.substring(realName.indexOf(res) + res.length());
            }
            return super.rename(realName);
        }

        @Nullable
        @Override
        public PsiFileSystemItem resolve() {
            // Only the first resolve result is kept; no result, or a non file-system element,
            // gives null.
            final ResolveResult[] results = super.multiResolve(false);
            return results.length > 0 ? getPsiFileSystemItem(results) : null;
        }
    }

    /**
     * Rename entry point for rawfiles, available on a file or directory under a cached rawfile
     * directory, or at a caret on a RawFileReference.
     */
    private static class RawFileReferenceRenameHandler implements RenameHandler {
        @Override
        public boolean isAvailableOnDataContext(@NotNull DataContext dataContext) {
            // With no selected element the rename was started from source text, so the reference
            // under the caret decides.
            final PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
            if (element == null) {
                return isRawFileInEts(dataContext);
            }
            return isRawFileFile(element);
        }

        private boolean isRawFileInEts(@NotNull DataContext dataContext) {
            final Caret caret = CommonDataKeys.CARET.getData(dataContext);
            final PsiFile file = CommonDataKeys.PSI_FILE.getData(dataContext);
            // True only when caret, file and a RawFileReference at the caret offset are all
            // present.
            return (caret != null) && (file != null) &&
                file.findReferenceAt(caret.getOffset()) instanceof RawFileReference;
        }

        @Override
        public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
            // Works on the element from the data context, not on the file argument, which may be
            // null when called from the array overload.
            final PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
            if (element == null) {
                return;
            }
            // Builds the path below the rawfile marker, e.g. ".../resources/rawfile/img/a.png"
            // gives "img/a.png"; no canonical path or no matching marker leaves it empty.
            String canonicalPath = Optional.ofNullable(getVirtualFile(element)).map(VirtualFile::getCanonicalPath)
                .orElse("");
            String subPath = "";
            if (StringUtil.isNotEmpty(canonicalPath)) {
                subPath = Optional.of(canonicalPath)
                    .map(path -> getRawFileDirsPath().stream().filter(path::contains).findFirst().orElse(""))
                    .filter(StringUtil::isNotEmpty)
                    .map(path -> canonicalPath.substring(canonicalPath.indexOf(path) + path.length()))
                    .orElse("");
            }
            // Collected before the dialog opens, so counterparts are found by the name the element
            // had before renaming.
            List<PsiFileSystemItem> elementsToRename = getElementsToRename(element, subPath);
            final RenamePsiElementProcessor processor = RenamePsiElementProcessor.forElement(element);
            final RenameDialog dialog = processor.createRenameDialog(project, element, element, editor);
            dialog.show();
            // The new name entered in the dialog is applied to each counterpart through its own
            // dialog's performRename.
            if (dialog.isOK()) {
                final String newName = dialog.getNewName();

                try {
                    elementsToRename.forEach(psiElement -> processor
                        .createRenameDialog(project, psiElement, psiElement, editor).performRename(newName));
                } finally {
                    // Closes the main dialog even if one of the counterpart renames throws.
                    dialog.close(DialogWrapper.CANCEL_EXIT_CODE);
                }
            }
        }

        @Override
        public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, DataContext dataContext) {
            // Only the first element is considered, and only when it is a file or directory;
            // anything else is ignored.
            if (elements.length == 0) {
                return;
            }
            final PsiElement psiElement = elements[0];
            if (psiElement instanceof PsiFile || psiElement instanceof PsiDirectory) {
                final Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
                // A directory casts to a null PsiFile, which is acceptable because the other
                // overload reads the element from dataContext.
                invoke(project, editor, ObjectUtils.tryCast(psiElement, PsiFile.class), dataContext);
            }
        }
    }

    /**
     * Looks for the same relative path under every cached rawfile directory and returns the
     * existing matches other than element itself; an empty subPath returns an empty list.
     */
    private static List<PsiFileSystemItem> getElementsToRename(PsiElement element, String subPath) {
        if (StringUtil.isEmpty(subPath)) {
            LOG.warn("The list of elements to be modified is empty.");
            return Collections.emptyList();
        }
        // Each candidate must exist on disk and pass getVirtualFile's exact path check before it
        // is mapped to a PSI file or directory; the identity filter drops the element being
        // renamed.
        return getRawFileDirs().stream().map(PsiFileSystemItem::getVirtualFile)
            .filter(Objects::nonNull).map(VirtualFile::getCanonicalPath)
            .filter(Objects::nonNull).map(path -> Paths.appended(path, subPath))
            .map(File::new).filter(File::exists)
            .map(RawFileReferenceProvider::getVirtualFile)
            .filter(Objects::nonNull)
            .map(vf -> findDirOrFile(element, vf))
            .filter(item -> item != element)
            .collect(Collectors.toList());
    }

    /**
     * Directories and files need different PsiManager lookups, so the virtual file's kind selects
     * the one used.
     */
    private static PsiFileSystemItem findDirOrFile(PsiElement element, VirtualFile vf) {
        if (vf.isDirectory()) {
            return element.getManager().findDirectory(vf);
        }
        return element.getManager().findFile(vf);
    }

    /**
     * Returns the virtual file only when its path matches the IO path from the rawfile marker
     * onward; otherwise null.
     */
    private static VirtualFile getVirtualFile(File ioFile) {
        VirtualFile fileByIoFile = LocalFileSystem.getInstance().findFileByIoFile(ioFile);
        if (fileByIoFile != null && isTheSamePath(ioFile, fileByIoFile)) {
            return fileByIoFile;
        }
        return null;
    }

    /**
     * True only for items strictly inside a cached rawfile directory; the rawfile directory itself
     * does not count because the ancestor check is strict.
     */
    private static boolean isRawFileFile(@NotNull PsiElement psiElement) {
        final VirtualFile child = getVirtualFile(psiElement);
        return (child != null) && getRawFileDirs().stream().filter(Objects::nonNull)
            .anyMatch(item -> item.getVirtualFile() != null && VfsUtil.isAncestor(item.getVirtualFile(), child, true));
    }

    /**
     * Only files and directories have a virtual file here; every other element gives null.
     */
    @Nullable
    private static VirtualFile getVirtualFile(@NotNull PsiElement psiElement) {
        final VirtualFile child;
        if (psiElement instanceof PsiFile) {
            child = ((PsiFile) psiElement).getVirtualFile();
        } else if (psiElement instanceof PsiDirectory) {
            child = ((PsiDirectory) psiElement).getVirtualFile();
        } else {
            child = null;
        }
        return child;
    }

    /**
     * Rename processor for rawfile items that swaps in the dialog below with search in comments
     * turned off.
     */
    private static class RawFileReferenceProcessor extends RenamePsiElementProcessor {
        @Override
        public boolean canProcessElement(@NotNull PsiElement psiElement) {
            return isRawFileFile(psiElement);
        }

        @NotNull
        @Override
        public RenameDialog createRenameDialog(@NotNull Project project, @NotNull PsiElement element,
            @Nullable PsiElement nameSuggestionContext, @Nullable Editor editor) {
            final RenameWithOptionalReferencesDialog dialog =
                new MyRenameWithOptionalReferencesDialog(project, element, nameSuggestionContext, editor);

            // Unchecked so comments mentioning the old name are left alone unless the user checks
            // the box.
            dialog.getCbSearchInComments().setSelected(false);
            return dialog;
        }
    }

    /**
     * Rename dialog that always searches for references and hides the search scope choice.
     */
    private static class MyRenameWithOptionalReferencesDialog extends RenameWithOptionalReferencesDialog {
        public MyRenameWithOptionalReferencesDialog(@NotNull Project project, @NotNull PsiElement element,
            @Nullable PsiElement nameSuggestionContext, @Nullable Editor editor) {
            super(project, element, nameSuggestionContext, editor);
        }

        @Override
        protected boolean getSearchForReferences() {
            // Reference search cannot be turned off, so string literals pointing at the file are
            // always updated.
            return true;
        }

        @Override
        protected void setSearchForReferences(boolean isSelected) {
            // keep search always
        }

        @Override
        @Nullable
        protected JComponent createSearchScopePanel() {
            // The panel is built by the superclass and then hidden; a null panel is returned
            // unchanged.
            final JComponent searchScopePanel = super.createSearchScopePanel();
            if (searchScopePanel != null) {
                searchScopePanel.setVisible(false);
            }
            return searchScopePanel;
        }
    }
}
