package com.huawei.bitfun.request.handler;

import org.eclipse.lsp4j.debug.BreakpointLocationsArguments;
import org.eclipse.lsp4j.debug.BreakpointLocationsResponse;

/**
 * BreakpointLocations 请求处理器接口。
 */
public interface BreakpointLocationsHandler
        extends SyncRequestHandler<BreakpointLocationsArguments, BreakpointLocationsResponse> {
}
