/*
 * Decides whether a PSI file is the config JSON of an HOS module, with a single shared instance. A
 * file qualifies only if it is a JsonFile whose parent directory has the same canonical path as
 * the main directory that AceHosJsonPathUtils reports for it.
 */
package com.huawei.ace.hos.json;

import com.huawei.ace.json.AceCommonJsonPsiUtils;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class AceHosJsonPsiUtils extends AceCommonJsonPsiUtils {
    private static final AceHosJsonPsiUtils INSTANCE = new AceHosJsonPsiUtils();

    private AceHosJsonPsiUtils() {
    }

    public static AceHosJsonPsiUtils getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isValidConfigJson(@NotNull PsiFile psiFile) {
        if (!(psiFile instanceof JsonFile)) {
            return false;
        }
        // Both directories can be missing. The main one comes from the path helper, and the parent
        // is missing for files with no virtual file or no parent.
        VirtualFile mainVf = AceHosJsonPathUtils.getInstance().getMainVf(psiFile);
        VirtualFile parentVf = Optional.ofNullable(psiFile.getVirtualFile())
                .map(VirtualFile::getParent)
                .orElse(null);
        if ((mainVf == null) || (parentVf == null)) {
            return false;
        }
        // Paths are compared as strings. Two null canonical paths would compare equal here.
        return StringUtil.equals(mainVf.getCanonicalPath(), parentVf.getCanonicalPath());
    }
}
