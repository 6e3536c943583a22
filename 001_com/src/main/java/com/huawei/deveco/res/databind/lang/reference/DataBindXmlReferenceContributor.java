package com.huawei.deveco.res.databind.lang.reference;

import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.res.databind.lang.DbFile;
import com.huawei.deveco.res.databind.res.HosDataBindingInfo;
import com.huawei.deveco.res.databind.res.HosLayoutDataBindInfo;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The layout side of data-binding expressions: the declarations an expression injected into a layout can use.
 */
public final class DataBindXmlReferenceContributor {
    private DataBindXmlReferenceContributor() {
    }

    /**
     * The declarations of the layout an expression is injected into: the variables and imports of its
     * {@code binddata} tag.
     *
     * @param file the injected expression
     * @return the declarations, null outside a layout with a {@code binddata} tag
     */
    @Nullable
    public static HosDataBindingInfo getDataBindingInfo(@NotNull DbFile file) {
        PsiElement host = file.getContext();
        PsiFile layout = host == null ? null : host.getContainingFile();
        XmlTag root = layout instanceof XmlFile ? ((XmlFile) layout).getRootTag() : null;
        XmlTag dataTag = root == null ? null : root.findFirstSubTag(HarmonyConstants.TAG_DATA);
        return dataTag == null ? null : new HosLayoutDataBindInfo(dataTag);
    }
}
