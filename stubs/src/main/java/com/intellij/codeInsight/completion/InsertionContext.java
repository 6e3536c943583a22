/*
 * Stand-in for the host's InsertionContext: where a chosen completion item is being inserted. No editor inserts
 * items here; it is handed to LookupElement.handleInsert.
 */
package com.intellij.codeInsight.completion;

public class InsertionContext {
}
