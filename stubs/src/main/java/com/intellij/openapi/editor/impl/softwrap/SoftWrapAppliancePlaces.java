/*
 * Stand-in for the IDE's SoftWrapAppliancePlaces: the kinds of editor whose soft wraps are set together.
 */
package com.intellij.openapi.editor.impl.softwrap;

public enum SoftWrapAppliancePlaces {
    MAIN_EDITOR, CONSOLE, PREVIEW, VCS_DIFF
}
