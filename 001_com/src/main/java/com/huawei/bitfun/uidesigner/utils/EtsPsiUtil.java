/*
 * Helpers for .ets source PSI. They recognise an @Entry decorator, or an "@Component export
 * default" declaration, by comparing the text of sibling nodes. They can also scan a whole file
 * for such a declaration and load a PsiFile from a path on disk.
 */
package com.huawei.bitfun.uidesigner.utils;

import com.huawei.ace.language.psi.impl.JavaScriptEtsDecoratorImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;

import java.io.File;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * ets psi tools.
 */
public class EtsPsiUtil {
    private static final Logger logger = Logger.getInstance(EtsPsiUtil.class);

    public static Boolean isTargetElement(@NotNull PsiElement element, boolean isCustom) {
        // entry
        // @Component export default
        if (!isCustom) {
            return "@Entry".equals(element.getText());
        } else {
            if (!"@Component".equals(element.getText())) {
                return false;
            }
            PsiElement nextElement = element.getNextSibling();
            while (nextElement != null && !"export".equals(nextElement.getText())) {
                nextElement = nextElement.getNextSibling();
            }
            if (nextElement == null) {
                return false;
            }
            // next sibling default
            nextElement = nextElement.getNextSibling();
            if (nextElement == null) {
                return false;
            }
            nextElement = nextElement.getNextSibling();
            if (nextElement == null) {
                return false;
            }
            return "default".equals(nextElement.getText());
        }
    }

    /**
     * check the file is valid custom comp file
     *
     * @param file ets source psi file
     * @return Boolean true / false
     */
    public static Boolean isValidCustomEtsFile(PsiFile file) {
        // A one-element array, so the anonymous visitor can set the result from inside.
        Boolean[] result = {false};
        file.accept(new PsiRecursiveElementWalkingVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                if (!(element instanceof JavaScriptEtsDecoratorImpl)) {
                    super.visitElement(element);
                    return;
                }
                // On a match the visitor does not descend into that decorator, but the walk
                // continues through the rest of the file. Once set, the result stays true.
                boolean isTargetComp = isTargetElement(element, true);
                if (!isTargetComp) {
                    super.visitElement(element);
                    return;
                }
                result[0] = true;
            }
        });
        return result[0];
    }

    /**
     * parse the ets file, get the target psi file
     * @param targetFile target ets file
     * @param project current project
     * @return PsiFile optional psi file
     */
    public static Optional<PsiFile> getTargetPsiFile(File targetFile, @NotNull Project project) {
        // refreshAndFindFileByIoFile refreshes the virtual file system first, so a file just
        // written to disk is found. An empty result comes from a missing file, a disposed project
        // or a file with no PSI, and only the last case is logged as an error.
        VirtualFile etsFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(targetFile);
        if (etsFile != null && etsFile.exists() && !project.isDisposed()) {
            PsiFile psiFile = PsiManager.getInstance(project).findFile(etsFile);
            if (psiFile == null) {
                logger.error("find virtualFile failed");
                return Optional.empty();
            }
            return Optional.of(psiFile);
        }
        return Optional.empty();
    }
}
