package com.huawei.debug.process.cpp;

/**
 * Told when the user has changed a variable's value in a C/C++ debug session.
 */
public interface ValueObserver {
    /**
     * A value was changed.
     */
    void update();
}
