package com.huawei.ideacpp.refactoring.inline;

/**
 * How a call is replaced by the inlined function's body: the call expression by the returned expression (NORMAL),
 * the assignment holding the call by the body with its result assigned (ASSIGNMENT), or the call's statement by the
 * body as a block (BLOCK).
 */
public enum InlineMode {
    NORMAL,
    ASSIGNMENT,
    BLOCK
}
