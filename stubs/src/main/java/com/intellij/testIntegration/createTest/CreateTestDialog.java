// Stand-in for the host's Create Test dialog (of the IDE's Java test integration). The plug-in opens its own; it
// names the host's only to keep its settings under the same keys.
package com.intellij.testIntegration.createTest;

public class CreateTestDialog {
}
