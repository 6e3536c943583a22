package com.huawei.deveco.hos.testframework.enumeration;

/**
 * The entry abilities of a test hap that the legacy test kit's runners (`decc.testkit.runner`, see
 * `utils.Constant.DECC_JAVA_JUNIT_RUNNER` and `DECC_JS_UNIT_RUNNER`) start; with several abilities, the first of these
 * names is run. The code names the two (Java and JS entry); their values are the runner package with those names.
 */
public enum AbilityEnum {
    DECC_JAVA_ENTRY_ABILITY("decc.testkit.runner.EntryAbility"),
    DECC_JS_ENTRY_ABILITY("decc.testkit.runner.JsEntryAbility");

    public final String value;

    AbilityEnum(String value) {
        this.value = value;
    }
}
