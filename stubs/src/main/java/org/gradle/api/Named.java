// Stand-in for Gradle's org.gradle.api.Named (the Gradle API jars are not on Central): a model
// object with a name.
package org.gradle.api;

public interface Named {
    String getName();
}
