package com.huawei.deveco.hos.testframework.enumeration;

/**
 * What a build before a test run makes of a module: its plain tasks, or those of its unit tests.
 */
public enum HarmonyTestType {
    NONE,
    UNIT_TESTS
}
