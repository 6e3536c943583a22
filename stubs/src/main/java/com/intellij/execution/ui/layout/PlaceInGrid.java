// Stand-in for the host's places of a content in a run or debug tab's grid.
package com.intellij.execution.ui.layout;

public enum PlaceInGrid {
    left, center, right, bottom
}
