// Stand-in for the host's HintInfo: what a parameter hint stands for, matched against the hints' black list.
package com.intellij.codeInsight.hints;

public abstract class HintInfo {
}
