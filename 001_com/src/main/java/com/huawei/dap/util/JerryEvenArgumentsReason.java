/*
 * Reason strings that tell a stop after continue apart from one after a step.
 */
package com.huawei.dap.util;

public interface JerryEvenArgumentsReason {
    String CONTINUE = "breakpoint (continue)";
    String STEP = "breakpoint (step)";
}
