/*
 * Extends project creation so that, when createArgs has enableCloudDev set to true, a modal
 * progress task prepares the cloud project before the normal template render runs. That task opens
 * service orders, stores SDK versions and the encrypted credential file, and rewrites the paths.
 * createArgs is the shared state: each step adds keys that later steps and the base render read.
 * The preparation must finish before the base task runs, because it moves projectPath into an
 * "Application" subfolder and keeps the outer folder as ctkProjectPath.
 */
package com.huawei.deveco.projectmgmt.agc.handler;

import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.Uninterruptibles;
import com.huawei.deveco.projectmgmt.agc.model.AgcCloudProject;
import com.huawei.deveco.projectmgmt.agc.model.CloudDevTraceUtil;
import com.huawei.deveco.projectmgmt.agc.model.cpms.GetConfigFileRsp;
import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeBundle;
import com.huawei.deveco.projectmgmt.agc.service.UserProjectAppService;
import com.huawei.deveco.projectmgmt.agc.template.freemarker.FreeMarkerParam;
import com.huawei.deveco.projectmgmt.agc.util.HttpUtil;
import com.huawei.deveco.projectmgmt.agc.util.JsonUtil;
import com.huawei.deveco.projectmgmt.ohos.dialog.NewProjectDialog;
import com.intellij.ide.impl.ProjectUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 云编程工程创建渲染处理
 *
 */
public class RenderCTKProjectHandler extends NewProjectDialog.RenderProjectHandler {
    private static final Logger LOGGER = Logger.getInstance(RenderCTKProjectHandler.class);
    /**
     * Extra GET attempts after the first one returns empty, so one credential query makes at most
     * four requests.
     */
    private static final int MAX_GET_CREDENTIAL_TIMES = 3;
    /**
     * Maximum number of credential queries in initAgcServicesCredentialPara, each preceded by a
     * one-second pause.
     */
    private static final int RETRY_THRESHOLD = 10;

    public RenderCTKProjectHandler(NewProjectDialog newProjectDialog) {
        super(newProjectDialog);
    }

    @Override
    protected Runnable getRenderTask(JSONObject createArgs) {
        // The base task is built now but run only after the cloud preparation below, so it reads
        // the updated createArgs.
        Runnable superTask = super.getRenderTask(createArgs);
        return () -> {
            LOGGER.info("cef query render CTK project template");
            if (isCTKProjectCreate(createArgs)) {
                // A one-element array lets the anonymous task set the flag. It stays false if
                // parseCTKProjectPara throws before setting it, and the check below then returns
                // without running the base render.
                boolean[] renderParaReady = {false};
                ProgressManager.getInstance().run(new Task.Modal(null,
                    UnifiedDevelopeBundle.message("agc.create.project.progress.name"), false) {
                    @Override
                    public void run(@NotNull ProgressIndicator indicator) {
                        LOGGER.info("Start to create project");
                        parseCTKProjectPara(createArgs);
                        renderParaReady[0] = true;
                        LOGGER.info("create project end");
                    }
                });
                if (!renderParaReady[0]) {
                    LOGGER.warn("render parameters of CTK project are not ready, stop creating project");
                    return;
                }
                // Shows where the credential file will be. The path is "Application", then the
                // rawfile path with its separators converted for the platform, then the file name
                // stored by initAgcServicesCredentialPara. invokeAndWait blocks until the user
                // closes the message.
                ApplicationManager.getApplication().invokeAndWait(() -> Messages.showInfoMessage(
                    UnifiedDevelopeBundle.message("agc.create.project.Credential.notice.message",
                        "Application"
                            + ("/entry/src/main/resources/rawfile/".replace("/", File.separator))
                            + createArgs.getString(FreeMarkerParam.AgcCredential.SERVICE_SDK.getFileName())),
                    UnifiedDevelopeBundle.message("agc.create.project.Credential.notice.title")));
                // Sends the creation parameters as an asynchronous trace event; the double-brace
                // map is an anonymous HashMap subclass.
                CloudDevTraceUtil.traceAsync("cloud_dev_create_project", "cloud_dev_create_project",
                    new HashMap<String, Object>() {
                        {
                            put("projectName", createArgs.get("projectName"));
                            put("templateName", createArgs.get("templateName"));
                            put("showInServiceCenter", createArgs.get("showInServiceCenter"));
                            put("projectType", createArgs.get("projectType"));
                            put("deviceTypes", createArgs.get("deviceTypes"));
                            put("cloudInfo", createArgs.get("cloudInfo"));
                        }
                    });
            }
            superTask.run();
            // isCTKProjectCreate has already written a missing flag back as false, so this answer
            // matches the first check. ctkProjectPath is the folder before "Application" was
            // appended, so the outer folder is the one recorded.
            if (isCTKProjectCreate(createArgs)) {
                ProjectUtil.updateLastProjectLocation(Paths.get(createArgs.getString("ctkProjectPath")));
            }
        };
    }

    /**
     * A missing "enableCloudDev" is stored back as false, so later reads of createArgs see an
     * explicit value.
     */
    private boolean isCTKProjectCreate(JSONObject createArgs) {
        Boolean enableCloudDev = createArgs.getBoolean("enableCloudDev");
        if (enableCloudDev == null) {
            enableCloudDev = false;
            createArgs.put("enableCloudDev", enableCloudDev);
        }
        return enableCloudDev.booleanValue();
    }

    /**
     * The order matters. openServiceOrders reads the uid before buildAgcCloudProjectRenderPara
     * clears it, and the credential step must run before the notice message reads the file name.
     */
    private void parseCTKProjectPara(JSONObject createArgs) {
        AgcCloudProject agcCloudProject = JsonUtil.toJavaObject(createArgs.getJSONObject(
            "cloudInfo"),
            AgcCloudProject.class);
        openServiceOrders(agcCloudProject);
        LOGGER.info("start buildAgcCloudProjectRenderPara.");
        initAgcSdkPara(createArgs);
        initAgcServicesCredentialPara(createArgs, agcCloudProject);
        buildAgcCloudProjectRenderPara(createArgs, agcCloudProject);
    }

    /**
     * The uid is nulled before serialization; fastjson omits null fields by default, so
     * cloudInfoJsonStr carries no uid. Example on Unix: projectPath "/work/Demo" becomes
     * "/work/Demo/Application", and ctkProjectPath keeps "/work/Demo".
     */
    private void buildAgcCloudProjectRenderPara(JSONObject createArgs, AgcCloudProject agcCloudProject) {
        LOGGER.info("start buildAgcCloudProjectRenderPara.");
        agcCloudProject.setUid(null);
        createArgs.put("cloudInfoJsonStr", JSONObject.toJSONString(agcCloudProject));
        String projectPath = createArgs.getString("projectPath");
        createArgs.put("ctkProjectPath", projectPath);
        createArgs.put("projectPath", projectPath + File.separator + "Application");
    }

    /**
     * Any exception, including one raised while reading the selected app, is logged and swallowed,
     * so creation goes on without the service orders.
     */
    private void openServiceOrders(AgcCloudProject agcCloudProject) {
        try {
            UserProjectAppService.openServiceOrders(agcCloudProject.getTeamId(), agcCloudProject.getUid(),
                agcCloudProject.getAppSelected().getProjectId());
        } catch (Exception e) {
            LOGGER.error(e);
        }
    }

    /**
     * initLatestVersion runs before assembleClientSdkVersion, whose result is stored under
     * agcServiceSdkVersions.
     */
    private void initAgcSdkPara(JSONObject createArgs) {
        FreeMarkerParam.AgcSdk.initLatestVersion();
        createArgs.put("agcServiceSdkVersions", FreeMarkerParam.AgcSdk.assembleClientSdkVersion());
    }

    /**
     * Polls until the credential content contains "default_storage", with up to RETRY_THRESHOLD
     * queries. Each pass overwrites the file name and content keys, so after ten misses the last
     * response stays in createArgs and no error is raised.
     */
    private void initAgcServicesCredentialPara(JSONObject createArgs, AgcCloudProject agcCloudProject) {
        LOGGER.info("start initAgcServicesCredentialPara");
        int times = 0;
        do {
            times++;
            // The pause comes before every query, including the first.
            Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS);
            GetConfigFileRsp configFileRsp = queryCredential(agcCloudProject);
            createArgs.put(FreeMarkerParam.AgcCredential.SERVICE_SDK.getFileName(), configFileRsp.getFileName());
            String content = configFileRsp.getContent();
            createArgs.put(FreeMarkerParam.AgcCredential.SERVICE_SDK.getContent(), content);
            if (content.contains("default_storage")) {
                return;
            }

            LOGGER.info("retry initAgcServicesCredentialPara");
        } while (times < RETRY_THRESHOLD);
    }

    @NotNull
    private GetConfigFileRsp queryCredential(AgcCloudProject agcCloudProject) {
        // Headers are built from the team id; the second argument is passed as null.
        Map<String, String> headers = HttpUtil.buildHeaderMap(agcCloudProject.getTeamId(), null);
        String getSvcCdtUrl = com.huawei.deveco.projectmgmt.agc.util.ProjectUtil.getAgcRequestUrl(
            "agc.get.services.credential.url");
        Map<String, String> params = new HashMap<>();
        params.put("appId", agcCloudProject.getAppSelected().getAppId());
        params.put("encrypted", Boolean.TRUE.toString());
        String result = tryGetCredentialRst(headers, getSvcCdtUrl, params);
        GetConfigFileRsp configFileRsp = JsonUtil.stringToJavaObject(result, GetConfigFileRsp.class);
        // A non-zero return code throws IllegalStateException with the server's message. That
        // exception leaves the polling loop in initAgcServicesCredentialPara without further
        // attempts.
        if (configFileRsp.getRet().getCode() != 0) {
            LOGGER.error("query AGC credential file failed! code: " +
                configFileRsp.getRet().getCode() + ", message: " +
                configFileRsp.getRet().getMsg());
            throw new IllegalStateException(configFileRsp.getRet().getMsg());
        }

        return configFileRsp;
    }

    @NotNull
    private String tryGetCredentialRst(Map<String, String> headers, String getSvcCdtUrl, Map<String, String> params) {
        // Trace when every response is empty: the first call is made, then the loop runs with
        // times at 1, 2 and 3. That gives four calls and three seconds of waiting before the
        // exception below.
        String result = HttpUtil.doGet(getSvcCdtUrl, headers, params);
        int times = 0;
        while (StringUtil.isEmpty(result) && times < MAX_GET_CREDENTIAL_TIMES) {
            times++;
            Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS);
            result = HttpUtil.doGet(getSvcCdtUrl, headers, params);
        }
        if (StringUtil.isEmpty(result)) {
            throw new IllegalStateException("Get credential file failed!");
        }
        return result;
    }
}
