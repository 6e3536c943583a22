/*
 * Maps the type string that LLDB reports for a native variable onto an ObjectTypeEnum category.
 * getDebuggerValueTypeForNativeLldb normalizes the string: it lower-cases it, drops template
 * arguments and namespace qualifiers, and sends pointers to OBJECT and C arrays to ARRAY. It then
 * strips qualifier words, a leading "__" and "_t"/bit-width suffixes, and hands the remaining base
 * word to getObjectTypeEnumByType for a table lookup. A value that is not a VarDataVo, has no
 * type, or has an unknown base word falls back to OBJECT.
 */
package com.huawei.deveco.xraydebug.ohos.debug.parser.cpp;

import com.huawei.deveco.xraydebug.ohos.debug.enums.ObjectTypeEnum;
import com.huawei.deveco.xraydebug.ohos.util.VarDataVo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.xdebugger.frame.XValue;

import java.util.Locale;

/**
 * LLDB_Native调试器返回的类型解析类
 */
public class OhosNativeLldbObjectTypeParser {
    /**
     * 获取 Native_LLDB 类型的 ObjectTypeEnum
     * 对返回的 类型 执行匹配表达式
     *
     * @param value 变量（从 LLDB 调试器 获取）
     * @return ObjectTypeEnum
     */
    public static ObjectTypeEnum getDebuggerValueTypeForNativeLldb(XValue value) {
        if (!(value instanceof VarDataVo)) {
            return ObjectTypeEnum.OBJECT;
        }
        VarDataVo lldbValueNode = (VarDataVo) value;
        // The type text reported by LLDB is the only input; the node's value is not consulted.
        String myType = lldbValueNode.getType();
        if (StringUtil.isEmpty(myType)) {
            return ObjectTypeEnum.OBJECT;
        }
        // 全部转为小写，去除空白字符，防止干扰
        String typeStr = myType.trim().toLowerCase(Locale.ENGLISH);
        // 去除模版尖括号，否则导致类似 std::vector<class std::__2::allocator<int> > 最后解析为 int
        typeStr = typeStr.replaceAll("\\<.*\\>", "");
        // The regex above is greedy and removes everything from the first "<" to the last ">", so
        // only the outer name survives; for example "std::map<int, std::string>" becomes
        // "std::map", and the last "::" then leaves "map", which resolves to MAP.
        int position = typeStr.lastIndexOf("::");
        if (position != -1 && position < typeStr.length()) {
            typeStr = typeStr.substring(position + 2);
        }
        // The pointer check runs after namespace stripping, so "char *" or "std::string *" returns
        // OBJECT rather than CHARACTER.
        if (typeStr.contains("*")) {
            return ObjectTypeEnum.OBJECT;
        }
        // A sized C array such as "int [4]" reaches here with its bracket intact and is classified
        // as ARRAY.
        if (typeStr.contains("[")) {
            return ObjectTypeEnum.ARRAY;
        }
        // 清除多余部分，选取最后一个非空字符串
        String[] typeList = typeStr.trim().split(" ");
        // Only the last space-separated word is kept, so "unsigned int" becomes "int" and "const
        // bool" becomes "bool".
        typeStr = typeList[typeList.length - 1];
        // 删除多余前缀部分
        if (typeStr.startsWith("__")) {
            typeStr = typeStr.substring(2);
        }
        // 删除后缀部分
        if (typeStr.endsWith("_t")) {
            typeStr = typeStr.substring(0, typeStr.length() - 2);
            // Fixed-width names collapse to their base word, for example "uint64_t" becomes
            // "uint64" and then "uint" (NUMBER), and "int32_t" becomes "int". An 8-bit name such
            // as "uint8_t" keeps "uint8", which the table lists as CHARACTER.
            if (typeStr.endsWith("16") || typeStr.endsWith("32") || typeStr.endsWith("64")) {
                typeStr = typeStr.substring(0, typeStr.length() - 2);
            }
        }
        return getObjectTypeEnumByType(typeStr.trim());
    }

    /**
     * Exact, case-sensitive lookup on an already lower-cased base word; any word not listed
     * returns OBJECT.
     */
    private static ObjectTypeEnum getObjectTypeEnumByType(String typeStr) {
        // switch-case 直接执行表达式
        switch (typeStr) {
            case "int":
            case "jint":
            case "jsize":
            case "uint":
            case "dword":
            case "jdword":
            case "float":
            case "jfloat":
            case "double":
            case "jdouble":
            case "short":
            case "jshort":
            case "long":
            case "jlong":
            case "signed":
            case "unsigned":
                return ObjectTypeEnum.NUMBER;
            case "char":
            case "jchar":
            case "byte":
            case "jbyte":
            case "int8":
            case "uint8":
            case "wchar":
            case "wchar_t":
            case "string":
            case "jstring":
                return ObjectTypeEnum.CHARACTER;
            case "bool":
            case "jboolean":
                return ObjectTypeEnum.BOOLEAN;
            // 枚举/集合 的话 由于是非限定词 typeStr 直接可用来查表
            case "list": // std::list
            case "forward_list": // std::forward_list
            case "vector":
            case "set":
            case "array":
            case "queue":
            case "deque":
                return ObjectTypeEnum.ARRAY;
            case "map":
                return ObjectTypeEnum.MAP;
            default:
                return ObjectTypeEnum.OBJECT;
        }
    }
}
