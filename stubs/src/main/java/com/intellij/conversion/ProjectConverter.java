// Stand-in for the host's ProjectConverter: what a conversion changes in a project's stored settings; here its stored
// run configurations.
package com.intellij.conversion;

public abstract class ProjectConverter {
    public ConversionProcessor<RunManagerSettings> createRunConfigurationsConverter() {
        return null;
    }
}
