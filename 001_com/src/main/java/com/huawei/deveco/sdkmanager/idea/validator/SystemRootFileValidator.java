/*
 * Supplies the IdeaBundle text keyed for a file-system-root location to the inherited system-root
 * check, resolving it on each call.
 */
package com.huawei.deveco.sdkmanager.idea.validator;

import com.huawei.deveco.sdkmanager.core.validator.BaseSystemRootFileValidator;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;

public class SystemRootFileValidator extends BaseSystemRootFileValidator {
    @Override
    protected String getErrorMsg() {
        return IdeaBundle.message("sdk.file.system.root.description");
    }
}
