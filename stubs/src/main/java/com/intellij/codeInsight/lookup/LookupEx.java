/*
 * Stand-in for the host's LookupEx: the lookup as the host implements it.
 */
package com.intellij.codeInsight.lookup;

public interface LookupEx extends Lookup {
}
