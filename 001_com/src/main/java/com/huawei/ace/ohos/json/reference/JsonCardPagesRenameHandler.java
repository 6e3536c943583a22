/*
 * Decides when a rename of a page file, started from a selected file or from a page reference in a
 * JSON config, is handled here, then renames that file through the platform rename dialog. After
 * the user confirms, sibling files in the same directory that share the old base name but have
 * another supported type get the new base name too. Availability runs through canProcess and
 * isPages, which tie a file to a same-name .hml page under the module's src/main/js directory.
 * invoke reuses the element's rename processor for each sibling, and renames .hml siblings before
 * the others.
 */
package com.huawei.ace.ohos.json.reference;

import com.huawei.ace.language.CssFileType;
import com.huawei.ace.language.HmlFileType;
import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.psi.HmlFile;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.json.handlenewconfigfile.profie.JsonPagesReferenceProvider;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.intellij.json.JsonFileType;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.rename.RenameDialog;
import com.intellij.refactoring.rename.RenameHandler;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.util.ObjectUtils;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * JSON中调用Rename入口类
 */
public class JsonCardPagesRenameHandler implements RenameHandler {
    /**
     * File types whose same-name siblings are renamed together; the extended TypeScript type is
     * accepted as a rename target in invoke but is not in this list, so such files are never
     * picked up as siblings.
     */
    private static final List<FileType> SUPPORTED_FILE = Arrays.asList(JavaScriptFileType.INSTANCE,
        CssFileType.INSTANCE, HmlFileType.INSTANCE, JsonFileType.INSTANCE);

    @Override
    public boolean isAvailableOnDataContext(@NotNull DataContext dataContext) {
        // A selected element takes precedence; the caret path below is used only when the context
        // carries no element.
        PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
        PsiFile file = CommonDataKeys.PSI_FILE.getData(dataContext);
        if (element != null) {
            return canProcess(element, file);
        }

        // Without an element, the handler is offered only when the caret's parent element is a
        // JSON string literal whose references all come from the card-pages or pages reference
        // providers.
        if (file instanceof JsonFile) {
            // A caret position in a JSON file that yields no references does not enable this handler.
            return Optional.ofNullable(CommonDataKeys.CARET.getData(dataContext))
                .map(car -> file.findElementAt(car.getOffset()))
                .map(PsiElement::getParent)
                .filter(psiElement -> psiElement instanceof JsonStringLiteral)
                .map(PsiElement::getReferences)
                .filter(refs -> refs.length > 0)
                .map(refs -> Arrays.stream(refs)
                    .allMatch(ref -> ref instanceof JsonCardPagesReferenceProvider.MyFileReference || ref instanceof JsonPagesReferenceProvider.MyFileReference))
                .orElse(false);
        }
        return false;
    }

    @Override
    public boolean isRenaming(@NotNull DataContext dataContext) {
        // Uses the same test as availability, so the handler claims every rename it is offered
        // for.
        return isAvailableOnDataContext(dataContext);
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile, DataContext dataContext) {
        // The file to rename comes from the data context, not from the psiFile argument; anything
        // other than a file element ends the call with no dialog.
        PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
        if (!(element instanceof PsiFile)) {
            return;
        }
        FileType fileType = ((PsiFile) element).getFileType();
        if (SUPPORTED_FILE.contains(fileType) || fileType == ExtendTypeScriptFileType.INSTANCE) {
            PsiFile elementFile = ObjectUtils.tryCast(element, PsiFile.class);
            if (elementFile == null) {
                return;
            }
            // Read before the dialog runs, so it holds the base name from before the rename; a
            // file with no virtual file gives an empty name.
            final String oldName = Optional.ofNullable(elementFile.getVirtualFile())
                .map(VirtualFile::getNameWithoutExtension)
                .orElse("");
            // The processor registered for the element builds the dialog and is reused below for
            // every sibling, so all of them go through the same rename logic.
            final RenamePsiElementProcessor processor = RenamePsiElementProcessor.forElement(element);
            final RenameDialog dialog = processor.createRenameDialog(project, element, element, editor);
            dialog.show();
            // Siblings are touched only after the user confirms; on cancel nothing else is
            // renamed.
            if (dialog.isOK()) {
                final String newName = dialog.getNewName();
                // Siblings are the parent's children that are files of another supported type with
                // the old base name, .hml first; for example renaming index.hml with index.css and
                // index.js beside it renames both of those.
                try {
                    // 遍历同目录下同名的其他类型文件并重命名
                    Arrays.stream(Optional.of(element).map(PsiElement::getParent).map(PsiElement::getChildren).orElse(new PsiElement[0]))
                        .map(psiElement -> ObjectUtils.tryCast(psiElement, PsiFile.class))
                        .filter(Objects::nonNull)
                        .filter(file -> isSupportedFileType(file, elementFile))
                        .sorted(this::compareFile)
                        .filter(file -> isSameNameWithFile(oldName, file))
                        .forEach(file -> renameCssJsJson(project, editor, processor, newName, file));
                } finally {
                    // Closes the dialog with the cancel code even if a sibling rename throws.
                    dialog.close(DialogWrapper.CANCEL_EXIT_CODE);
                }
            }
        }
    }

    /**
     * Compares base names with extensions stripped, exactly and case-sensitively; a file with no
     * virtual file never matches.
     */
    private boolean isSameNameWithFile(String oldName, PsiFile file) {
        VirtualFile virtualFile = file.getVirtualFile();
        if (virtualFile == null) {
            return false;
        }
        return StringUtil.equals(virtualFile.getNameWithoutExtension(), oldName);
    }

    /**
     * Puts .hml files before all others and treats any two files that both or neither end in .hml
     * as equal, so the stable sort of the ordered stream keeps their child order.
     */
    private int compareFile(PsiFile file1, PsiFile file2) {
        String file1Name = file1.getName();
        String file2Name = file2.getName();
        if (file1Name.endsWith(".hml") == file2Name.endsWith(".hml")) {
            return 0;
        }
        return file1Name.endsWith(".hml") ? -1 : 1;
    }

    /**
     * Takes the typed name up to and including its last dot and appends the sibling's own
     * extension, then renames without showing a dialog; for example detail.hml gives detail.css
     * for index.css, detail gives detail.css, and a.b.hml gives a.b.css.
     */
    private void renameCssJsJson(@NotNull Project project, Editor editor, RenamePsiElementProcessor processor,
                                 String newName, PsiFile file) {
        int index = newName.lastIndexOf(".");
        String name = index != -1 ? newName.substring(0, index + 1) : newName + ".";
        name += file.getVirtualFile().getExtension();
        processor.createRenameDialog(project, file, file, editor).performRename(name);
    }

    /**
     * Accepts files whose type differs from the renamed file's and is in SUPPORTED_FILE, so the
     * renamed file and files of its own type are skipped.
     */
    private boolean isSupportedFileType(@NotNull PsiFile file, @NotNull PsiFile element) {
        return file.getFileType() != element.getFileType() && SUPPORTED_FILE.contains(file.getFileType());
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiElement[] psiElements, DataContext dataContext) {
        // Only the first element is used, and only if it is a file; the editor is taken from the
        // context.
        if (psiElements.length == 0) {
            return;
        }
        PsiElement psiElement = psiElements[0];
        if (psiElement instanceof PsiFile) {
            Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
            invoke(project, editor, (PsiFile) psiElement, dataContext);
        }
    }

    /**
     * For a selected element: .hml files must be pages, .ets files qualify when the context file
     * is config.json, and other supported files need a same-name .hml page beside them; file may
     * be null, which just fails the config.json check.
     */
    private boolean canProcess(@NotNull PsiElement psiElement, PsiFile file) {
        PsiFile psiFile = ObjectUtils.tryCast(psiElement, PsiFile.class);
        if (psiFile == null) {
            return false;
        }
        if (psiFile instanceof HmlFile) {
            return isPages(psiFile);
        }

        // 在config.json中引用的ets文件可以直接重命名
        String extension = Optional.ofNullable(psiFile.getVirtualFile()).map(VirtualFile::getExtension).orElse("");
        if (StringUtil.equals(extension, "ets") && file instanceof JsonFile && StringUtil.equals(file.getName(), "config.json")) {
            return true;
        }
        // 其他支持的文件需存在同名的hml页面文件
        if (SUPPORTED_FILE.contains(psiFile.getFileType())) {
            // Swaps the extension in the canonical path for .hml and looks it up on the local file
            // system; for example .../pages/index/index.js leads to .../pages/index/index.hml,
            // which must exist and pass isPages, while a path with no dot gives false.
            return Optional.ofNullable(psiFile.getVirtualFile()).map(VirtualFile::getCanonicalPath)
                .filter(path -> path.lastIndexOf(".") != -1)
                .map(path -> path.substring(0, path.lastIndexOf(".")))
                .map(path -> path + ".hml")
                .map(path -> LocalFileSystem.getInstance().findFileByPath(path))
                .filter(VirtualFile::exists)
                .map(vf -> psiElement.getManager().findFile(vf))
                .filter(this::isPages)
                .isPresent();
        }
        return false;
    }

    /**
     * 判断文件是否位于所在模块的src/main/js目录下
     *
     * @param psiFile 待检测的文件
     * @return boolean 是否是src/main/js目录下的文件
     */
    private boolean isPages(@NotNull PsiFile psiFile) {
        // 栅栏原文件找不到VirtualFile,因为栅栏文件并不存在于Content Entry中，但是可以根据原文件的路径在Content Entry中找到VirtualFile
        VirtualFile vf = psiFile.getOriginalFile().getVirtualFile();
        // Without a virtual file the location can't be checked, so the file is not treated as a
        // page.
        if (vf == null) {
            return false;
        }
        // Ancestry is strict, so the file must lie below the module's src/main/js directory, not
        // be it; a missing module or directory gives false.
        return Optional
            // 查找含有当前文件的module
            .ofNullable(ModuleUtils.findModuleModelByPsiElement(psiFile))
            .map(ModuleModel::getModulePath)
            .map(modulePath -> Paths.get(modulePath, "src", "main", "js"))
            .map(file -> LocalFileSystem.getInstance().findFileByNioFile(file))
            .filter(virtualFile -> VfsUtil.isAncestor(virtualFile, vf, true))
            .isPresent();
    }
}
