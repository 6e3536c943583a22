/*
 * Builds a modal dialog that either uploads the project's signed app package to AGC or zips the
 * project source and uploads it as a third-party-platform template draft. The constructor starts
 * two chained async lookups: the first searches the user's teams for an app matching the bundle
 * name, and the second uses that app to fetch third-party-platform info. Both futures are handed
 * to UploadTemplate, which supplies the panel and the radio buttons. On OK, the package path first
 * runs an assembleApp build, while the template path zips the project directly. Both paths then
 * share one sequence: get an upload URL, PUT the file, request a security check on the returned
 * object id, and register that id with a final POST. Every request reads agcAppInfo, which only
 * queryAGCApp sets.
 */
package com.huawei.deveco.projectmgmt.agc.upload;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.google.common.util.concurrent.Uninterruptibles;
import com.huawei.deveco.build.ohos.service.HvigorParamsBuilder;
import com.huawei.deveco.build.ohos.service.HvigorService;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.projectmgmt.agc.model.CloudDevTraceUtil;
import com.huawei.deveco.projectmgmt.agc.model.CommonUrlInfo;
import com.huawei.deveco.projectmgmt.agc.model.ConnectRet;
import com.huawei.deveco.projectmgmt.agc.model.GetProjectAppRsp;
import com.huawei.deveco.projectmgmt.agc.model.ProjectAppBriefInfo;
import com.huawei.deveco.projectmgmt.agc.model.ups.Team;
import com.huawei.deveco.projectmgmt.agc.model.ups.UserTeamListRsp;
import com.huawei.deveco.projectmgmt.agc.service.UserProjectAppService;
import com.huawei.deveco.projectmgmt.agc.util.CommonUtils;
import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.huawei.deveco.projectmgmt.agc.util.FileUtil;
import com.huawei.deveco.projectmgmt.agc.util.HttpUtil;
import com.huawei.deveco.projectmgmt.agc.util.JsonUtil;
import com.huawei.deveco.projectmgmt.agc.util.NotifyUtil;
import com.huawei.deveco.projectmgmt.agc.util.ProjectUtil;
import com.huawei.deveco.projectmgmt.agc.util.compress.ParallelZipCompressor;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.intellij.CommonBundle;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.Strings;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JComponent;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * agcAppInfo and thirdPlatform are written from pool threads by the async lookups and read later
 * by trace and by the upload requests, which dereference agcAppInfo and so assume queryAGCApp
 * found an app.
 */
public class UploadTemplateDialog extends DialogWrapper {
    private static final Logger LOG = Logger.getInstance(UploadTemplateDialog.class);
    /**
     * Number of one-second polls in waitAndCheckIsCanceled, so an upload is given about 180
     * seconds before it is reported as timed out.
     */
    public static final int UPLOAD_TIMEOUT_THRESHOLD = 180;

    /**
     * Event name shared by every trace call in this dialog; the action argument tells the steps
     * apart.
     */
    public static final String TRACE_UPLOAD_PROJECT = "upload_project";

    private final Project project;
    /**
     * Null until queryAGCApp finishes, and stays null when no team has an app for the bundle name.
     */
    private AGCAppInfo agcAppInfo;
    /**
     * Set only when the third-platform query returns code "0"; stays null when there is no
     * platform entry or no app.
     */
    private ThirdPlatform thirdPlatform;

    private final ProjectBaseInfo projectBaseInfo;
    private final UploadTemplate uploadTemplate;

    public UploadTemplateDialog(Project project) {
        super(project, false);
        this.project = project;
        setTitle("Upload Project");
        projectBaseInfo = new ProjectBaseInfo(project);
        // The team and app lookup makes blocking HTTP calls, so it runs on the common pool instead
        // of the thread building the dialog.
        CompletableFuture<AGCAppInfo> queryAgcApp = CompletableFuture.supplyAsync(() -> queryAGCApp(projectBaseInfo.getBundleName()));
        // thenComposeAsync waits for the app lookup and flattens the future that
        // queryThirdPlatform returns; a null app gives a null platform, not an error.
        CompletableFuture<ThirdPlatform> queryThirdPlatform = queryAgcApp.thenComposeAsync(this::queryThirdPlatform);

        // The panel receives the pending futures rather than their values, and init() runs without
        // waiting on them, so the dialog can open before the network calls finish.
        uploadTemplate = new UploadTemplate(projectBaseInfo, queryAgcApp, queryThirdPlatform);

        // Runs on whichever thread completes the future; it logs any failure and always sends a
        // trace, even when no app was found.
        queryAgcApp.whenComplete((unused, throwable) -> { //回调处理
            if (throwable != null) {
                LOG.warn("get AGC app info failed!", throwable);
            }
            trace("query_agc_app", throwable);
        });
        queryThirdPlatform.whenComplete((unused, throwable) -> {
            // With no app found, no third-platform request was made, so nothing is logged or
            // traced for this step.
            if (agcAppInfo == null) {
                return;
            }
            if(throwable != null) {
                LOG.warn("get AGC third-platform info failed!", throwable);
            }
            trace("query_third_platform", throwable);
        });

        // init() comes last so that createCenterPanel can return the panel of the already built
        // uploadTemplate.
        init();
    }



    /**
     * Reads agcAppInfo and thirdPlatform at call time, so a trace sent before a lookup finishes
     * records null for that field. A null throwable is reported as "success" with an empty
     * message.
     */
    private void trace(String action, Throwable throwable) {
        Map<String, Object> traceAttr = new HashMap<>();
        traceAttr.put("packageName", projectBaseInfo.getBundleName());
        traceAttr.put("version", projectBaseInfo.getProjectVersion());
        traceAttr.put("result", throwable == null ? "success" : "failed");
        traceAttr.put("message", throwable == null ? "" : throwable.getMessage());
        traceAttr.put("AGCAppInfo", agcAppInfo);
        traceAttr.put("ThirdPlatform", thirdPlatform);
        CloudDevTraceUtil.traceAsync(TRACE_UPLOAD_PROJECT, action, traceAttr);
    }

    /**
     * Does the POST synchronously on the calling pool thread and returns an already completed
     * future. Code "0" yields a ThirdPlatform built from the name and the history version. Any
     * other code in a normal response completes the future exceptionally with the service message.
     * A bad request carrying code "10020" completes it with null.
     */
    private CompletableFuture<ThirdPlatform> queryThirdPlatform(AGCAppInfo agcAppInfo) {
        CompletableFuture<ThirdPlatform> result = new CompletableFuture<>();
        if (agcAppInfo == null) {
            result.complete(null);
        } else {
            try {
                LOG.info("start query third platform info");
                String url = ProjectUtil.getAgcRequestUrl("get.third.party.platform.info");
                String uid = LoginAccount.getInstance().getUserId();
                // Headers carry the team id and the user id; appId is added so the service can
                // locate the app.
                Map<String, String> header = HttpUtil.buildHeaderMap(agcAppInfo.getTeam().getId(), uid);
                header.put("appId", agcAppInfo.getProjectAppBriefInfo().getAppId());
                String rspContent = HttpUtil.doPost(url, header, new HashMap<>());
                LOG.info("query third platform response:" + rspContent);
                GetTppInfoResp resp = JsonUtil.stringToJavaObject(rspContent, GetTppInfoResp.class);
                // Success is read from the string code in the body, not from the HTTP status.
                if (resp.getCode().equals("0")) {
                    thirdPlatform = new ThirdPlatform(resp.getTppInfo().getName(), getHistoryVersion(resp));
                    result.complete(thirdPlatform);
                } else {
                    result.completeExceptionally(new IllegalStateException(resp.getMsg()));
                }
            } catch (HttpUtil.BadRequestException badRequestException) {
                // A bad-request response still carries a JSON body, which is parsed here for the
                // service code.
                GetTppInfoResp resp = JsonUtil.stringToJavaObject(badRequestException.getContent(), GetTppInfoResp.class);
                if (resp.getCode().equals("10020")) {     // 10020 means No Third-party Platform Information
                    LOG.info("query third platform success. result: not found.");
                    result.complete(null);
                } else {
                    throw new IllegalStateException(resp.getMsg());
                }
            } catch (Exception exception) {
                // Network and parsing failures are logged and delivered through the future, so the
                // constructor's whenComplete callback sees them.
                LOG.warn("Query Third-party Platform information failed!", exception);
                result.completeExceptionally(exception);
            }
        }
        return result;
    }

    @NotNull
    private String getHistoryVersion(GetTppInfoResp resp) {
        if (Strings.isEmpty(resp.getTppInfo().getVersion())) {
            return "";
        }
        String version = resp.getTppInfo().getVersion();
        if (Strings.isEmpty(resp.getTppInfo().getLastUploadTime())) {
            return version;
        }
        return version + " (" + getLastUploadTime(resp.getTppInfo().getLastUploadTime()) + ")";
    }

    private String getLastUploadTime(String lastUploadTime) {
        // The trailing Z is matched as a literal, so setting the UTC zone on the next line is what
        // makes the parsed instant correct. A new formatter per call keeps SimpleDateFormat, which
        // is not thread-safe, unshared between callers.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(ZoneOffset.UTC));
        try {
            Date date = simpleDateFormat.parse(lastUploadTime);
            return CommonUtils.timeStampToString(new Timestamp(date.getTime()));
        } catch (ParseException e) {
            LOG.warn("parse LastUploadTime failed!", e);
            // On a parse failure the raw string is returned, so the version label still shows a
            // time.
            return lastUploadTime;
        }
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // Returns the panel built in the constructor; DialogWrapper asks for it during init().
        return uploadTemplate.getRootPanel();
    }

    /**
     * Fetches the user's teams, then asks each team in list order for apps with this bundle name
     * and stops at the first team that has any. For example, if team A has no apps and team B has
     * two, the result pairs team B with B's first app. As a side effect it writes agcAppInfo, and
     * it returns null when there are no teams or no matches.
     */
    private AGCAppInfo queryAGCApp(String bundleName) {
        UserTeamListRsp userTeamListRsp = UserProjectAppService.getUserTeamListRsp();
        List<Team> teams = userTeamListRsp.getTeams();
        if (teams.size() == 0) {
            return null;
        }
        for (Team team : teams) {
            String teamId = team.getId();
            String uid = LoginAccount.getInstance().getUserId();
            GetProjectAppRsp appProjectInfo = UserProjectAppService.getAppProjectInfo(teamId, uid, bundleName);
            List<ProjectAppBriefInfo> projectBriefInfoList = appProjectInfo.getProjectBriefInfoList();
            if (projectBriefInfoList.size() == 0) {
                continue;
            }
            ProjectAppBriefInfo projectAppBriefInfo = projectBriefInfoList.get(0);
            agcAppInfo = new AGCAppInfo(projectAppBriefInfo, team);
            return agcAppInfo;
        }
        return null;
    }

    @Override
    protected void createDefaultActions() {
        super.createDefaultActions();
        myCancelAction = new DialogWrapperAction(CommonBundle.getCancelButtonText()) {
            @Override
            protected void doAction(ActionEvent event) {
                close();
            }
        };
        myOKAction = new DialogWrapperAction(CommonBundle.getOkButtonText()) {
            {
                // Marks OK as the default action so that Enter triggers it.
                putValue(DialogWrapper.DEFAULT_ACTION, Boolean.TRUE);
            }

            @Override
            protected void doAction(ActionEvent event) {
                onOK();
            }
        };
    }

    /**
     * Every branch closes the dialog first. The package branch builds the app and uploads only
     * when the build exits with code 0. The template branch uploads without building, and with
     * neither radio button selected the dialog just closes.
     */
    private void onOK() {
        if (uploadTemplate.getUploadAgcRadioButton().isSelected()) {
            close();
            buildApp(project, new ProcessAdapter() {
                @Override
                public void processTerminated(@NotNull ProcessEvent event) {
                    // A nonzero build exit ends the flow here, with no upload and no message from
                    // this class.
                    if (event.getExitCode() == 0) {
                        // From a pool thread, the modal task is started on the application's UI
                        // thread through invokeAndWait; the task body then runs with a progress
                        // indicator.
                        CompletableFuture.runAsync(() -> ApplicationManager.getApplication().invokeAndWait(() -> {
                            ProgressManager.getInstance().run(new Task.Modal(project, "Upload App Package to AGC", true) {
                                @Override
                                public void run(@NotNull ProgressIndicator indicator) {
                                    uploadAGCAppPackage(indicator);
                                }
                            });
                        }));
                    }
                }
            });
        } else if (uploadTemplate.getUploadTemplateRadioButton().isSelected()) {
            close();
            // Same hand-off as the package branch, without a prior build.
            CompletableFuture.runAsync(() -> ApplicationManager.getApplication().invokeAndWait(() -> {
                ProgressManager.getInstance().run(new Task.Modal(project, "Upload Project to Third-Party Platform", true) {
                    @Override
                    public void run(@NotNull ProgressIndicator indicator) {
                        uploadThirdPartyPlatform(indicator);
                    }
                });
            }));
        } else {
            close();
        }
    }

    /**
     * Runs the real work on another pool thread so this task thread can poll for cancel.
     * Cancelling only stops the waiting: the worker keeps going and just suppresses its
     * notifications. A failure cause is logged and rethrown wrapped, and a timeout shows an error
     * notification.
     */
    private void uploadThirdPartyPlatform(ProgressIndicator indicator) {
        try {
            CompletableFuture<Void> future = CompletableFuture.runAsync(() -> doUploadThirdPartyPlatform(indicator));
            waitAndCheckIsCanceled(indicator, future);
        } catch (ExecutionException e) {
            LOG.warn("upload AGC package failed!", e.getCause());
            throw new IllegalStateException(e.getCause());
        } catch (TimeoutException e) {
            LOG.warn("upload AGC package timeout!");
            NotifyUtil.error("Failed to upload project to Third-party Platform. Reason: upload timeout.", project);
        }
    }

    /**
     * Zips the project into build/outputs/<folder name>.zip, leaving out the paths from
     * getExcludeFilePaths. For example, a project at /work/demo produces
     * /work/demo/build/outputs/demo.zip. The zip then goes through upload, security check and
     * draft registration, and a trace is always sent afterwards.
     */
    private void doUploadThirdPartyPlatform(ProgressIndicator indicator) {
        Exception exception = null;
        try {
            String projectPath = projectBaseInfo.getProjectPath();
            String templateName = Path.of(projectPath).toFile().getName();
            Path output = Path.of(projectPath, "build", "outputs", templateName + ".zip");
            // Creates build/outputs if it is missing, since the compressor writes the zip there.
            FileUtils.createParentDirectories(output.toFile());
            // The exclude list contains the build folder, which keeps the output zip out of its
            // own archive.
            ParallelZipCompressor.compressZip(projectPath, output.toString(), getExcludeFilePaths(projectPath));
            File zipFile = output.toFile();
            // The file's existence is the only check made on the compressor's result.
            if (!zipFile.exists()) {
                throw new IllegalStateException("compress project to zip file failed!");
            }
            LOG.info("Start to upload project to third-party platform as template, file: " + zipFile.getName());
            String obsObjectId = uploadPackageToCfsObs(zipFile);
            fileSecurityCheck(obsObjectId);
            doUploadThirdPartyPlatform(obsObjectId, zipFile.getName());
            // Notifications are skipped once the user cancels, although the upload itself was
            // still carried out.
            if (!indicator.isCanceled()) {
                NotifyUtil.popupInfo("The project is packaged and uploaded as template successfully.", project);
            }
        } catch (Exception e) {
            exception = e;
            LOG.warn("upload Third-party platform failed!", e);
            if (!indicator.isCanceled()) {
                NotifyUtil.error("Failed to upload project to Third-party Platform. Reason: " + e.getMessage(), project);
            }
        }
        trace("upload_project_as_template", exception);
    }

    /**
     * Registers the uploaded object as a draft, sending the object id, the zip name, the commit
     * message from the panel and the project version. The response must be non-empty JSON whose
     * result_code is "0"; otherwise result_msg is thrown. These keys differ from the code and msg
     * used by the query response.
     */
    private void doUploadThirdPartyPlatform(String obsObjectId, String name) {
        String packageManageUrl = ProjectUtil.getAgcRequestUrl("upload.third.party.platform.as.draft");
        Map<String, String> headers = HttpUtil.buildHeaderMap(agcAppInfo.getTeam().getId(), LoginAccount.getInstance().getUserId());
        headers.put("appId", agcAppInfo.getProjectAppBriefInfo().getAppId());
        // Content-Type is set by hand because the body goes out as a raw StringEntity rather than
        // a map.
        headers.put("Content-Type", "application/json; charset=utf-8");

        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("object_id", obsObjectId);
        bodyMap.put("name", name);
        bodyMap.put("description", uploadTemplate.getTemplateCommitMsg());
        bodyMap.put("version", projectBaseInfo.getProjectVersion());
        StringEntity stringEntity = new StringEntity(JSONObject.toJSONString(bodyMap), StandardCharsets.UTF_8);
        String addPackagePath = HttpUtil.doPostEntity(packageManageUrl, headers, stringEntity);

        LOG.info("Upload third-party platform response: " + addPackagePath);

        if (addPackagePath == null || Strings.isEmpty(addPackagePath)) {
            throw new IllegalStateException("Upload third-party platform failed! response is empty.");
        }

        JSONObject uploadDraftRsp = JSONObject.parseObject(addPackagePath);
        if (!uploadDraftRsp.getString("result_code").equals("0")) {
            throw new IllegalStateException(uploadDraftRsp.getString("result_msg"));
        }
    }

    @NotNull
    private List<Path> getExcludeFilePaths(String projectPath) {
        List<Path> exclude = new ArrayList<>();
        exclude.add(Path.of(projectPath, ".idea"));
        exclude.add(Path.of(projectPath, ".hvigor"));
        exclude.add(Path.of(projectPath, "build"));
        exclude.add(Path.of(projectPath, "local.properties"));
        exclude.add(Path.of(projectPath, "entry/build"));
        exclude.add(Path.of(projectPath, "entry/oh_modules"));
        exclude.add(Path.of(projectPath, "entry/node_modules"));
        exclude.add(Path.of(projectPath, "entry/oh-package-lock.json5"));
        exclude.add(Path.of(projectPath, "entry/package-lock.json5"));
        exclude.add(Path.of(projectPath, "oh_modules"));
        exclude.add(Path.of(projectPath, "node_modules"));
        exclude.add(Path.of(projectPath, "oh-package-lock.json5"));
        exclude.add(Path.of(projectPath, "package-lock.json"));
        return exclude;
    }

    /**
     * Same polling pattern as the template upload, except that a timeout is shown with popupInfo
     * rather than as an error.
     */
    private void uploadAGCAppPackage(@NotNull ProgressIndicator indicator) {
        try {
            CompletableFuture<Void> future = CompletableFuture.runAsync(() -> doUploadAGCAppPackage(indicator));
            waitAndCheckIsCanceled(indicator, future);
        } catch (ExecutionException e) {
            LOG.warn("upload AGC package failed!", e.getCause());
            throw new IllegalStateException(e.getCause());
        } catch (TimeoutException e) {
            LOG.warn("upload AGC package timeout!");
            NotifyUtil.popupInfo("Failed to upload APP package. Reason: upload timeout.", project);
        }
    }

    /**
     * Polls once per second, up to 180 times, and stops early on cancel or completion. Without a
     * cancel, a finished future returns normally, a failed one throws ExecutionException, and one
     * still running throws TimeoutException. After a cancel it returns without checking, and the
     * future keeps running.
     */
    private void waitAndCheckIsCanceled(ProgressIndicator indicator, CompletableFuture<Void> future) throws ExecutionException, TimeoutException {
        for (int i = 0; i < UPLOAD_TIMEOUT_THRESHOLD; i++) {
            if (indicator.isCanceled() || future.isDone()) {
                break;
            }
            // Sleeping uninterruptibly keeps an interrupt from cutting the wait short; Guava
            // restores the interrupt flag afterwards.
            Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS);
        }
        if (!indicator.isCanceled()) {
            getImmediately(future);
        }
    }

    /**
     * no wait, get from future directly
     *
     * @param future completable future
     * @throws ExecutionException if occurs
     * @throws TimeoutException   if occurs
     */
    private void getImmediately(CompletableFuture<Void> future) throws ExecutionException, TimeoutException {
        try {
            // A zero timeout makes get() non-blocking, so a future that is still running raises
            // TimeoutException at once.
            future.get(0, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Interruption is wrapped as unchecked because the method declares only the execution
            // and timeout exceptions.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Finds the signed .app, uploads it, requests the security check and registers the package.
     * Notifications are suppressed after a cancel. When no package is found, it logs an event with
     * the build-profile.json5 path and returns early, and no trace is sent in that case.
     */
    private void doUploadAGCAppPackage(@NotNull ProgressIndicator indicator) {
        Exception exception = null;
        try {
            File file = findReleaseAppPackage();
            if (file == null) {
                EventLog.error(project, "cannot_find_signed_app_package", Path.of(Objects.requireNonNull(project.getBasePath()), "build-profile.json5").toString());
                return;
            }
            LOG.info("Start to upload App package: " + file.getName());
            String obsObjectId = uploadPackageToCfsObs(file);
            fileSecurityCheck(obsObjectId);
            addAGCAppPackage(obsObjectId, file.getName());
            if (!indicator.isCanceled()) {
                NotifyUtil.popupInfo("APP package is uploaded successfully.", project);
            }
        } catch (Exception e) {
            exception = e;
            LOG.warn("upload AGC app package failed!", e);
            if (!indicator.isCanceled()) {
                NotifyUtil.error("Failed to upload APP package. Reason: " + e.getMessage(), project);
            }
        }
        trace("upload_agc_app_package", exception);
    }

    @Nullable
    private File findReleaseAppPackage() {
        Path path = Path.of(Objects.requireNonNull(project.getBasePath()), "build", "outputs");
        File file = path.toFile();
        Ref<File> result = new Ref<>();
        traverseDirTree(file, result);
        return result.get();
    }

    /**
     * Walks the tree depth-first, and every match overwrites the Ref, so with several signed
     * packages the last one visited wins. File.listFiles guarantees no order, so which one that is
     * is not fixed. listFiles returns null for a missing path or a plain file, which ends that
     * branch.
     */
    private void traverseDirTree(File file, Ref<File> result) {
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                traverseDirTree(child, result);
            } else {
                if (child.getName().endsWith("-signed.app")) {
                    result.set(child);
                }
            }
        }
    }

    /**
     * Asks the upload-URL service for upload details, sending the project name as fileId, the
     * file's name, its size and its sha256 hash. Success is detected by a plain substring test for
     * "code":0 before any JSON is parsed. The urlInfo object must then be present, or an exception
     * is thrown.
     */
    private JSONObject getUrlInfo(File file) {
        Map<String, String> header = HttpUtil.buildHeaderMap(agcAppInfo.getTeam().getId(), LoginAccount.getInstance().getUserId());
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("fileId", project.getName());
        bodyMap.put("fileName", file.getName());
        bodyMap.put("contentLength", file.length());
        bodyMap.put("sha256", FileUtil.fileHash(file));
        String cfsUploadUrl = ProjectUtil.getAgcRequestUrl("get.upload.url");
        LOG.info("start to get uploadUrl from cfs");
        String responseContent = HttpUtil.doPost(cfsUploadUrl, header, bodyMap);
        if (StringUtils.isEmpty(responseContent)) {
            String content = "Get upload url urlInfo empty.";
            throw new IllegalStateException(content);
        }

        if (!responseContent.contains("\"code\":0")) {
            String content = "Get upload url rsp error.";
            throw new IllegalStateException(content);
        }
        LOG.info("get uploadUrl rsp is " + responseContent);
        JSONObject jsonObject = JsonUtil.parseProcess(responseContent);
        JSONObject urlInfo = (JSONObject) jsonObject.get("urlInfo");
        if (urlInfo == null) {
            String content = "Get upload url urlInfo empty.";
            throw new IllegalStateException(content);
        }
        return urlInfo;
    }

    /**
     * Registers the uploaded object as an app package version, sending the object id, the file
     * name and the project version along with fixed values. The response is parsed into
     * AddAppPkgRsp, and a nonzero ret code is logged and thrown with its message.
     */
    private void addAGCAppPackage(String obsObjectId, String fileName) {
        String packageManageUrl = ProjectUtil.getAgcRequestUrl("agc.package.manage.add.url");
        Map<String, String> headers = HttpUtil.buildHeaderMap(agcAppInfo.getTeam().getId(), LoginAccount.getInstance().getUserId());
        headers.put("appId", agcAppInfo.getProjectAppBriefInfo().getAppId());

        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("uploadType", 0);
        bodyMap.put("obsObjectId", obsObjectId);
        bodyMap.put("fileName", fileName);
        bodyMap.put("pkgType", 7); // 7 means APP Package Type
        bodyMap.put("versionName", projectBaseInfo.getProjectVersion());
        bodyMap.put("distCountryList", "CN");
        String addPackagePath = HttpUtil.doPost(packageManageUrl, headers, bodyMap);

        LOG.info("add AGC App Package response: " + addPackagePath);

        if (addPackagePath == null || Strings.isEmpty(addPackagePath)) {
            throw new IllegalStateException("add App package failed! response is empty.");
        }

        AddAppPkgRsp addAppPkgRsp = JsonUtil.parseFrom(addPackagePath, AddAppPkgRsp.class);
        if (addAppPkgRsp.connectRet.getCode() != 0) {
            LOG.warn("add App package failed! error code: " + addAppPkgRsp.connectRet.getCode() + ". error message: " + addAppPkgRsp.connectRet.getMsg());
            throw new IllegalStateException(addAppPkgRsp.connectRet.getMsg());
        }
    }

    /**
     * Bean that fastjson fills from the add-package response; the JSONField names map "ret" onto
     * connectRet. This class reads only connectRet.
     */
    public static class AddAppPkgRsp {
        @JSONField(name = "ret")
        private ConnectRet connectRet;
        @JSONField(name = "pkgId")
        private String pkgId;
        @JSONField(name = "distCountryList")
        private String distCountryList;

        public ConnectRet getConnectRet() {
            return connectRet;
        }

        public void setConnectRet(ConnectRet connectRet) {
            this.connectRet = connectRet;
        }

        public String getPkgId() {
            return pkgId;
        }

        public void setPkgId(String pkgId) {
            this.pkgId = pkgId;
        }

        public String getDistCountryList() {
            return distCountryList;
        }

        public void setDistCountryList(String distCountryList) {
            this.distCountryList = distCountryList;
        }
    }

    /**
     * getUrlInfo supplies a URL, request headers and an object id. The file is sent with PUT as a
     * FileEntity using those headers. A non-OK status logs the code and body and throws, and an
     * IOException is wrapped as unchecked. The returned object id is what the security check and
     * the registration calls refer to.
     */
    private String uploadPackageToCfsObs(File file) {
        // 获取cfs文件上传URL
        JSONObject urlInfo = getUrlInfo(file);
        // 上传文件到CFS
        CommonUrlInfo commonUrlInfo = JsonUtil.toJavaObject(urlInfo, CommonUrlInfo.class);
        LOG.info("start to upload file to obs, objectId: " + commonUrlInfo.getObjectId());
        Map<String, String> headers = commonUrlInfo.getHeaders();
        // try-with-resources closes the response on every path, including the throw for a bad
        // status.
        try (CloseableHttpResponse httpResponse = HttpUtil.doPut(commonUrlInfo.getUrl(), headers, new FileEntity(file));) {
            if (HttpUtil.responseStatusOK(httpResponse)) {
                LOG.info("upload file to obs success, objectId: " + commonUrlInfo.getObjectId());
            } else {
                LOG.warn("response status code is " + httpResponse.getStatusLine().getStatusCode() + ", response: " + HttpUtil.getString(httpResponse));
                throw new IllegalStateException("Upload failed! obsObjectId: " + commonUrlInfo.getObjectId() + ", response status code: " + httpResponse.getStatusLine().getStatusCode());
            }
        } catch (IOException e) {
            LOG.warn("upload file failed", e);
            throw new IllegalStateException(e);
        }
        return commonUrlInfo.getObjectId();
    }

    private void buildApp(Project project, ProcessListener listener) {
        // The cast requires the project's target model to be an OhosProjectModel.
        OhosProjectModel ohosProjectModel = (OhosProjectModel) ProjectModelManager.getInstance().getTargetProjectModel(project);
        OhosProduct currentProduct = ProductManager.getInstance().getCurrentProduct(ohosProjectModel);
        // With no current product, null is passed to withProduct. The hvigor task assembleApp runs
        // in project mode, and the listener from onOK is attached so the upload starts when the
        // process terminates.
        HvigorParamsBuilder builder = HvigorParamsBuilder.newBuilder()
                .withProjectMode()
                .withProduct(currentProduct == null ? null : currentProduct.getName())
                .withTaskName("assembleApp");

        HvigorService.getHvigorRunManager(project, builder.build(), "assembleApp")
                .withProcessListeners(listener).execute();
    }

    private void close() {
        // Exit code 0 is DialogWrapper's OK code, and both the OK and Cancel paths close with it.
        close(0);
    }

    /**
     * Posts a JSON list that holds only this object id. The response is only logged and nothing
     * reads it, so the next upload step runs whatever the check returns.
     */
    private void fileSecurityCheck(String objectId) {
        String securityCheckUrl = ProjectUtil.getAgcRequestUrl("file.security.check");
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("objectIds", List.of(objectId));
        StringEntity stringEntity = new StringEntity(JSONObject.toJSONString(bodyMap), StandardCharsets.UTF_8);
        Map<String, String> headers = HttpUtil.buildHeaderMap(agcAppInfo.getTeam().getId(), LoginAccount.getInstance().getUserId());
        headers.put("Content-Type", "application/json; charset=utf-8");
        String securityCheckRsp = HttpUtil.doPostEntity(securityCheckUrl, headers, stringEntity);

        LOG.info("cfs file check response: " + securityCheckRsp);
    }

}
