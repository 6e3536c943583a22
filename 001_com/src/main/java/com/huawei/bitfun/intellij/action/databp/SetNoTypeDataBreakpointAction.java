/*
 * Requests a data breakpoint with no access type; the language is left to subclasses.
 */
package com.huawei.bitfun.intellij.action.databp;

import org.eclipse.lsp4j.debug.DataBreakpointAccessType;

public abstract class SetNoTypeDataBreakpointAction extends SetDataBreakpointActionBase {
    @Override
    protected DataBreakpointAccessType getAccessType() {
        return null;
    }
}
