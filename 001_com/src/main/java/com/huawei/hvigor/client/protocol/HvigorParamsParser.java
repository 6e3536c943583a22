/*
 * Converts a list of hvigor command-line arguments into a JSONObject by parsing them with
 * commons-cli against HvigorCliOptions.OPTS. Positional arguments go into an array under "_", and
 * each option goes under its long name in camelCase, encoded according to its declared type. Parse
 * errors and JSON errors are logged as warnings rather than thrown, so callers get an object back,
 * which is empty when parsing fails.
 */
package com.huawei.hvigor.client.protocol;

import com.intellij.openapi.diagnostic.Logger;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.ParseException;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HvigorParamsParser {
    /**
     * 非选项参数存放的key
     */
    private static final String NON_OPTION_ARGUMENTS_KEY = "_";

    /**
     * 否定的选项前缀
     */
    private static final String NEGATIVE_PREFIX = "no-";

    /**
     * 日志记录器
     */
    @NotNull
    private static final Logger LOGGER = Logger.getInstance(HvigorParamsParser.class);

    /**
     * 根据CommandLine的Options定义来校验并转换cmd命令
     *
     * @param params 用户输入的cmd命令
     * @return 参数转换后的Json对象
     */
    @NotNull
    public static JSONObject parser(List<String> params) {
        CommandLine cli = null;
        try {
            // Example: [assembleHap, --no-daemon, -p, a=1, -p, b=2, --stacktrace] becomes
            // {"_":["assembleHap"],"daemon":false,"prop":["a=1","b=2"],"stacktrace":true}.
            cli = new DefaultParser().parse(HvigorCliOptions.OPTS, params.toArray(new String[0]));
        } catch (ParseException e) {
            LOGGER.warn(e.getMessage());
        }
        JSONObject result = new JSONObject();
        if (cli == null) {
            // An unknown option or any other parse error leaves cli null, so the returned object
            // carries no "_" key at all.
            return result;
        }
        // 非选项参数需要用JSONArray进行封装
        String[] args = cli.getArgs();
        JSONArray array = new JSONArray();
        for (String arg : args) {
            array.put(arg);
        }
        try {
            result.put(NON_OPTION_ARGUMENTS_KEY, array);

            Option[] options = cli.getOptions();
            parserOptions(options, result);
        } catch (JSONException e) {
            // A failure here keeps the entries already put and returns the partial object.
            LOGGER.warn(e.getMessage());
        }
        return result;
    }

    /**
     * 对选项名进行小驼峰处理并提取其数值，放在对应key上。
     *
     * @param options cmd输入的选项
     * @param result  转换后的hvigor适用的json格式参数
     * @throws JSONException 操作json对象错误
     */
    private static void parserOptions(Option[] options, JSONObject result) throws JSONException {
        for (Option option : options) {
            // This runs before the type check, so every option that reaches here must have a long
            // name.
            String camelCaseLongOpt = toCamelCase(option.getLongOpt());
            if (option.getType() == null) {
                LOGGER.warn("Wrong option type: " + option);
                continue;
            }
            if (option.getType().equals(Array.class)) {
                // If an earlier occurrence already created the array, the value is appended rather
                // than replacing the array.
                if (result.has(camelCaseLongOpt) && result.get(camelCaseLongOpt) instanceof JSONArray) {
                    JSONArray value = (JSONArray) result.get(camelCaseLongOpt);
                    value.put(option.getValue());
                } else {
                    JSONArray value = new JSONArray();
                    value.put(option.getValue());
                    result.put(camelCaseLongOpt, value);
                }
            } else if (option.getType().equals(boolean.class)) {
                if (option.getLongOpt().startsWith(NEGATIVE_PREFIX)) {
                    // Strips "no-" and writes false under the positive key, so no-incremental sets
                    // "incremental" to false.
                    result.put(toCamelCase(option.getLongOpt().substring(NEGATIVE_PREFIX.length())), false);
                } else {
                    result.put(camelCaseLongOpt, true);
                }
            } else {
                result.put(camelCaseLongOpt, option.getValue());
            }
        }
    }

    /**
     * 从kebab-case转为camelCase的处理
     *
     * @param str kebab-case命名
     * @return camelCase命名
     */
    private static String toCamelCase(String str) {
        // Joins the hyphen-separated words, capitalising the first letter of each word after the
        // first, so stop-daemon-all becomes stopDaemonAll. A name without hyphens comes back
        // unchanged.
        Optional<String> camelCaseKey = Arrays.stream(str.split("-"))
                .reduce((string, word) -> string + word.substring(0, 1).toUpperCase() + word.substring(1));
        return camelCaseKey.orElse(str);
    }
}
