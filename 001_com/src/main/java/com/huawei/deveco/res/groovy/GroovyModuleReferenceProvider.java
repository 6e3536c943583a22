/*
 * Turns a Groovy string that names a module into a reference to that module's base directory. The
 * text is unquoted, a leading colon is dropped, and the rest is looked up as an exact module name
 * in the element's project. The module's base path is converted to a VirtualFile and wrapped as a
 * PsiDirectory. If any step fails, the empty reference array is returned.
 */
package com.huawei.deveco.res.groovy;

import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.ModulePathUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.file.PsiJavaDirectoryFactory;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

public class GroovyModuleReferenceProvider extends PsiReferenceProvider {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(GroovyModuleReferenceProvider.class));

    @Override
    public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element,
            @NotNull ProcessingContext processingContext) {
        GroovyModuleReference groovyResourceReference = null;

        String text = element.getText();
        // Example: the literal text ':lib' in quotes becomes :lib and then lib, which must equal a
        // module name exactly.
        text = StringUtil.unquoteString(text);
        if (text.startsWith(":")) {
            text = text.substring(1);
        }

        Module module = ModuleManager.getInstance(element.getProject()).findModuleByName(text);
        if (module != null) {
            String path = ModulePathUtil.getBasePath(module);
            VirtualFile dir = ModulePathUtil.convertPath2Vf(path);
            // If the base path cannot be converted to a VirtualFile, no reference is produced.
            if (dir == null) {
                return PsiReference.EMPTY_ARRAY;
            }

            PsiDirectory directory = PsiJavaDirectoryFactory.getInstance(element.getProject()).createDirectory(dir);
            groovyResourceReference = new GroovyModuleReference(element, directory);
        } else {
            return PsiReference.EMPTY_ARRAY;
        }

        return toArray(groovyResourceReference);
    }

    /**
     * Declares that this provider's references may point at any kind of element.
     */
    @Override
    public boolean acceptsTarget(@NotNull PsiElement target) {
        return true;
    }

    /**
     * Varargs wrapper that turns the single reference into a one-element array.
     */
    private PsiReference[] toArray(PsiReference... ref) {
        return ref;
    }

}
