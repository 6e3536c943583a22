package com.huawei.start;

/**
 * The kinds of C/C++ debug adapter: LLDB_API is a DAP server built on LLDB's own API, spoken to over its standard
 * input and output.
 */
public enum CppDebuggerType {
    LLDB_API
}
