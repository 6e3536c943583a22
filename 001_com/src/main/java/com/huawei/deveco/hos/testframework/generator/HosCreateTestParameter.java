/*
 * Holds, unchanged after construction, the values the create-test dialog is built from; the action
 * makes one per invocation and the dialog reads it through the getters.
 */
package com.huawei.deveco.hos.testframework.generator;

import com.huawei.deveco.hos.testframework.utils.CreateTestUtils.TestType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiPackage;

/**
 * What the create-test dialog is opened with: the project, its title, the module and package of the source, and the
 * kind of test.
 */
public class HosCreateTestParameter {
    private final Project project;

    private final String title;

    private final Module targetModule;

    /**
     * Null when the source is a JS or ArkTS file, because the action resolves a package only when
     * a Java class encloses the source element.
     */
    private final PsiPackage targetPackage;

    private final TestType testType;

    public HosCreateTestParameter(Project project, String title, Module targetModule, PsiPackage targetPackage,
        TestType testType) {
        this.project = project;
        this.title = title;
        this.targetModule = targetModule;
        this.targetPackage = targetPackage;
        this.testType = testType;
    }

    public Project getProject() {
        return project;
    }

    public String getTitle() {
        return title;
    }

    public Module getTargetModule() {
        return targetModule;
    }

    public PsiPackage getTargetPackage() {
        return targetPackage;
    }

    public TestType getTestType() {
        return testType;
    }
}
