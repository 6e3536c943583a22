/*
 * Wraps one read-only Int; as a plain class, instances compare by identity.
 */
package com.huawei.dap.util

class ThreadContext(val threadId: Int)
