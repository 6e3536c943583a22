/*
 * Kinds of format string a function can declare, used by FormatData.
 */
package com.huawei.ideacpp.formatstring;

public enum FormatArchetype {
    PRINTF,
    SCANF
}
