/*
 * Reuses the lsp4j function-breakpoint response shape under its own type name.
 */
package com.huawei.bitfun.protocol.extend;

import org.eclipse.lsp4j.debug.SetFunctionBreakpointsResponse;

public class SetExceptionBreakpointsResponse extends SetFunctionBreakpointsResponse {
}
