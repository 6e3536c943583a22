package com.huawei.deveco.build.ohos.sync;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.build.ohos.constants.TraceTriggerType;
import com.huawei.deveco.build.ohos.notification.EventLogNotificationUtil;
import com.huawei.deveco.build.ohos.service.HvigorService;
import com.huawei.deveco.build.ohos.sync.util.WrapperUtil;
import com.huawei.deveco.build.ohos.util.CommonUtils;
import com.huawei.deveco.build.ohos.util.TraceServiceUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PreSync;
import com.huawei.deveco.projectmodel.ohos.util.ProjectOhpmInstallState;
import com.huawei.hvigor.run.HvigorRunManager;
import com.huawei.hvigor.run.PreTask;
import com.huawei.hvigor.service.HvigorWrapperService;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Implement hvigor pre-building.
 */
public class PreBuildSync implements PreSync {
    private static final Logger LOGGER = Logger.getInstance(PreBuildSync.class);
    private TraceTriggerType traceTriggerType;
    private long traceStartTime;

    private final SyncRequest[] states = {
        SyncRequest.CREATE_PROJECT,
        SyncRequest.OPEN_PROJECT,
        SyncRequest.ACTIVE_TRIGGERING
    };

    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        Project project = projectModel.getProject();
        if (project == null) {
            return;
        }
        boolean isInstallSucceed = ProjectOhpmInstallState.getInstance(project).isOhpmInstallSucceed();
        LOGGER.info(String.format("Ohpm install success: %s", isInstallSucceed));
        if (!isInstallSucceed) {
            return;
        }

        initWrapperService(project, syncRequest);
        traceStart(syncRequest);

        List<PreTask> preTaskList = new ArrayList<>();
        if (projectModel.getCompileSdkVersion() > 8) { // API 9 and above
            try {
                RuntimeHandler.prepareProjectRuntime(projectModel, preTaskList);
            } catch (SyncException e) {
                EventLogNotificationUtil.notifyError(project, e.getMessage());
                return;
            }
        }

        OhosProduct currentProduct = ProductManager.getInstance().getCurrentProduct(projectModel);
        String syncParams = "--sync" + " " + "-p" + " " + "product=" + (currentProduct == null ? "default"
            : currentProduct.getName());
        ProcessOutput output = new ProcessOutput();
        ProcessListener outputListener = createOutputProcessListener(output);
        HvigorRunManager hvigorRunManager = HvigorService.getHvigorRunManager(project, syncParams, "build init")
            .withAddToConfigurations(false)
            .withActivateToolWindowWhenAdded(true)
            .withProcessListeners(outputListener)
            .withEnvironment(CommonUtils.getDefaultEnvironmentConifg(project));

        boolean isSucceed = hvigorRunManager.executeSyncWithPreTasks(preTaskList);
        if (isSucceed) {
            String basePath = project.getBasePath();
            if (basePath == null) {
                return;
            }
            String outputJsonPath = PathUtil.toSystemDependentName(
                basePath
                    + File.separator
                    + ".hvigor"
                    + File.separator
                    + "outputs"
                    + File.separator
                    + "sync"
                    + File.separator
                    + "output.json"
            );
            File outputJsonFile = new File(outputJsonPath);
            boolean isParseSucceed = false;
            if (outputJsonFile.exists()) {
                try {
                    String outputJson = FileUtil.loadFile(outputJsonFile);
                    isParseSucceed = OhosSyncModelResolver.getInstance(project).populateModuleModel(outputJson);
                } catch (IOException e) {
                    LOGGER.warn("Failed to read file: \'" + outputJsonPath + "\'");
                }
            } else {
                String outputJson = output.getStdout().trim().replaceAll(System.lineSeparator(), "").replaceAll(".*\\u0007", "");
                isParseSucceed = OhosSyncModelResolver.getInstance(project).populateModuleModel(outputJson);
            }
            if (isParseSucceed) {
                traceEnd(project, "success");
                return;
            }
        }
        traceEnd(project, "failure");
        activeToolWindow(project);
    }

    private void initWrapperService(@NotNull Project project, @NotNull SyncRequest syncRequest) {
        HvigorWrapperService hvigorWrapperService = HvigorWrapperService.getInstance(project);
        String hvigorBootWorkSpacePath = WrapperUtil.getHvigorBootWorkSpaceHome(project);
        hvigorWrapperService.setHvigorBootWorkSpaceHome(hvigorBootWorkSpacePath);
        hvigorWrapperService.setHvigorBootScriptFileName(WrapperUtil.getHvigorBootScriptFileName(project, hvigorBootWorkSpacePath));
        if (!(syncRequest == SyncRequest.OPEN_PROJECT || syncRequest == SyncRequest.CREATE_PROJECT)) {
            hvigorWrapperService.clearAll();
        }
    }

    private void activeToolWindow(@NotNull Project project) {
        ApplicationManager.getApplication().invokeLater(() -> {
            ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("Run");
            if (toolWindow == null) {
                return;
            }
            toolWindow.show();
        });
    }

    @NotNull
    private ProcessListener createOutputProcessListener(@NotNull ProcessOutput processOutput) {
        return new ProcessAdapter() {
            @Override
            public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
                if (outputType == ProcessOutputTypes.SYSTEM) {
                    return;
                }
                String text = event.getText();
                text = text.replaceAll("\\u001B\\[\\??[\\d;]*[^\\d;]", "");
                if (outputType == ProcessOutputTypes.STDOUT) {
                    processOutput.appendStdout(text);
                }
                if (outputType == ProcessOutputTypes.STDERR) {
                    processOutput.appendStderr(text);
                }
            }

            @Override
            public void processTerminated(@NotNull ProcessEvent event) {
                processOutput.setExitCode(event.getExitCode());
            }
        };
    }

    private void traceStart(@NotNull SyncRequest syncRequest) {
        traceTriggerType = (syncRequest == SyncRequest.CREATE_PROJECT || syncRequest == SyncRequest.OPEN_PROJECT)
            ? TraceTriggerType.AUTO : TraceTriggerType.MANUAL;
        traceStartTime = System.nanoTime();
    }

    private void traceEnd(@NotNull Project project, String result) {
        long traceEndTime = System.nanoTime();
        long totalTime = new BigDecimal(String.valueOf(traceEndTime)).subtract(new BigDecimal(String.valueOf(traceStartTime))).longValue();

        JSONObject taskDetails = TraceServiceUtil.getDetailsJson(project);
        if (Objects.isNull(taskDetails)) {
            taskDetails = new JSONObject();
        }
        taskDetails.put("totalTime", totalTime);
        taskDetails.put("triggerType", traceTriggerType.toString());

        TraceServiceUtil.trace(project, taskDetails, result, "BuildInitAction");
    }
}
