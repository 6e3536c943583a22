// Stand-in for the host's build artifact of a project (no artifacts are built here).
package com.intellij.packaging.artifacts;

public interface Artifact {
}
