/*
 * Synchronous handler type that maps DisassembleArguments to a DisassembleResponse through
 * handleSync.
 */
package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.DisassembleArguments;
import org.eclipse.lsp4j.debug.DisassembleResponse;

public interface DisassembleHandler extends SyncRequestHandler<DisassembleArguments, DisassembleResponse> {}
