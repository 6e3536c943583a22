/*
 * Checks translated resource strings for format placeholders and reads string-array sizes from
 * JSON resource files. Two checks share one ordered list of placeholder regexes: isMatching
 * reports the first regex found in a value, and stringParamCountCheck counts the matched
 * placeholder text in a source and a target string and requires equal counts.
 * readBaseStringArrayData walks the IntelliJ JSON PSI tree of a resource file and returns the
 * number of elements in the named string array.
 */
package com.huawei.deveco.res.i18n.common;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElement;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class HarmonyResourceCheck {
    /**
     * The list runs from the most specific pattern to the least: a placeholder followed by a
     * closing and an opening subnode tag, then by a closing tag only, then a bare placeholder,
     * then the other formats. isMatching depends on this order because the first hit wins. A new
     * list is built on every call.
     */
    private static List<String> initRegex() {
        String[] paramStrArray = {
            "%(([1-9]{1})|([1-9][0-9]{1,}))\\$d *((</subnode>) *){1}((<subnode> *)|(<subnode *ref=\"\\w{2}\" *index=\"\\d+\" *>)){1}",
            "%(([1-9]{1})|([1-9][0-9]{1,}))\\$s *((</subnode>) *){1}((<subnode> *)|(<subnode *ref=\"\\w{2}\" *index=\"\\d+\" *>)){1}",
            "%d *((</subnode>) *){1}((<subnode> *)|(<subnode *ref=\"\\w{2}\" *index=\"\\d+\" *>)){1}",
            "%s *((</subnode>) *){1}((<subnode> *)|(<subnode *ref=\"\\w{2}\" *index=\"\\d+\" *>)){1}",
            "%(([1-9]{1})|([1-9][0-9]{1,}))\\$d *(</subnode> *){1}",
            "%(([1-9]{1})|([1-9][0-9]{1,}))\\$s *(</subnode> *){1}",
            "%d *(</subnode> *){1}",
            "%s *(</subnode> *){1}",
            "%(([1-9]{1})|([1-9][0-9]{1,}))\\$d *",
            "%(([1-9]{1})|([1-9][0-9]{1,}))\\$s *",
            "%d *",
            "%s *",
            "%(([1]{1}))\\$1\\.1f",
            "%(([1-9]{1}))\\$02d",
            "(%\\.1f)|(%(([1-9]{1}))\\$\\.1f)",
            "%(([1-9]{1})|([1-9][0-9]{1,}))d",
            "%(([1-9]{1})|([1-9][0-9]{1,}))s",
            "%f",
            "%\\.[1-9]{1}f",
            "%\\(num\\)d",
            "%@",
            "%\\(num\\)s",
            "%\\(city\\)s",
            "%\\(name\\)s",
            "%\\(country\\)s",
            "%\\(time\\)s",
            "%\\(source\\)s"
        };
      return Arrays.asList(paramStrArray);
    }

    /**
     * Returns the regex text, not the matched substring, of the first pattern found anywhere in
     * the value; a null or empty value, or one with no match, gives "". For "Hello %1$s", the two
     * subnode forms of the indexed %s pattern fail, so the bare "%(...)\$s *" pattern is returned.
     */
    public static String isMatching(String langValue) {
        if (StringUtils.isEmpty(langValue)) {
            return "";
        }
        List<String> regexList = initRegex();
        for (String regex : regexList) {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(langValue);
            if (m.find()) {
                return regex;
            }
        }
        return "";
    }

    /**
     * 统计源字符串和目标字符串中regexList所列各类参数的出现次数，
     * 任一参数类型在两者中的次数不一致即判断失败
     */
    public static Boolean stringParamCountCheck(String sourceStr, String targetStr) {
        HashMap<String, Integer> sourceMap = new HashMap<>(128);
        HashMap<String, Integer> targetMap = new HashMap<>(128);
        List<String> allParamType = new ArrayList<>();

        List<String> regexList = initRegex();
        // Each pattern scans both strings on its own, so one placeholder can count under several
        // keys. "%1$d </subnode><subnode>" is recorded as the full tag sequence, as "%1$d
        // </subnode>" and as "%1$d". Both strings go through the same patterns, so this overlap
        // cancels out in the comparison.
        for (String param : regexList) {
            Pattern pattern = Pattern.compile(param);
            analyzeData(pattern, sourceStr, sourceMap, allParamType);
            analyzeData(pattern, targetStr, targetMap, allParamType);
        }
        // 返回false表示不通过
        // 对于任一参数类型，如果目标数据中的次数不等于源数据中的次数，即判断失败
        for (String paramType : allParamType) {
            Integer sourceCount = sourceMap.get(paramType);
            Integer targetCount = targetMap.get(paramType);
            // A type found in only one string counts as zero on the other side. With source "%1$s
            // and %2$s" and target "%1$s", "%2$s" gives 1 against 0, so the check returns false at
            // the first mismatch in allParamType order.
            if (sourceMap.get(paramType) == null) {
                sourceCount = 0;
            }
            if (targetMap.get(paramType) == null) {
                targetCount = 0;
            }
            if (sourceCount.intValue() != targetCount.intValue()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Counts non-overlapping matches of one pattern in str. allParamType is shared by the source
     * and target calls, so it ends up as the union of the types seen in either string, in
     * first-seen order.
     */
    private static void analyzeData(Pattern pattern, String str,
         HashMap<String, Integer> map, List<String> allParamType) {
        Matcher tMatcher = pattern.matcher(str);
        while (tMatcher.find()) {
            // The key is the trimmed matched text, so "%1$d" and "%2$d" are separate types. Spaces
            // inside a match are kept, so "%1$d </subnode>" and "%1$d</subnode>" are different
            // keys.
            String paramType = tMatcher.group().trim();
            if (map.containsKey(paramType)) {
                Integer occur = map.get(paramType);
                map.put(paramType, ++occur);
            } else {
                map.put(paramType, 1);
            }
            if (!allParamType.contains(paramType)) {
                allParamType.add(paramType);
            }
        }
    }

    /**
     * Only the first JsonObject that findChildrenOfType yields is parsed. If no matching named
     * array is found, the map stays empty and 0 is returned. Otherwise the map holds only prevKey,
     * so get cannot yield null here.
     */
    public static int readBaseStringArrayData(JsonFile jsonFile, final String prevKey) {
        Map<String, Integer> resultMap = new HashMap<>(1);
        Collection<JsonObject> list = PsiTreeUtil.findChildrenOfType(jsonFile, JsonObject.class);
        if (!list.isEmpty()) {
            final JsonObject jsonObject = list.iterator().next();
            parseStringArrayJsonObject(resultMap, jsonObject, prevKey);
        }
        return resultMap.size() > 0 ? resultMap.get(prevKey) : 0;
    }

    private static void parseStringArrayJsonObject(final Map<String, Integer> map, final JsonObject jsonObject, final String prevKey) {
        List<JsonProperty> jsonProperties = jsonObject.getPropertyList();
        jsonProperties.forEach(jsonProperty -> {
            JsonValue jsonValue = jsonProperty.getValue();
            if (jsonValue instanceof JsonArray) {
                final List<JsonValue> list = ((JsonArray) jsonValue).getValueList();
                for (JsonValue tempValue : list) {
                    if (tempValue instanceof JsonObject) {
                        final JsonObject item = (JsonObject) tempValue;
                        String name = "";
                        JsonElement jName = CommonUtil.getJsonValue(item, "name");
                        if (jName instanceof JsonStringLiteral) {
                            name = ((JsonStringLiteral) jName).getValue();
                        }
                        // A name that is not a string literal stays "" and is compared that way.
                        // For an item {"name":"colors","value":["red","blue"]} with prevKey
                        // "colors", the stored count is 2.
                        if (prevKey.equals(name)) {
                            JsonElement jv = CommonUtil.getJsonValue(item,"value");
                            if (jv instanceof JsonArray) {
                                final JsonArray secondJsonArray = (JsonArray)jv;
                                map.put(prevKey, secondJsonArray.getValueList().size());
                                // This return ends only the lambda for the current property and
                                // skips the rest of its array. A later property that holds a
                                // matching entry overwrites the count, so the last match wins.
                                return;
                            }
                        }
                    }
                }
            }
        });
    }
}
