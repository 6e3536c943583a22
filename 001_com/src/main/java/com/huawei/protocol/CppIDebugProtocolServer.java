package com.huawei.protocol;

import com.huawei.bitfun.protocol.GenericIDebugProtocolServer;

/**
 * The requests a C/C++ debug adapter (LLDB's DAP server) answers: the protocol's, with the extended ones the DAP
 * front-end sends.
 */
public interface CppIDebugProtocolServer extends GenericIDebugProtocolServer {
}
