/*
 * Opens the test project, finds the JSON string literals in the module's config.json whose value
 * is the package name, and resolves every reference on them. Packages are collected by qualified
 * name and other named targets by name, and the test requires the full package among them.
 */
package com.huawei.deveco.res.reference.clazz;

import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The module's package in a legacy config.json is a reference of each of its segments to the package it names.
 */
public class ConfigJsonClassReferenceTest {
    @Test
    public void packageSegmentsOfConfigJsonResolveToTheProjectsPackages() throws Exception {
        Main main = HosGradleProjects.open(true);
        Path config = Paths.get(main.project().getBasePath()).resolve("entry/src/main/config.json");
        // the last segment names the module's package, which its ResourceTable class declares
        List<String> found = resolved(main, config, "com.example.legacy");
        // Only the full name is required; earlier segments resolve to shorter packages, and the
        // whole list is printed if the check fails.
        assertTrue(found.toString(), found.contains("com.example.legacy"));
    }

    /**
     * Matches whole literal values only, so a literal that merely contains the text is ignored; an
     * unresolved reference yields null, which fails both instanceof checks and is skipped.
     */
    private static List<String> resolved(Main main, Path file, String value) {
        return ReadAction.compute(() -> {
            List<String> found = new ArrayList<>();
            for (JsonStringLiteral literal : PsiTreeUtil.findChildrenOfType(PsiManager.getInstance(main.project())
                .findFile(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file)), JsonStringLiteral.class)) {
                if (value.equals(literal.getValue())) {
                    for (PsiReference reference : literal.getReferences()) {
                        PsiElement target = reference.resolve();
                        // Packages are tested first so they contribute their qualified name, such
                        // as com.example.legacy, rather than a short name.
                        if (target instanceof PsiPackage) {
                            found.add(((PsiPackage) target).getQualifiedName());
                        } else if (target instanceof PsiNamedElement) {
                            found.add(((PsiNamedElement) target).getName());
                        }
                    }
                }
            }
            return found;
        });
    }
}
