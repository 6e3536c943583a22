/*
 * Suggests the qualified names of the packages one level below a package chosen from a partly
 * typed dotted prefix. Packages are looked up through JavaPsiFacade for the whole project; the
 * module only supplies the project.
 */
package com.huawei.deveco.res.json.completion.facade;

import com.google.common.collect.Lists;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiPackage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PackageFacade {
    private static final String SUB_STRING = ".";

    public static List<String> getPackage(@NotNull Module module, @Nullable String prefixPackage) {
        Project project = module.getProject();
        JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(project);
        String prefixPkgTmp = prefixPackage;
        PsiPackage psiPackage;
        // Only a non-empty prefix that contains a dot is resolved. Any other prefix, including
        // null, "" or "com", falls back to the root package, so top-level packages are listed.
        if (!StringUtil.isEmpty(prefixPkgTmp) && StringUtil.indexOf(prefixPkgTmp, SUB_STRING) != -1) {
            psiPackage = javaPsiFacade.findPackage(prefixPkgTmp);
            if (psiPackage == null) {
                // If the full prefix is not a package, its last segment is treated as still being
                // typed: "com.exam" falls back to "com". If that also fails, an empty list is
                // returned.
                prefixPkgTmp = StringUtil.substringBeforeLast(prefixPkgTmp, SUB_STRING);
                psiPackage = javaPsiFacade.findPackage(prefixPkgTmp);
                if (psiPackage == null) {
                    return Lists.newArrayList();
                }
            }
        } else {
            psiPackage = javaPsiFacade.findPackage("");
        }
        if (psiPackage == null) {
            return Collections.emptyList();
        }
        // Only direct children are listed. From com the results look like com.example, not
        // com.example.app.
        PsiPackage[] subPsiPackages = psiPackage.getSubPackages();
        return Arrays.stream(subPsiPackages).map(PsiPackage::getQualifiedName).collect(Collectors.toList());
    }
}
