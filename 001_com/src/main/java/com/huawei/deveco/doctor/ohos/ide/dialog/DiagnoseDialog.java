/*
 * Shows the development environment diagnosis page in a JCEF dialog and answers its queries by
 * key. LoadDiag returns every category and check item in its initial state, and ExecuteDiag runs
 * the one task named in its data on a pooled thread and returns its result as JSON. The
 * configuration and help keys hand off to shared handlers built around rootPanel or a help URL.
 * ExecuteTrace stores the time the page reports and sends one trace record. The status in that
 * record is complete unless an ExecuteDiag call hit a Throwable.
 */
package com.huawei.deveco.doctor.ohos.ide.dialog;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.doctor.core.domain.DiagCategory;
import com.huawei.deveco.doctor.core.domain.DiagResult;
import com.huawei.deveco.doctor.core.domain.DiagStatus;
import com.huawei.deveco.doctor.core.domain.DiagTask;
import com.huawei.deveco.doctor.core.task.DiagTaskManager;
import com.huawei.deveco.doctor.ide.cef.CefQueryHandler;
import com.huawei.deveco.doctor.ide.cef.IdeNetworkConfigHandler;
import com.huawei.deveco.doctor.ide.cef.IdeNodeLocationHandler;
import com.huawei.deveco.doctor.ide.cef.IdeNpmConfigHandler;
import com.huawei.deveco.doctor.ide.cef.IdeOhpmInstallHandler;
import com.huawei.deveco.doctor.ide.cef.IdeOhpmrcConfigHandler;
import com.huawei.deveco.doctor.ohos.ide.cef.ThemeHandler;
import com.huawei.deveco.doctor.ohos.ide.cef.theme.HelpHandler;
import com.huawei.deveco.doctor.ohos.ide.res.bundle.OhDoctorIdeBundle;
import com.huawei.deveco.doctor.ohos.ide.trace.DataStatus;
import com.huawei.deveco.doctor.ohos.ide.trace.DataType;
import com.huawei.deveco.doctor.ohos.ide.trace.LaunchDiagnoseData;
import com.huawei.deveco.doctor.ohos.ide.trace.LaunchDiagnoseDto;
import com.huawei.deveco.doctor.ohos.ide.trace.TraceUtils;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.JBUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class DiagnoseDialog extends JcefDialog {
    private static final Logger LOGGER = Logger.getInstance(DiagnoseDialog.class);

    private static final int MIN_WIDTH = 950;
    private static final int MIN_HEIGHT = 600;

    /**
     * Keys of the JSON maps sent to the page. LoadDiag and ExecuteDiag replies both describe an
     * item with the type, status and message keys.
     */
    private static final String DIAG_CATEGORY = "category";
    private static final String DIAG_TYPE = "type";
    private static final String DIAG_STATUS = "status";
    private static final String DIAG_MESSAGE = "message";
    private static final String DIAG_RESULT = "diagResult";
    private static final String DOCTOR = "doctor";
    private static final String DIAG_COUNT = "diagCount";

    /**
     * Source of the categories, the tasks in each category and the task count. It is read again on
     * every query, not cached here.
     */
    private final DiagTaskManager taskManager;
    /**
     * Shared by the handlers. ExecuteDiag marks the status abnormal from a pooled thread, and
     * ExecuteTrace adds the time and sends the whole object.
     */
    private final LaunchDiagnoseData launchDiagnoseData = new LaunchDiagnoseData();

    public DiagnoseDialog(DiagTaskManager diagTaskManager) {
        this.taskManager = diagTaskManager;
        // Every run is recorded as a manual, complete launch. A Throwable in a check changes
        // the status to abnormal.
        launchDiagnoseData.setType(DataType.MANUAL.getValue());
        launchDiagnoseData.setStatus(DataStatus.COMPLETE.getValue());
        rootPanel.setMinimumSize(JBUI.size(MIN_WIDTH, MIN_HEIGHT));
        setTitle(OhDoctorIdeBundle.message("doctor.diag.title"));

        // init jcef handler
        Map<String, CefQueryHandler> cefQueryHandlerMap = createHandlerMap();
        initJCEF(cefQueryHandlerMap);
    }

    /**
     * Protected so a subclass can return another map. The constructor calls it before initJCEF,
     * and the router then looks each incoming key up in the returned map.
     */
    protected Map<String, CefQueryHandler> createHandlerMap() {
        Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<>();
        cefQueryHandlerMap.put("LoadDiag", new LoadDiagHandler());
        cefQueryHandlerMap.put("ExecuteDiag", new ExecuteDiagHandler());
        cefQueryHandlerMap.put("/common/getThemeData", new ThemeHandler());
        cefQueryHandlerMap.put("npmConfig", new IdeNpmConfigHandler(rootPanel));
        cefQueryHandlerMap.put("networkConfig", new IdeNetworkConfigHandler(rootPanel));
        // Each help handler gets its URL once, when the dialog is built, by resolving the given
        // path key through the help URL service.
        cefQueryHandlerMap.put("npmHelpDocument", new HelpHandler(HelpUrlPathServiceImpl.getInstance().getGrsUrlPath(
                "ide.wizard.npm.config.url")));
        cefQueryHandlerMap.put("nodeLocationConfig", new IdeNodeLocationHandler(rootPanel));
        cefQueryHandlerMap.put("supportOperatingSystem", new HelpHandler(HelpUrlPathServiceImpl.getInstance().getGrsUrlPath(
                "doctor.diag.os.support.link")));
        cefQueryHandlerMap.put("ohpmInstallConfig", new IdeOhpmInstallHandler(rootPanel));
        cefQueryHandlerMap.put("showOhpmConfig", new IdeOhpmrcConfigHandler(rootPanel));
        cefQueryHandlerMap.put("ohpmHelpDocument", new HelpHandler(HelpUrlPathServiceImpl.getInstance().getGrsUrlPath(
                "ide.wizard.ohpm.config.url")));
        cefQueryHandlerMap.put("ExecuteTrace", new ExecuteTraceHandler());
        return cefQueryHandlerMap;
    }

    private class LoadDiagHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            // onQuery returns at once, and the page gets its reply later from the pooled thread,
            // holding the JSON from getDiagResultStr.
            LOGGER.info("cef query load diag");

            // 创建诊断结果字符串  html 渲染诊断结果列表需要
            ApplicationManager.getApplication()
                .executeOnPooledThread(() -> callback.success(getDiagResultStr()));
        }
    }

    private class ExecuteDiagHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query execute diag");

            // The diagnosis runs on a pooled thread so onQuery returns at once. Exactly one reply
            // follows: the matched result or an empty string.
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                // 获取分类列表
                List<DiagCategory> categories =  taskManager.getCategories();
                // replied is set only after callback.success. So a Throwable from diagnose or
                // refreshDiagResult still leads to the empty reply in finally.
                boolean replied = false;
                try {
                    for (DiagCategory category : categories) {
                        List<DiagTask> diagTasks = taskManager.getTasksByCategory(category);
                        // 根据data中的值判断诊断任务 执行诊断
                        for (DiagTask diagTask : diagTasks) {
                            String checkItem = diagTask.getType().getDescription();
                            // data is compared with the description wrapped in double quotes. For
                            // a task described as X, the data string must be X with a quote on
                            // each side; every other task is skipped.
                            if (!("\"" + checkItem + "\"").equals(data)) {
                                continue;
                            }

                            callback.success(JSON.toJSONString(refreshDiagResult(diagTask, OhDoctorIdeBundle.message(category.getId()))));
                            replied = true;
                            // Leaving the lambda after the first match means at most one task runs
                            // per query, even if several share a description. finally still runs
                            // but sends nothing more.
                            return;
                        }
                    }
                } catch (Throwable throwable) {
                    // Any Throwable, Errors included, is logged and marks the whole launch
                    // abnormal. The lock is the one ExecuteTraceHandler holds while it serializes
                    // the record.
                    LOGGER.warn("Diagnose development environment error" + throwable.getMessage());
                    synchronized (launchDiagnoseData) {
                        launchDiagnoseData.setStatus(DataStatus.ABNORMAL.getValue());
                    }
                } finally {
                    // Replies when nothing matches or after an error.
                    if (!replied) {
                        callback.success("");
                    }
                }
            });
        }
    }

    // 创建诊断内容列表
    private String getDiagResultStr() {
        // Builds
        // {"doctor":[{"category":name,"diagResult":[{"type":item,"status":INIT,"message":""},...]},...],"diagCount":n}.
        // Items with an empty description are left out of the lists, while diagCount comes
        // straight from taskManager.getTasksCount().
        Map<String, Object> resultMap = new HashMap<>();
        List<Object> doctorList = new ArrayList<>();

        // 获取分类列表
        List<DiagCategory> categories =  taskManager.getCategories();
        // 根据分类 获取该分类对应的诊断项
        for (DiagCategory category : categories) {
            Map<String, Object> categoryMap = new HashMap<>();
            // The category is sent as its bundle text rather than its id. ExecuteDiag sends the
            // same resolved text in its reply.
            categoryMap.put(DIAG_CATEGORY, OhDoctorIdeBundle.message(category.getId()));
            List<Map<String, Object>> diagResultList = new ArrayList<>();
            // 获取分类对应的诊断项
            List<DiagTask> diagTasks = taskManager.getTasksByCategory(category);
            for (DiagTask diagTask : diagTasks) {
                String checkItem = diagTask.getType().getDescription();
                if (StringUtil.isEmpty(checkItem)) {
                   continue;
                }
                // 诊断项 诊断项初始状态 诊断项返回信息
                Map<String, Object> diagMap = new HashMap<>();
                diagMap.put(DIAG_TYPE, checkItem);
                diagMap.put(DIAG_STATUS, DiagStatus.INIT);
                diagMap.put(DIAG_MESSAGE, "");
                diagResultList.add(diagMap);
            }
            // 一个分类的诊断项及信息
            categoryMap.put(DIAG_RESULT, diagResultList);
            doctorList.add(categoryMap);
        }
        resultMap.put(DOCTOR, doctorList);
        resultMap.put(DIAG_COUNT, taskManager.getTasksCount());
        return JSON.toJSONString(resultMap);
    }

    // 处理诊断结果
    private Map<String, Object> refreshDiagResult(DiagTask task, String diagCategory) {
        // Calls task.diagnose() on the caller's thread, which for ExecuteDiag is the pooled one.
        // The message is the result message followed directly by the suggestion, with no
        // separator. For example, "Missing." and "Install it." give "Missing.Install it.". An
        // empty or null suggestion adds nothing.
        Map<String, Object> diagMap = new HashMap<>();

        diagMap.put(DIAG_TYPE, task.getType().getDescription());

        DiagResult diagnose = task.diagnose();
        diagMap.put(DIAG_STATUS, diagnose.getStatus());
        String suggestion = StringUtil.isNotEmpty(diagnose.getSuggestion()) ? diagnose.getSuggestion() : "";
        diagMap.put(DIAG_MESSAGE, diagnose.getMessage() + suggestion);
        diagMap.put(DIAG_CATEGORY, diagCategory);
        return diagMap;
    }

    private class ExecuteTraceHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            // 诊断耗时
            String traceData;
            // Setting the time and serializing under the lock keeps a concurrent status change
            // from landing halfway through the record. data must parse as a long, such as "1520";
            // otherwise Long.parseLong throws NumberFormatException before any reply is sent.
            synchronized (launchDiagnoseData) {
                launchDiagnoseData.setUsedTime(Long.parseLong(data));
                LaunchDiagnoseDto launchDiagnoseDto = new LaunchDiagnoseDto();
                launchDiagnoseDto.setData(launchDiagnoseData);
                traceData = JSON.toJSONString(launchDiagnoseDto);
            }

            // 诊断的打点 埋点
            TraceUtils.trace(
                "com.huawei.deveco.diagnosis.launchDiagnostics",
                traceData);
            // The empty reply only acknowledges the query. It is sent after the trace call
            // returns.
            callback.success("");
        }
    }
}
