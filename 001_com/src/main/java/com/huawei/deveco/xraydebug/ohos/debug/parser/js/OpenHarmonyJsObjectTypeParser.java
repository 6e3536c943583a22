/*
 * Resolves the ObjectTypeEnum of an ACE JS debugger variable. It first asks the project's watch
 * DAO for a type stored under the node's hashCode and, if one is found, classifies that type
 * string. Otherwise it infers the category from the node's on-screen presentation through
 * JsParserUtil.
 */
package com.huawei.deveco.xraydebug.ohos.debug.parser.js;

import com.huawei.deveco.xraydebug.ohos.datacenter.OpenHarmonyWatchDaoFactory;
import com.huawei.deveco.xraydebug.ohos.debug.enums.ObjectTypeEnum;
import com.huawei.deveco.xraydebug.ohos.util.JsParserUtil;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * JS 变量类型解析器
 *
 */
public class OpenHarmonyJsObjectTypeParser {
    /**
     * 获取 ACE-JS类型的 ObjectTypeEnum
     * 首先会查数据库获取类型 type，如果不为空，可以直接返回
     * 查不到会走 解析Presentation的方式 来查类型
     *
     * @param project 项目
     * @param xValueNode 变量值
     * @return ObjectTypeEnum
     */
    public static ObjectTypeEnum getDebuggerValueTypeForAceJs(@NotNull Project project, @NotNull XValueNodeImpl xValueNode) {
        // The stored type is keyed by xValueNode.hashCode(), so a lookup only hits if the type was
        // saved under that same value.
        String type = OpenHarmonyWatchDaoFactory.getWatchDao(project).queryNodeTypeByHashCode(xValueNode.hashCode());
        if (StringUtils.isNotEmpty(type)) {
            // The stored type is lower-cased and trimmed before matching, so case or padding in
            // the saved value does not change the result.
            return JsParserUtil.getDebuggerValueTypeForAceJsByValueType(type.toLowerCase(Locale.ENGLISH).trim());
        } else {
            return JsParserUtil.getDebuggerValueTypeForAceJsByPresentation(xValueNode);
        }
    }
}
