package com.huawei.ace.ohos.copyright;

import com.huawei.ace.language.CssLanguage;
import com.huawei.ace.language.HmlLanguage;
import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
import com.huawei.ace.language.psi.lang.TypeScriptLanguage;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.maddyhome.idea.copyright.CopyrightProfile;
import com.maddyhome.idea.copyright.psi.UpdateCopyright;
import com.maddyhome.idea.copyright.psi.UpdateCopyrightsProvider;
import com.maddyhome.idea.copyright.psi.UpdateJavaScriptFileCopyright;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

/**
 * Ark Ui Javascript File Copyright Provider
 */
public class ArkUiUpdateJsFileCopyrightProvider extends UpdateCopyrightsProvider {
    /**
     * Membership is tested with contains, so only these exact Language instances pass accept.
     */
    private static final Set<Language> ARK_UI_LANGUAGES = new HashSet<>(Arrays.asList(
        JavaScriptLanguage.INSTANCE, TypeScriptLanguage.INSTANCE,
        ExtendTypeScriptLanguage.INSTANCE, CssLanguage.INSTANCE, HmlLanguage.INSTANCE
    ));

    @Override
    public UpdateCopyright createInstance(Project project, Module module, VirtualFile file,
                                          FileType base, CopyrightProfile options) {
        // The base file type is ignored: each file gets the same updater, and accept decides
        // whether anything is written.
        return new MyUpdateJavaScriptFileCopyright(project, module, file, options);
    }

    private static class MyUpdateJavaScriptFileCopyright extends UpdateJavaScriptFileCopyright {
        MyUpdateJavaScriptFileCopyright(Project project, Module module, VirtualFile root, CopyrightProfile options) {
            super(project, module, root, options);
        }

        @Override
        protected boolean accept() {
            // getFile can give null; the empty Optional then makes isPresent false, so the file is
            // skipped instead of failing.
            return Optional.ofNullable(getFile())
                .map(PsiElement::getLanguage)
                .filter(ARK_UI_LANGUAGES::contains)
                .isPresent();
        }
    }
}
