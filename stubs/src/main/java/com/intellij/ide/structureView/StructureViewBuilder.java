/*
 * Stand-in for the host's structure-view builder (absent from intellij-core).
 */
package com.intellij.ide.structureView;

public interface StructureViewBuilder {
}
