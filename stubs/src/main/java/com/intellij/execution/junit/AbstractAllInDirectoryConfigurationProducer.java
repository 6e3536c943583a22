// Stand-in for the host's AbstractAllInDirectoryConfigurationProducer: a JUnit configuration of all the tests in a
// directory.
package com.intellij.execution.junit;

public abstract class AbstractAllInDirectoryConfigurationProducer extends JUnitConfigurationProducer {
}
