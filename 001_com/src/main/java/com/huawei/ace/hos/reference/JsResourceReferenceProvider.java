/*
 * Builds references for quoted dotted strings in HOS projects outside node_modules. Only
 * three-part texts in a module qualify. An "app" prefix with a known ResourceType yields a
 * JsAppResourceReference on the name part, and a "sys" prefix yields a JsResourceSystemReference
 * spanning the whole element.
 */
package com.huawei.ace.hos.reference;

import com.huawei.ace.hos.utils.HosProjectUtil;
import com.huawei.ace.utils.FileUtils;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.reference.ResourceValueRef;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

/**
 * 字符串中指向资源的引用，并能指向定义处。 <br>
 * 目前有效的格式有两种：<br>
 * 1、"app.&lt;资源类型&gt;.&lt;资源名&gt;" <br>
 * 2、"sys.&lt;资源文件名&gt;.&lt;资源名&gt;"
 *
 */
public class JsResourceReferenceProvider extends PsiReferenceProvider {
    @NotNull
    @Override
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        // 不是 hos的工程，或位于node_modules中，则不处理
        if(!HosProjectUtil.isHosProject(element.getProject()) || FileUtils.isInNodeModules(element)) {
            return PsiReference.EMPTY_ARRAY;
        }
        String text = StringUtil.unquoteString(element.getText());

        // This check is needed because split drops trailing empty parts, so "app.string.name."
        // would otherwise still count as three parts. A leading dot would make the first part
        // empty.
        if (text.startsWith(".") || text.endsWith(".")) {
            return PsiReference.EMPTY_ARRAY;
        }

        String[] values = text.split("\\.");
        if (values.length != 3) {
            return PsiReference.EMPTY_ARRAY;
        }
        // Both reference kinds resolve against the module, so an element outside any module has no
        // reference.
        Module module = ModuleUtil.findModuleForPsiElement(element);
        if (module == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        if ("app".equals(values[0])) {
            // The resource name is the third part. Its type is checked against ResourceType before
            // it is set.
            ResourceValueRef resourceValue = ResourceValueRef.reference(values[2], false);
            String type = values[1];
            if (!ResourceType.contains(type)) {
                return PsiReference.EMPTY_ARRAY;
            }
            resourceValue.setResourceType(type);
            // For "app.string.name", lastIndexOf(".") is 10, giving the range [10,14). Shifting by
            // 2 skips the dot and the opening quote, so [12,16) covers "name" in the quoted
            // element text.
            TextRange textRange = TextRange.from(text.lastIndexOf("."),
                    values[2].length()).shiftRight(2);
            JsAppResourceReference jsAppResourceReference
                    = new JsAppResourceReference(element, textRange, resourceValue, module);
            return new PsiReference[]{jsAppResourceReference};

        } else if ("sys".equals(values[0])) {
            JsResourceSystemReference jsResourceSystemReference =
                new JsResourceSystemReference(element, getRangeInElement(element), module);
            return new PsiReference[]{jsResourceSystemReference};
        }
        return PsiReference.EMPTY_ARRAY;
    }

    private TextRange getRangeInElement(@NotNull PsiElement element) {
        // Covers the whole element text, quotes included.
        return TextRange.from(0, element.getTextLength());
    }
}
