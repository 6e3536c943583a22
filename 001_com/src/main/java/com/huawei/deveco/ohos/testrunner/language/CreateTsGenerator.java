/*
 * Names the TypeScript test file the same way, with the bundle's ts extension after the dot; for
 * example, "Login", suffix label "Test" and "ts" give "LoginTest.ts".
 */
package com.huawei.deveco.ohos.testrunner.language;

import com.huawei.deveco.ohos.testrunner.actions.CreateTestCaseDialog;
import com.huawei.deveco.ohos.testrunner.utils.TestBundle;

public class CreateTsGenerator extends CreateFileGenerator implements CreateGenerator {
    @Override
    public String buildFileName(CreateTestCaseDialog dialog) {
        return dialogClassName + dialog.getSuffixLabelName() + '.' + TestBundle.message("ts.suffix.name");
    }
}
