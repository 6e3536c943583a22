/*
 * Converts raw debugger value strings into watch values. Numbers become BigDecimal where they
 * parse, character values get quotes, and everything else passes through as the raw string. The JS
 * path always uses double quotes, while the native path reads the node's text fragments to choose
 * the quote style. getDebuggerValueForMap splits a text fragment list around one separator.
 */
package com.huawei.deveco.xraydebug.ohos.debug.parser;

import com.huawei.deveco.xraydebug.ohos.debug.enums.ObjectTypeEnum;
import com.huawei.deveco.xraydebug.ohos.util.StringUtil;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DebuggerValueParser {
    /**
     * 将debugger中value转换成JavaScript需要的类型值
     *
     * @param type  原始类型
     * @param value 原始值
     * @return Object  JavaScript数据类型
     */
    public static Object getDebuggerValueForAceJs(ObjectTypeEnum type, String value) {
        // Unparseable numbers such as "NaN" fall back to the raw string, so a NUMBER may yield
        // either a BigDecimal or a String.
        if (type.equals(ObjectTypeEnum.NUMBER)) {
            try {
                return new BigDecimal(value);
            } catch (NumberFormatException ex) {
                return value;
            }
        } else if (type.equals(ObjectTypeEnum.CHARACTER)) {
            // For example, abc becomes "abc", with the quotes inside the string.
            return "\"" + value + "\"";
        } else {
            return value;
        }
    }

    public static Object getDebuggerValueForNativeLldb(ObjectTypeEnum type, XValueNodeImpl node) {
        return getDebuggerValueBase(type, node);
    }

    /**
     * Needs at least three fragments; with fewer, or when no separator sits at the chosen index,
     * the map is empty. Example: [a, b, " = ", 1] has one " = " at index 2, giving {ab=1}.
     */
    public static Map<String, String> getDebuggerValueForMap(List<String> textList) {
        Map<String, String> map = new HashMap<>();
        if (textList.size() >= 3) {
            int index = 1; // 默认取第二位
            int nums1 = Collections.frequency(textList, " -> "); // List中“ -> ”出现的次数
            int nums2 = Collections.frequency(textList, " = "); // List中“ = ”出现的次数
            if (nums1 == 1 && nums2 == 0) { // 仅包含“ -> ”
                index = textList.indexOf(" -> ");
            }
            if (nums1 == 0 && nums2 == 1) { // 仅包含" = "
                index = textList.indexOf(" = ");
            }
            // If both separators occur, or one occurs twice, index stays 1, so a pair forms only
            // when the second fragment is a separator. For example, [k, " = ", v, " = ", w] gives
            // key k and value "v = w".
            String signStr = textList.get(index);
            // 当前处理的是key-value模式的list对象node
            if (" = ".equals(signStr) || " -> ".equals(signStr)) {
                String name = StringUtil.join(textList.subList(0, index), "");
                String value = StringUtil.join(textList.subList(index + 1, textList.size()), "");
                map.put(name, value);
            }
        }
        return map;
    }

    public static Object getDebuggerValueBase(ObjectTypeEnum type, XValueNodeImpl node) {
        String value = node.getRawValue();
        // Null and empty raw values are returned unchanged before any type handling.
        if (StringUtils.isEmpty(value)) {
            return value;
        }
        if (ObjectTypeEnum.NUMBER.equals(type)) {
            try {
                return new BigDecimal(value);
            } catch (NumberFormatException ex) {
                return value;
            }
        } else if (ObjectTypeEnum.CHARACTER.equals(type)) {
            return getDebuggerValueForString(node, value);
        } else {
            return value;
        }
    }

    /**
     * Counts fragments that are exactly one quote character. Two double quotes take precedence
     * over two single quotes, and any other count returns the value unquoted.
     */
    private static String getDebuggerValueForString(XValueNodeImpl node, String value) {
        ArrayList<String> texts = node.getText().getTexts();
        int doubleQuotation = Collections.frequency(texts, "\"");
        int singleQuotation = Collections.frequency(texts, "'");
        if (doubleQuotation == 2) {
            return "\"" + value + "\"";
        }
        if (singleQuotation == 2) {
            return "'" + value + "'";
        }
        return value;
    }
}
