// Stand-in for the host's TestFramework: a test framework the IDE knows (registered as testFramework), which tells
// its test classes.
package com.intellij.testIntegration;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

public interface TestFramework {
    ExtensionPointName<TestFramework> EXTENSION_NAME = ExtensionPointName.create("com.intellij.testFramework");

    String getName();

    boolean isTestClass(PsiElement element);
}
