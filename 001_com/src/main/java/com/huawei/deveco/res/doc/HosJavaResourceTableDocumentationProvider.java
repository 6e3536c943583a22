/*
 * Supplies documentation for resource table fields in Java code and falls back to the standard
 * Java documentation for every other element or when nothing resolves. For such a field it finds
 * the module of the element under the caret and collects resource items with the field's type and
 * original name. It reads them from the test repository when the file's package ends in .test. It
 * then keeps only element-folder items and hands them to DocumentationMarkUpUtil for the HTML
 * table.
 */
package com.huawei.deveco.res.doc;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rsi.light.ResourceTableLightField;
import com.intellij.lang.java.JavaDocumentationProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The Java file view displays the provider of the resource value of the class instance
 */
public class HosJavaResourceTableDocumentationProvider extends JavaDocumentationProvider {
    @Override
    public String generateDoc(PsiElement element, PsiElement originalElement) {
        if (element instanceof ResourceTableLightField) {
            ResourceTableLightField field = (ResourceTableLightField)element;
            ResourceType type = field.getResourceType();
            String name = field.getOriginalResourceName();
            // The original element decides the module when it is given; otherwise the resolved
            // field itself does.
            Module module = ModuleUtil.findModuleForPsiElement(originalElement != null ? originalElement : element);
            if (module == null) {
                return super.generateDoc(element, originalElement);
            }
            List<HosResourceItem> items = getHosResourceItems(element, type, name, module);
            DocumentationMarkUpUtil.getReferenceResourceInElement(items, module);
            // If no item remains, there is no table, so the ordinary Java documentation is shown.
            if (items.isEmpty()) {
                return super.generateDoc(element, originalElement);
            }
            return DocumentationMarkUpUtil.getResourcesTableDocument(items, module);
        }
        return super.generateDoc(element, originalElement);
    }

    @NotNull
    private List<HosResourceItem> getHosResourceItems(PsiElement element, ResourceType type, String name,
        Module module) {
        List<HosResourceItem> items = new ArrayList<>();
        PsiFile psiFile = element.getContainingFile();
        if (psiFile instanceof PsiJavaFile) {
            PsiJavaFile file = (PsiJavaFile) psiFile;
            String path = file.getPackageName();
            // The package suffix picks the scope: com.example.test reads test resources while
            // com.example reads app resources; files that are not Java yield an empty list.
            if (path.endsWith(".test")) {
                items = DocumentationMarkUpUtil.getReferenceResourcesInTestScope(module, type, name);
            } else {
                items = DocumentationMarkUpUtil.getReferenceResources(module, type, name);
            }
        }
        return items;
    }
}
