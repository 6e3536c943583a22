package com.huawei.asm.core;

/**
 * The previewer's mock library's base of an app's mock classes (the app keeps the library's jar in its libs/): the
 * preview hands the agent the module's classes that extend it.
 */
public class PreviewerMock {
}
