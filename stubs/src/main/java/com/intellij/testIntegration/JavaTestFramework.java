// Stand-in for the host's JavaTestFramework: a test framework of Java classes.
package com.intellij.testIntegration;

public abstract class JavaTestFramework implements TestFramework {
}
