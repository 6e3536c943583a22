/*
 * Stand-in for the platform's IdFilter: which file ids a search takes. The stub index asks it for each file that
 * has an id.
 */
package com.intellij.util.indexing;

public abstract class IdFilter {
    public abstract boolean containsFileId(int id);
}
