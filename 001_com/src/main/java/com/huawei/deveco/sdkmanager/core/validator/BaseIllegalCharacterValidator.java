/*
 * Walks from the given path up through each parent and fails as soon as one segment holds a
 * character outside letters, digits, hyphen, underscore, dot and whitespace.
 */
package com.huawei.deveco.sdkmanager.core.validator;

import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 校验SDK路径和名字是否有非法字符,判断每一级目录,只能有字母、数字、连字符、下划线、点和空白字符
 *
 */

public class BaseIllegalCharacterValidator implements Validate {

    private static final Pattern LEGAL_FILE_NAME = Pattern.compile("^[a-zA-Z0-9-_.\\s]+$");

    @Override
    public SdkValidation validator(String path) {
        File sdkFile = new File(path);

        File parseFile = sdkFile;
        //判断每一级目录是否有非法字符
        while (parseFile != null) {
            if (!LEGAL_FILE_NAME.matcher(parseFile.getName()).matches()) {
                //不匹配,刨除根目录的特殊情况
                if (parseFile.getParent() != null) {
                    return SdkValidation.error(getErrorMsg());
                }
            }
            parseFile = parseFile.getParentFile();
        }
        return SdkValidation.SUCCESS;
    }

    protected String getErrorMsg() {
        return SdkCoreMessageBundle.message("sdk.location.illegal.character.description");
    }

}
