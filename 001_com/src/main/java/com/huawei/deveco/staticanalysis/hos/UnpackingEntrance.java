/*
 * Public entry point and shared store for an analysis run. Its static lists hold parsed profile
 * data, which CheckRules reads and ParseResult clears. startAnalysis is synchronized on the class,
 * so calls made through it never overlap on these shared statics. main runs a command-line test
 * taking a package path and an optional language.
 */
package com.huawei.deveco.staticanalysis.hos;

import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnpackingEntrance {
    public final static List<ProfileInfo> PROFILE_INFOS = new ArrayList<>();
    public final static List<String> PROFILE_INFOS_STR = new ArrayList<>();
    public final static List<ProfileInfo> PROFILE_INFO_LIST = new ArrayList<>();
    public final static List<String> PROFILE_INFOS_STR_HAP_LIST = new ArrayList<>();
    public final static List<List<ProfileInfo>> PROFILE_INFOS_CLASS = new ArrayList<>();
    public final static List<List<String>> PROFILE_INFOS_STR_CLASS = new ArrayList<>();
    public final static List<ProfileInfo> GALLERY_PROFILE_INFOS = new ArrayList<>();
    public final static List<String> GALLERY_PROFILE_INFOS_STR = new ArrayList<>();
    public final static List<ProfileInfo> GALLERY_PROFILE_INFO = new ArrayList<>();
    public final static List<String> GALLERY_PROFILE_INFOS_STR_HAP_LIST = new ArrayList<>();
    public final static boolean IS_PARSE_APP = false;
    public final static boolean IS_ANALYSIS = true;
    public final static boolean IS_CLOUD_TEST = false;
    /**
     * An empty list means CheckRules.check and ParseResult.fillResultMap apply every built-in
     * rule.
     */
    static ArrayList<String> rules = new ArrayList<>();

    /**
     * 功能描述:开始分析
     */
    public synchronized static String startAnalysis(Map<String, String> props, String appPath, int creatorType) {
        return Analysis.startAnalysis(props, appPath, creatorType);
    }

    /**
     * 功能描述:用IDEA测试
     */
    public static void main(String[] args) {
        ideaTest(args);
    }

    /**
     * 功能描述:帮助：通过指定包路径进行检测
     */
    private static void ideaTest(String[] args) {
        // With no arguments nothing runs.
        if (args.length <= 0) {
            return;
        }
        ParseResult.clearResultData();
        HashMap<String, String> map = new HashMap<>();
        // "en_US" is used unless exactly two arguments are given; with three or more, the second
        // is ignored.
        map.put(Analysis.TASK_LANGUAGE, "en_US");
        if (args.length == 2) {
            map.put(Analysis.TASK_LANGUAGE, args[1]);
        }
        // Passes -1 as creatorType and discards the returned JSON.
        startAnalysis(map, args[0], -1);
    }
}
