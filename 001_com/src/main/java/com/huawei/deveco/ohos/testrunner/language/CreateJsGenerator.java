/*
 * Names the JavaScript test file by joining the stored JS name, the dialog's suffix label, a dot
 * and the bundle's js extension.
 */
package com.huawei.deveco.ohos.testrunner.language;

import com.huawei.deveco.ohos.testrunner.actions.CreateTestCaseDialog;
import com.huawei.deveco.ohos.testrunner.utils.TestBundle;

public class CreateJsGenerator extends CreateFileGenerator {
    @Override
    public String buildFileName(CreateTestCaseDialog dialog) {
        return dialogClassName + dialog.getSuffixLabelName() + '.' + TestBundle.message("js.suffix.name");
    }
}
