/*
 * Stand-in for the host's word scanner of the find-usages index (absent from intellij-core).
 */
package com.intellij.lang.cacheBuilder;

public interface WordsScanner {
}
