/*
 * Turns JSON test results into per-category pass and fail lists and point deductions, then derives
 * scores from them. listRule must run first: it loads the rule set and category types from XML
 * resources, creates one TestTaskManager per category and splits the categories into static and
 * dynamic groups. The two parse methods record each reported rule and remove it from the rule
 * set's per-category map, so the rules still left are filed as passed afterwards, or all as failed
 * on an empty result. getTotalScore gathers deductions into deductPointList, which traceInfo then
 * reuses.
 */
package com.huawei.deveco.servicescoring.hos.testresult.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.hos.login.DevEcoOutput;
import com.huawei.deveco.servicescoring.hos.testapp.model.ScoreToolTraceInfo;
import com.huawei.deveco.servicescoring.hos.testapp.service.ToolTaskManager;
import com.huawei.deveco.servicescoring.hos.testapp.utils.CommonUtil;
import com.huawei.deveco.servicescoring.hos.testresult.connect.util.CommonPara;
import com.huawei.deveco.servicescoring.hos.testresult.parse.utils.Content;
import com.huawei.deveco.servicescoring.hos.testresult.parse.utils.Issue;
import com.huawei.deveco.servicescoring.hos.testresult.parse.utils.ResultType;
import com.huawei.deveco.servicescoring.hos.testresult.parse.utils.RuleSetList;
import com.huawei.deveco.servicescoring.hos.testresult.parse.utils.RuleType;
import com.huawei.deveco.servicescoring.hos.testresult.parse.utils.RuleTypeList;
import com.huawei.deveco.servicescoring.hos.testresult.parse.utils.XmlBuilder;
import com.huawei.deveco.servicescoring.hos.utils.ScoringToolMessageBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang3.StringUtils;

/**
 * 解析测试结果.
 *
 */
public class ResultParse {
    private static final Logger LOG = Logger.getInstance(ResultParse.class);
    private String[] errorRules;
    private String ruleNum;
    private String ruleTitle;
    private String detailedInfo;
    private String isSuccess;
    /**
     * Replaced by the object that listRule parses; its per-category rule maps shrink as the parse
     * methods remove reported rules.
     */
    private RuleSetList ruleSetList = new RuleSetList();
    private RuleTypeList ruleTypeList;
    private Map<Integer, TestTaskManager> testTaskManagerMap = new LinkedHashMap<>();
    private List<RuleType> dynamicTypes;
    private List<RuleType> staticTypes;
    /**
     * Filled by getTotalScore in type-list order; each call appends another full set of entries.
     */
    private List<Integer> deductPointList = new ArrayList<>();

    /**
     * Static result parse.
     *
     * @param jsonText the jsonText
     * @throws JSONException the json exception
     */
    public void staticResultParse(String jsonText) throws JSONException {
        // With no static output, every static category is marked failed and charged for all of its
        // remaining rules.
        if (StringUtils.isEmpty(jsonText)) {
            addToFailMap(staticTypes);
            return;
        }

        JSONObject jsonObject = CommonUtil.parseProcess(jsonText);
        JSONArray issues = jsonObject.getJSONObject("report").getJSONArray("issue");
        int valueSize = issues.size();
        if (valueSize > 0) {
            Issue issue = null;
            try {
                // Only the first element of report.issue is read, and its stack info holds all the
                // rule entries, separated by '@'. A malformed issue ends the method without filing
                // the remaining rules as passed.
                issue = JSON.parseObject(issues.get(0).toString(), Issue.class);
            } catch (JSONException e) {
                LOG.info("Failed to parse data.");
                return;
            }
            // The category must have a manager created by listRule, because settestTaskManagerMap
            // dereferences the map entry directly.
            int cateID = issue.getCategory();
            errorRules = issue.getStackInfo().split("@");

            settestTaskManagerMap(cateID);
        }
        // Also runs when the issue list is empty, so every remaining static rule then lands in the
        // pass map.
        addToPassMap(staticTypes);
    }

    private void settestTaskManagerMap(int cateID) {
        // Each entry is split on '#'. For example, 'R1#a#b' gives ruleNum 'R1' and detailedInfo
        // 'ab', with the second and third parts joined without a separator. An entry with fewer
        // than three parts is skipped, and parts after the third are ignored.
        for (String errorRule : errorRules) {
            String[] split = errorRule.split("#");
            if (split.length < 3) {
                continue;
            }
            ruleNum = split[0];
            detailedInfo = split[1] + split[2];
            ruleTitle = ruleSetList.getTitleByID(ruleNum, cateID);

            // Adds the rule's weight to the category's deductions, then removes the rule from the
            // remaining set so addToPassMap does not also list it as passed.
            testTaskManagerMap.get(cateID).setDeductPoints(testTaskManagerMap.get(cateID).getDeductPoints()
                    + ruleSetList.getWeightByID(ruleNum, cateID));
            ruleSetList.getRuleMapByCateID(cateID).remove(ruleNum);
            // The fail map is keyed by rule title, so two rules that share a title keep only the
            // later detail.
            testTaskManagerMap.get(cateID).getFailMap().put(ruleTitle, detailedInfo);
        }
    }

    /**
     * Dynamic result parse.
     *
     * @param jsonText the jsonText
     * @throws JSONException the json exception
     */
    public void dynamicResultParse(String jsonText) throws JSONException {
        //返回的结果失败
        if (StringUtils.isEmpty(jsonText) || !CommonUtil.parseProcess(jsonText).getJSONObject("data")
                .get("name").toString().equals(CommonPara.MESSAGENAME_GETRESULTRETURN)) {
            // Reached when the text is empty or the reply's data.name is not get_result_return;
            // every dynamic category is then failed and charged for all of its rules.
            addToFailMap(dynamicTypes);
            return;
        }

        JSONArray contents = CommonUtil.parseProcess(jsonText).getJSONObject("data").getJSONArray("content");
        for (Object ob : contents) {
            Content content = null;
            try {
                // A malformed element ends the method early, skipping later contents and the final
                // addToPassMap.
                content = JSON.parseObject(ob.toString(), Content.class);
            } catch (JSONException e) {
                LOG.info("Failed to parse data.");
                return;
            }
            ruleNum = content.getRuleNum();
            isSuccess = content.getIsSuccess();

            int cateID = content.getCategory();
            // Only the exact string "false" counts as a failure; any other non-null value is filed
            // as passed.
            if (isSuccess.equals("false")) {
                testTaskManagerMap.get(cateID).setDeductPoints(testTaskManagerMap.get(cateID).getDeductPoints()
                        + ruleSetList.getWeightByID(ruleNum, cateID));
                addRuleToMap(testTaskManagerMap.get(cateID).getFailMap(), ruleNum, cateID, content.getStackInfo());
            } else {
                addRuleToMap(testTaskManagerMap.get(cateID).getPassMap(), ruleNum, cateID, content.getStackInfo());
            }
            // The rule is removed whether it passed or failed, so addToPassMap below adds only
            // rules the reply never mentioned.
            ruleSetList.getRuleMapByCateID(cateID).remove(ruleNum);
        }
        addToPassMap(dynamicTypes);
    }

    private void addToFailMap(List<RuleType> typeList) {
        for (RuleType ruleType : typeList) {
            int cateID = ruleType.getCateID();
            // Marks the category's task failed, then charges every rule still in its remaining map
            // its weight and lists that rule as failed; the rules stay in that map.
            testTaskManagerMap.get(cateID).setTaskStatus(false);
            for (String ruleNumStr : ruleSetList.getRuleMapByCateID(cateID).keySet()) {
                testTaskManagerMap.get(cateID).setDeductPoints(testTaskManagerMap.get(cateID).getDeductPoints()
                        + ruleSetList.getWeightByID(ruleNumStr, cateID));
                addRuleToMap(testTaskManagerMap.get(cateID).getFailMap(), ruleNumStr, cateID);
            }
        }
    }

    private void addToPassMap(List<RuleType> typeList) {
        for (RuleType ruleType : typeList) {
            int cateID = ruleType.getCateID();
            for (String ruleNumber : ruleSetList.getRuleMapByCateID(cateID).keySet()) {
                addRuleToMap(testTaskManagerMap.get(cateID).getPassMap(), ruleNumber, cateID);
            }
        }
    }

    /**
     * Gets the total score.
     *
     * @return the total score
     */
    public int getTotalScore() {
        for (RuleType testType : ruleTypeList.getTypeList()) {
            int cateID = testType.getCateID();
            // Deductions are appended in the order of ruleTypeList's types. The list is never
            // cleared, so repeated calls grow it and feed earlier entries into the total again.
            int deductPoint = testTaskManagerMap.get(cateID).getDeductPoints();
            deductPointList.add(deductPoint);
        }
        return ruleSetList.getTotalScore(deductPointList);
    }

    /**
     * Records the total score and the score of each category in the trace info.
     */
    public void traceInfo() {
        // Uses deductPointList as getTotalScore left it; if getTotalScore has not run, the list is
        // empty.
        int totalScore = ruleSetList.getTotalScore(deductPointList);
        ScoreToolTraceInfo scoreToolTraceInfo = ToolTaskManager.getInstance(null).getScoreToolTraceInfo();
        scoreToolTraceInfo.setTotalScore(totalScore);
        int remainingScore = totalScore;
        int listSize = ruleTypeList.getTypeList().size();
        for (int i = 0; i < ruleTypeList.getTypeList().size(); i++) {
            RuleType testType = ruleTypeList.getTypeList().get(i);
            int cateID = testType.getCateID();
            int deductPoint = testTaskManagerMap.get(cateID).getDeductPoints();
            int score;
            // The last category gets whatever remains of the total, so the category scores add up
            // exactly to it and absorb the truncation of the divisions above.
            if (i == listSize - 1) {
                score = remainingScore;
            } else {
                // Scales the category's score to 100 with truncating division. For example,
                // category score 40, deduction 5 and full marks 120 give 3500 / 120 = 29. With a
                // total of 87 and a second category giving 33, a third and last category gets 87 -
                // 29 - 33 = 25.
                score = (100 * (ruleSetList.getScoreByCateID(cateID) - deductPoint)) / ruleSetList.getFullMarks();
                remainingScore = remainingScore - score;
            }
            scoreToolTraceInfo.setTotalScore(totalScore);
            scoreToolTraceInfo.getTraceInfoByCateID(cateID).setScore(score);
        }
    }

    /**
     * 将规则信息加入map.
     *
     * @param map    map
     * @param ruleNum    rule Num
     * @param cateID cateID
     */
    public void addRuleToMap(Map<String, String> map, String ruleNum, int cateID) {
        // Stores the rule's configured title and detail text; an existing entry with the same
        // title is overwritten.
        ruleTitle = ruleSetList.getTitleByID(ruleNum, cateID);
        detailedInfo = ruleSetList.getDetailByID(ruleNum, cateID);
        map.put(ruleTitle, detailedInfo);
    }

    /**
     * 将规则信息加入map
     *
     * @param map       map
     * @param ruleNum       rule Num
     * @param cateID    cateID
     * @param stackInfo 堆栈信息
     */
    public void addRuleToMap(Map<String, String> map, String ruleNum, int cateID, String stackInfo) {
        ruleTitle = ruleSetList.getTitleByID(ruleNum, cateID);
        detailedInfo = ruleSetList.getDetailByID(ruleNum, cateID);
        map.put(ruleTitle, detailedInfo);
    }

    /**
     * Read xml  to  java bean.
     *
     * @param myProject the myProject
     */
    public void listRule(Project myProject) {
        try {
            String ruleList = "/rules/RuleList.xml";
            String ruleType = "/rules/RuleType.xml";
            // The Chinese rule files are chosen only when the bundle message for this flag is
            // exactly "true".
            if ("true".equals(ScoringToolMessageBundle.message("scoring.tool.cn.flag"))) {
                ruleList = "/rules/RuleList_zh_CN.xml";
                ruleType = "/rules/RuleType_zh_CN.xml";
            }
            String content = loadContent(ResultParse.class.getResourceAsStream(ruleList));
            Object ruleListObject = XmlBuilder.xmlStrToObject(RuleSetList.class, content);
            if (ruleListObject instanceof RuleSetList) {
                ruleSetList = (RuleSetList) ruleListObject;
            }

            String typeList = loadContent(ResultParse.class.getResourceAsStream(ruleType));
            Object ruleTypeObject = XmlBuilder.xmlStrToObject(RuleTypeList.class, typeList);
            if (ruleTypeObject instanceof RuleTypeList) {
                ruleTypeList = (RuleTypeList) ruleTypeObject;
            }
        } catch (JAXBException e) {
            // Execution continues after the warning, so the steps below use whatever ruleSetList
            // and ruleTypeList held before this call.
            LOG.info(String.format(Locale.ROOT, "tool_error_testResult_listRule:%s", e.getMessage()));
            DevEcoOutput.showWarningActivateDevEcoOutput(myProject, ScoringToolMessageBundle
                    .message("scoring.tool.rule.parse.xml.failed"));
        }
        // Creates one initially expanded TestTaskManager per type that setTypeList returns, keyed
        // by category id.
        setTestList(ruleTypeList.setTypeList());

        for (ResultType resultType : ruleTypeList.getResultTypeList()) {
            // Any category other than exactly "dynamic" counts as static, and a later result type
            // of the same kind replaces the earlier list.
            if (resultType.getCategory().equals("dynamic")) {
                dynamicTypes = resultType.getRuleTypeList();
            } else {
                staticTypes = resultType.getRuleTypeList();
            }
        }

        ruleSetList.setRuleType(ruleTypeList.getTypeList());
        ruleSetList.setRules();
        ruleSetList.setCount();
    }

    private void setTestList(List<RuleType> ruleTypeList) {
        for (RuleType ruleType : ruleTypeList) {
            String type = ruleType.getCateName();
            int cateID = ruleType.getCateID();
            testTaskManagerMap.put(cateID, new TestTaskManager(type, true, cateID));
        }
    }

    /**
     * Load content.
     *
     * @param stream the stream
     * @return the string
     */
    static String loadContent(InputStream stream) {
        if ((stream != null)) {
            // Byte-array streams are read directly and other streams through a buffer. The text is
            // decoded as GB2312, and the reader is closed on exit, which also closes the stream.
            try (Reader reader = new InputStreamReader(stream instanceof ByteArrayInputStream ? stream
                    : new BufferedInputStream(stream), Charset.forName("gb2312"))) {
                return new String(FileUtil.adaptiveLoadText(reader));
            } catch (IOException e) {
                LOG.info(String.format(Locale.ROOT, "tool_error_testResult_loadContent:%s", e.getMessage()));
            }
        }

        // A null stream or a read failure returns this literal text, and listRule passes it on to
        // the XML parser.
        return "stream is null";
    }

    /**
     * Gets the test task manager map.
     *
     * @return the test task manager map
     */
    public Map<Integer, TestTaskManager> getTestTaskManagerMap() {
        return testTaskManagerMap;
    }

    /**
     * Sets the test task manager map.
     *
     * @param testTaskManagerMap the test task manager map
     */
    public void setTestTaskManagerMap(Map<Integer, TestTaskManager> testTaskManagerMap) {
        this.testTaskManagerMap = testTaskManagerMap;
    }
}
