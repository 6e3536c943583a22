/*
 * Runs one check of an app package and returns the outcome as a JSON string. startAnalysis first
 * reads the optional props for the gallery file path, the app file name and the language. It then
 * parses the gallery file (if one is given) and the app file through CommonParseUtil, and runs
 * CheckRules.beginCheck. Finally it folds every non-empty entry of ParseResult.RESULT_MAP into a
 * single issue. Shared state lives in static fields of other classes, and the finally block clears
 * it so that each call starts empty.
 */
package com.huawei.deveco.staticanalysis.hos;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.staticanalysis.hos.commoninfo.IssueInfo;
import com.huawei.deveco.staticanalysis.hos.commoninfo.ReportInfo;
import com.huawei.deveco.staticanalysis.hos.commoninfo.ResultInfo;
import com.huawei.deveco.staticanalysis.hos.utils.CommonParseUtil;
import com.huawei.deveco.staticanalysis.hos.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Analysis {
    public static final String TASK_LANGUAGE = "language";

    private static final String GALLERY_FILE_PATH = "galleryFile";

    private static final String TASK_FILE_NAME = "appFileName";

    /**
     * 成功码
     */
    private static final String SUCCESS_CODE = "200";

    /**
     * 异常码
     */
    private static final String ERROR_CODE = "-1";

    private static final String SUCCESS_MESSAGE = "success";

    /* 兼容性测试 */
    private static final int COMPATIBILITY_TEST = 1;

    private static final int ERROR_LEVEL = 1;

    /**
     * 开始分析结果数据
     */
    public static String startAnalysis(Map<String, String> props, String appPath, int creatorType) {
        // Defaults used when props is null; props.get may still return null, so both values can be
        // null later.
        String taskFileName = "";
        String galleryFilePath = "";
        if (props != null) {
            galleryFilePath = props.get(GALLERY_FILE_PATH);
            taskFileName = props.get(TASK_FILE_NAME);
            setResultLanguage(props.get(TASK_LANGUAGE));
        }
        ResultInfo resultInfo = new ResultInfo();
        try {
            boolean isMulEntryHap = false;
            // The gallery file is parsed before the app file, and its result alone decides whether
            // CheckRules walks grouped profiles or a single list.
            if (galleryFilePath != null && !galleryFilePath.isEmpty()) {
                isMulEntryHap = CommonParseUtil.parseFile(galleryFilePath, true);
            }
            CommonParseUtil.parseFile(appPath, false);
            CheckRules.beginCheck(appPath, isMulEntryHap);
            resultInfo.setCode(SUCCESS_CODE);
            resultInfo.setMsg(SUCCESS_MESSAGE);
            // Filled by CheckRules.afterCheck; a HashMap, so the order of the "@" segments is not
            // fixed.
            Map<String, String> resultMap = ParseResult.RESULT_MAP;
            StringBuilder stackInfoBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : resultMap.entrySet()) {
                String stackInfo = entry.getValue();
                // Rules that found nothing leave an empty string and add no segment.
                if (stackInfo.isEmpty()) {
                    continue;
                }
                String againstRule = entry.getKey();
                // Keys are expected as "name__text"; for key "A__B" with reason "R" the builder
                // gains "A#B#R@".
                String[] rule = againstRule.split("__");
                stackInfoBuilder.append(rule[0]).append("#").append(rule[1]).append("#").append(stackInfo).append("@");
            }
            List<IssueInfo> issue = new ArrayList<>();
            IssueInfo issueInfo = new IssueInfo();
            // Adds the issue only when some rule failed, so a passing app yields an empty issue
            // list.
            setIssueInfo(issue, issueInfo, taskFileName, stackInfoBuilder);
            ReportInfo reportInfo = new ReportInfo();
            reportInfo.setIssue(issue);
            resultInfo.setReport(reportInfo);
        } catch (IllegalArgumentException | InterruptedException ex) {
            resultInfo.setCode(ERROR_CODE);
            resultInfo.setMsg(Arrays.toString(ex.getStackTrace()));
        } finally {
            ParseResult.clearResultData();
        }
        return JSONObject.toJSONString(resultInfo);
    }

    /**
     * A null or empty value keeps the previous language; any other value clears the buffer, and
     * only "en_US" or "zh_CN" put a name back.
     */
    private static void setResultLanguage(String taskLanguage) {
        if (taskLanguage != null && !taskLanguage.isEmpty()) {
            ResourcesUtils.DEFAULT_LANGUAGE.setLength(0);
            if ("en_US".equals(taskLanguage)) {
                ResourcesUtils.DEFAULT_LANGUAGE.append("strings_en_US");
            }
            if ("zh_CN".equals(taskLanguage)) {
                ResourcesUtils.DEFAULT_LANGUAGE.append("strings_zh_CN");
            }
        }
    }

    private static void setIssueInfo(List<IssueInfo> issue, IssueInfo issueInfo, String taskFileName, StringBuilder stackInfoBuilder) {
        if (!stackInfoBuilder.toString().isEmpty()) {
            issueInfo.setFileName(taskFileName);
            // Every reported issue carries these fixed codes, and its message is the localized
            // "TEST_FAIL" text.
            issueInfo.setErrorCode(-1L);
            issueInfo.setCategory(COMPATIBILITY_TEST);
            issueInfo.setErrorLevel(ERROR_LEVEL);
            issueInfo.setTime(System.currentTimeMillis());
            issueInfo.setMessag(ResourcesUtils.getStringValue("TEST_FAIL"));
            issueInfo.setStackInfo(stackInfoBuilder.toString());
            issue.add(issueInfo);
        }
    }
}
