/*
 * Keeps every default, so lines and columns pass through unchanged.
 */
package com.huawei.deveco.sourcemap;

public class NoneAdjustPolicy implements GeneratedPositionAdjustPolicy {
}
