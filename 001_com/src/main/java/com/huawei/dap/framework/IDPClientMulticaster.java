package com.huawei.dap.framework;

import org.eclipse.lsp4j.debug.services.IDebugProtocolClient;

import java.util.List;

/**
 * A debug protocol client that hands each event on to its listeners through one multicaster client.
 */
public interface IDPClientMulticaster {
    List<IDebugProtocolClient> getListeners();

    IDebugProtocolClient getMulticaster();
}
