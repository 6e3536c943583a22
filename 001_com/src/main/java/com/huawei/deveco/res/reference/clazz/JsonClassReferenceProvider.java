/*
 * Turns a config.json string that names a class into one reference per dot-separated segment.
 * References are built only if the value, after any leading dot is expanded with the module
 * package, resolves to a class in the module's scope. Each segment before the last is flagged as a
 * package part, and the last is flagged as the class.
 */
package com.huawei.deveco.res.reference.clazz;

import com.huawei.deveco.res.json.ConfigJsonUtil;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JsonClassReferenceProvider extends PsiReferenceProvider {
    @NotNull
    @Override
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext processingContext) {
        if (!(element instanceof JsonStringLiteral)) {
            return PsiReference.EMPTY_ARRAY;
        }
        JsonStringLiteral nameElement = (JsonStringLiteral) element;
        // Every double quote is removed, not only the outer pair.
        String moduleName = nameElement.getText().replace("\"", "");
        if (StringUtil.isEmpty(moduleName)) {
            return PsiReference.EMPTY_ARRAY;
        }
        Module module = ModuleUtilCore.findModuleForPsiElement(element);
        if (module == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        String packageName = ConfigJsonUtil.getPackageName(module);
        // A relative name is completed from the module package, for example "com.example" plus
        // ".MainAbility" gives "com.example.MainAbility".
        if (StringUtil.startsWith(moduleName, ".")) {
            moduleName = packageName + moduleName;
        }
        PsiClass psiClass = JavaPsiFacade.getInstance(element.getProject()).findClass(moduleName, module.getModuleWithDependenciesAndLibrariesScope(false));
        // An unresolved name yields no references at all, not partial package references.
        if (psiClass == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        return addReferences(module, nameElement, packageName).toArray(PsiReference.EMPTY_ARRAY);
    }

    /**
     * 获取引用
     *
     * @param module module
     * @param nameElement nameElement
     * @param packageName packageName
     * @return List psiReference
     */
    private static List<PsiReference> addReferences(Module module, JsonStringLiteral nameElement, String packageName) {
        List<PsiReference> result = new ArrayList<>();
        // Segments are cut from the raw text, so a relative value keeps its leading dot here
        // rather than the expanded name.
        String text = nameElement.getText().replace("\"", "");
        if (StringUtil.isEmpty(text)) {
            return result;
        }
        String[] split = text.split("\\.");
        // Java's split drops trailing empty strings, so a value made only of dots, such as "..",
        // gives an empty array.
        if (split.length == 0) {
            return result;
        }
        // Offset 1 skips the opening quote, because ranges are relative to the literal's text
        // including its quotes.
        int i = 1;
        findReferencesInString(module, nameElement, packageName, result, i, split);
        return result;
    }

    /**
     * For "a.Bc", "a" gets range (1,2) and "Bc" gets range (3,5) with packageFlag false; for
     * ".Main", the empty first segment is skipped but still advances past the dot, so "Main" gets
     * (2,6). Every reference receives the starting offset i, not the segment offset, and the
     * returned end offset is ignored by the caller.
     */
    private static int findReferencesInString(Module module, JsonStringLiteral nameElement, String packageName, List<PsiReference> result, int i, String[] split) {
        int index = i;
        for (int orderIndex = 0; orderIndex < split.length; orderIndex++) {
            String text = split[orderIndex];
            if (!text.isEmpty()) {
                index += text.length();
                TextRange textRange = new TextRange(index - text.length(), index);
                boolean packageFlag = orderIndex < split.length - 1;
                result.add(new JsonClassReference(module, nameElement, textRange, packageName, packageFlag, i));
            }
            index++;
        }
        return index;
    }
}
