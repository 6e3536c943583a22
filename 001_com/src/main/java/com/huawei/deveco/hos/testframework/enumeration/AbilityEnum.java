package com.huawei.deveco.hos.testframework.enumeration;

/**
 * The abilities a test hap starts its tests in; with several abilities, the first of these names is run.
 */
public enum AbilityEnum {
    TEST_ABILITY("TestAbility"),
    DECC_JAVA_ENTRY_ABILITY("decc.testkit.runner.EntryAbility"),
    DECC_JS_ENTRY_ABILITY("decc.testkit.runner.JsEntryAbility");

    public final String value;

    AbilityEnum(String value) {
        this.value = value;
    }
}
