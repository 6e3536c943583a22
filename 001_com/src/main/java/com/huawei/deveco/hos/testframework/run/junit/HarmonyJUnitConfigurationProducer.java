/*
 * Declares an empty interface with no members.
 */
package com.huawei.deveco.hos.testframework.run.junit;

public interface HarmonyJUnitConfigurationProducer {
}
