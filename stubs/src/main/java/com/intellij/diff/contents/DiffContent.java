// Stand-in for the host's diff content: one side of a comparison.
package com.intellij.diff.contents;

public interface DiffContent {
}
