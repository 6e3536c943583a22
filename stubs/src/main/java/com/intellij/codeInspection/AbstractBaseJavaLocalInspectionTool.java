// Stand-in for the host's base of Java inspections (absent from intellij-core): a local inspection
// whose visitor the subclass builds (the host's per-class, per-method and per-field hooks are not
// called by the plug-in).
package com.intellij.codeInspection;

public abstract class AbstractBaseJavaLocalInspectionTool extends LocalInspectionTool {
}
