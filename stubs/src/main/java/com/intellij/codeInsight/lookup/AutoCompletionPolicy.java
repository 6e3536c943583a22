/*
 * Stand-in for the IDE's AutoCompletionPolicy: whether a lone completion item is inserted without the list.
 */
package com.intellij.codeInsight.lookup;

public enum AutoCompletionPolicy {
    SETTINGS_DEPENDENT,
    NEVER_AUTOCOMPLETE,
    ALWAYS_AUTOCOMPLETE,
    GIVE_CHANCE_TO_OVERWRITE
}
