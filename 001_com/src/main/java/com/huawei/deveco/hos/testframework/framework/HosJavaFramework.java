/*
 * Describes the Java test framework to the create-test flow and adds JUnit lookups on top of the
 * shared interface. The create-test code asks it whether a module already sees JUnit, which
 * library to attach, which templates to use for a test class, test method, setUp and tearDown, and
 * which generator writes the code. Set-up and tear-down methods of an existing class are found by
 * their JUnit 4 annotations. It keeps no state, so its methods may be called in any order.
 */
package com.huawei.deveco.hos.testframework.framework;

import com.huawei.deveco.hos.testframework.generator.CreateGenerator;
import com.huawei.deveco.hos.testframework.generator.CreateJavaGenerator;
import com.huawei.deveco.hos.testframework.library.HarmonyExternalLibraryDescriptor;
import com.huawei.deveco.hos.testframework.utils.HarmonyPanelBundle;
import com.huawei.deveco.hos.testframework.utils.IconUtills;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;

import java.util.Arrays;
import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The Java (JUnit 4) test framework of HarmonyOS modules, whose library is HarmonyJUnit.
 */
public class HosJavaFramework implements HosTestFramework {
    /**
     * Fully qualified name looked up on the module's class path; finding this one class is taken
     * as proof that the library is there.
     */
    private static final String TEST_ANNOTATION = "org.junit.Test";

    @Override
    public @NotNull String getName() {
        return HarmonyPanelBundle.message("harmonyos.testframework.name");
    }

    @Override
    public @NotNull Icon getIcon() {
        return IconUtills.HARMONYOS_JUNIT_SVG;
    }

    @Override
    public @NotNull Language getLanguage() {
        return JavaLanguage.INSTANCE;
    }

    /**
     * The module's class path holds JUnit's test annotation.
     */
    @Override
    public boolean isLibraryAttached(Module module) {
        // A null module gives false. Passing true makes the scope take in test sources and
        // test-scoped dependencies as well as the module's own code and libraries.
        return module != null && JavaPsiFacade.getInstance(module.getProject())
            .findClass(TEST_ANNOTATION, module.getModuleWithDependenciesAndLibrariesScope(true)) != null;
    }

    public HarmonyExternalLibraryDescriptor getFrameworkLibraryDescriptor() {
        return HarmonyExternalLibraryDescriptor.HARMONYTEST;
    }

    public Optional<PsiMethod> findSetUpMethod(PsiClass psiClass) {
        return findAnnotated(psiClass, "org.junit.Before");
    }

    public Optional<PsiMethod> findTearDownMethod(PsiClass psiClass) {
        return findAnnotated(psiClass, "org.junit.After");
    }

    private static Optional<PsiMethod> findAnnotated(PsiClass psiClass, String annotation) {
        // Only methods declared in the class itself are checked, in source order; the first one
        // with the annotation wins, and an empty Optional means none has it.
        return Arrays.stream(psiClass.getMethods())
            .filter(method -> method.getModifierList().hasAnnotation(annotation)).findFirst();
    }

    @Override
    public Optional<FileTemplateDescriptor> getTestClassFileTemplateDescriptor() {
        return template("hos.java.class.test");
    }

    @Override
    public Optional<FileTemplateDescriptor> getTestMethodFileTemplateDescriptor() {
        return template("hos.java.test.method");
    }

    public Optional<FileTemplateDescriptor> getSetUpMethodFileTemplateDescriptor() {
        return template("hos.java.setup.method");
    }

    public Optional<FileTemplateDescriptor> getTearDownMethodFileTemplateDescriptor() {
        return template("hos.java.teardown.method");
    }

    public Optional<FileTemplateDescriptor> getParametersMethodFileTemplateDescriptor() {
        // There is no template for a parameters method, so callers always get an empty Optional.
        return Optional.empty();
    }

    /**
     * Resolves the template name from the bundle by key and wraps it in a new descriptor on every
     * call.
     */
    private static Optional<FileTemplateDescriptor> template(String key) {
        return Optional.of(new FileTemplateDescriptor(HarmonyPanelBundle.message(key)));
    }

    @Override
    public @NotNull CreateGenerator getGenerator() {
        return new CreateJavaGenerator();
    }
}
