package com.huawei.protocol;

import com.huawei.bitfun.DapToServerService;

import java.util.concurrent.ExecutorService;

/**
 * The requests sent to a C/C++ debug adapter, each through its requester.
 */
public class CppDapToServerService extends DapToServerService<CppIDebugProtocolServer> {
    public CppDapToServerService(CppIDebugProtocolServer remoteServer, ExecutorService asyncCallbackExecutor) {
        super(remoteServer, asyncCallbackExecutor);
    }
}
