/*
 * Packages the cloud functions and cloud DB of the project's cloud program into zip files, uploads
 * them, asks the server to deploy each package and polls until each deploy ends. Each public
 * deploy entry point queues an IDE background task that first picks a fresh random work directory
 * under build/target, then starts per-package jobs on a shared thread pool. A job packages,
 * fetches an upload URL, PUTs the zip, posts a security check and a template deploy, then hands
 * its CompletableFuture to a timer task that completes it from the polled status. The background
 * task waits up to three minutes on the combined future, while a separate callback reports the
 * outcome and sends a trace event.
 */
package com.huawei.deveco.projectmgmt.agc.service;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.agc.projectmodel.CloudProgramProjectService;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.projectmgmt.agc.model.AgcCloudProject;
import com.huawei.deveco.projectmgmt.agc.model.CloudDevTraceUtil;
import com.huawei.deveco.projectmgmt.agc.model.CommonUrlInfo;
import com.huawei.deveco.projectmgmt.agc.model.Component;
import com.huawei.deveco.projectmgmt.agc.model.NewProjectManager;
import com.huawei.deveco.projectmgmt.agc.model.slts.ComponentsStatus;
import com.huawei.deveco.projectmgmt.agc.model.slts.GetDeployStatusRsp;
import com.huawei.deveco.projectmgmt.agc.util.Constant;
import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.huawei.deveco.projectmgmt.agc.util.HttpUtil;
import com.huawei.deveco.projectmgmt.agc.util.JsonUtil;
import com.huawei.deveco.projectmgmt.agc.util.NotifyUtil;
import com.huawei.deveco.projectmgmt.agc.util.PackageUtil;
import com.huawei.deveco.projectmgmt.agc.util.ProjectUtil;
import com.intellij.ide.actions.SynchronizeCurrentFileAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.jetbrains.annotations.NotNull;

/**
 * Upload components and update schema
 */
public final class DeployService {

    private static final Logger LOG = Logger.getInstance(DeployService.class);

    /**
     * Status codes compared against the polled deploy response: 0 ends polling with success, 2 and
     * 5 end it with an error, and 1 (or any other value) means keep polling.
     */
    private static final int DEPLOY_FAILED_STATUS = 2;

    private static final int DEPLOY_SUCCESS_STATUS = 0;

    private static final int DEPLOY_UNKNOWN_STATUS = 5;

    private static final int DEPLOY_DEPLOYING_STATUS = 1;

    private static final String UNKNOWN = "unknown";

    private static final String ZIP = ".zip";

    /**
     * Shared by every instance: packaging jobs, workspace cleanup, the cloud DB schema step and
     * result notification all run here, sized to the processor count.
     */
    private static final ExecutorService EXECUTOR_SERVICE =
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    /**
     * Milliseconds, used both as the delay before the first status query and as the gap between
     * queries.
     */
    private static final long QUERY_DEPLOY_STATUS_PERIOD = 2000L;

    /**
     * A single daemon thread runs every status poll for every deploy in turn, so it does not keep
     * the JVM alive.
     */
    private static final Timer DEPLOY_STATUS_TIMER = new Timer("DeployStatusTimer", true);

    /**
     * Read in minutes by futureGet.
     */
    private static final int DEPLOY_TIMEOUT = 3;

    private final Project project;

    /**
     * Current per-deploy work directory; null until initDeployWorkspace runs, and replaced by a
     * new random directory on each later run.
     */
    private Path deployWorkspace = null;

    private final String projectName;

    private final VirtualFile cloudProgram;

    /**
     * Supplies the team id and selected project id used in every request header; stays null when
     * the project has no cloud program.
     */
    private AgcCloudProject cloudProjectInfo;

    private VirtualFile cloudFunctions;

    private String cloudProgramRootPath;

    /**
     * When the project has no cloud program, the root path, functions directory and cloud project
     * info all stay null, and the deploy methods that check cloudProgram return without doing
     * anything.
     */
    public DeployService(Project project) {
        this.project = project;
        this.projectName = ProjectUtil.getProjectName(this.project);
        this.cloudProgram = ProjectUtil.getCloudProgram(this.project);
        if (cloudProgram == null) {
            return;
        }
        this.cloudProgramRootPath = cloudProgram.getCanonicalPath();
        this.cloudFunctions = cloudProgram.findChild(Constant.CLOUD_FUNCTIONS_DIR);
        this.cloudProjectInfo = NewProjectManager.getCloudProjectInfo(project);
    }

    /**
     * Must run before any packaging job, because those jobs build their paths from
     * deployWorkspace.
     */
    private void initDeployWorkspace() {
        if (cloudProgram == null) {
            return;
        }
        if (this.deployWorkspace != null) {
            String rmDir = this.deployWorkspace.toString();
            // The old directory is deleted in the background so the task can go on at once; the
            // build directory is refreshed in the IDE afterwards so it no longer shows the deleted
            // files.
            CompletableFuture.runAsync(() -> {
                // delete legacy directory
                try {
                    FileUtil.delete(Path.of(rmDir));
                } catch (FileNotFoundException fileNotFoundException) {
                    LOG.warn("File not found!");
                } catch (IOException ioException) {
                    LOG.error("Delete directory failed!", ioException);
                }
                // reload from disk
                reloadFromDisk(Path.of(cloudProgramRootPath, "build"));
            }, EXECUTOR_SERVICE);
            String newWorkspace = getNewDeployWorkspace();
            // avoid create same directory when repeat call.
            while (newWorkspace.equals(this.deployWorkspace.toString())) {
                newWorkspace = getNewDeployWorkspace();
            }
            this.deployWorkspace = Path.of(newWorkspace);
            FileUtil.createDirectory(new File(deployWorkspace.toString()));
        } else {
            deployWorkspace = Path.of(getNewDeployWorkspace());
            FileUtil.createDirectory(new File(deployWorkspace.toString()));
        }
    }

    /**
     * Removes the whole build/target tree, so every random workspace under it goes at once; a
     * missing directory only logs a warning.
     */
    public void cleanDeployWorkspace() {
        if (this.cloudProgramRootPath == null) {
            return;
        }
        try {
            FileUtil.delete(Path.of(this.cloudProgramRootPath, "build", "target"));
        } catch (FileNotFoundException fileNotFoundException) {
            LOG.warn("File not found!");
        } catch (IOException ioException) {
            LOG.warn("Delete directory failed!", ioException);
        }
    }

    /**
     * Example: root /p/cloud gives a path like /p/cloud/build/target/abcDE; no check is made here
     * that the directory is new.
     */
    private String getNewDeployWorkspace() {
        String randomAlphabetic = RandomStringUtils.randomAlphabetic(5);
        LOG.info("create random directory: " + cloudProgramRootPath + "/build/target/" + randomAlphabetic);
        return Path.of(cloudProgramRootPath, "build", "target", randomAlphabetic).toString();
    }

    /**
     * Without this refresh the IDE view of the build directory could still list files deleted on
     * disk.
     */
    private void reloadFromDisk(Path path) {
        VirtualFile buildDir = VirtualFileManager.getInstance().findFileByNioPath(path);
        if (buildDir != null) {
            SynchronizeCurrentFileAction.synchronizeFiles(List.of(buildDir), this.project, false);
        }
    }

    /**
     * Every direct child of the cloud functions directory is deployed as its own function, all in
     * parallel.
     */
    public CompletableFuture<Void> deployFunctions(final Task.Backgroundable backgroundTask) {
        List<CompletableFuture<Void>> futures = new ArrayList<>();
        if (cloudFunctions == null) {
            return CompletableFuture.completedFuture(null);
        }
        VirtualFile[] functions = cloudFunctions.getChildren();
        for (VirtualFile function : functions) {
            futures.add(deploySingleFunction(backgroundTask, function));
        }
        // The combined future completes once all functions have finished and fails if any of them
        // failed; with no children it completes at once.
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    /**
     * The schema update runs only after the package deploy has reported success.
     */
    public CompletableFuture<Void> doDeployCloudDb(Task.Backgroundable backgroundable) {
        if (cloudProgram == null) {
            return CompletableFuture.completedFuture(null);
        }
        VirtualFile cloudDB = cloudProgram.findChild(Constant.CLOUD_DB_DIR_NAME);
        if (cloudDB == null) {
            return CompletableFuture.completedFuture(null);
        }
        // Completed later by the status poller, or exceptionally here if packaging or upload
        // throws.
        CompletableFuture<Void> future = new CompletableFuture<>();

        CompletableFuture.runAsync(() -> {
            try {
                String resourcePath = cloudDB.getCanonicalPath();
                // The DB package is built under <workspace>/<cloud DB dir name>, beside the
                // function directories.
                String cloudDBPath = Path.of(deployWorkspace.toString(), Constant.CLOUD_DB_DIR_NAME).toString();

                List<Component> resourceDesc = new PackageCloudDb().packageAndGetComponentDesc(resourcePath,
                    cloudDBPath, project);
                backgroundable.setTitle("Packaging cloud DB");
                File file = packageZipFile(resourceDesc, cloudDBPath, Constant.CLOUD_DB_DIR_NAME);
                backgroundable.setTitle("Upload cloud DB package");
                upLoadPackageAndDeployTemplate(backgroundable, future, file, Constant.CLOUD_DB_DIR_NAME);
            } catch (Exception e) {
                future.completeExceptionally(e);
            }
        }, EXECUTOR_SERVICE);
        // Callers get this future rather than the one returned by the chain, so it settles both on
        // a deploy failure and after the schema update.
        CompletableFuture<Void> resultFuture = new CompletableFuture<>();
        // On a failed deploy this callback fails resultFuture, and the composed step below is
        // skipped because the stage it follows has failed.
        future.whenComplete((unused, throwable) -> {
            if (throwable != null) {
                resultFuture.completeExceptionally(throwable);
            }
        }).thenComposeAsync(unused -> {
            try {
                CloudProgramProjectService service =
                    project.getService(CloudProgramProjectService.class);
                // Any exception from the schema update is passed to the caller as a failed deploy.
                service.updateCloudDBSchema();
                resultFuture.complete(null);
            } catch (Exception e) {
                resultFuture.completeExceptionally(e);
            }
            return resultFuture;
        }, EXECUTOR_SERVICE);
        return resultFuture;
    }

    /**
     * deploy single function
     *
     * @param backgroundTask curr task
     * @param functionVf function virtual file dir
     */
    public CompletableFuture<Void> deploySingleFunction(Task.Backgroundable backgroundTask, VirtualFile functionVf) {
        // Relies on initDeployWorkspace having set deployWorkspace; any exception thrown while
        // packaging or uploading fails the returned future instead of reaching the caller.
        CompletableFuture<Void> future = new CompletableFuture<>();
        CompletableFuture.runAsync(() -> {
            try {
                String functionName = functionVf.getName();
                // Example: function "f" with workspace W is packaged into W/f/f, and W/f holds the
                // package description and f.zip.
                String funcPath = Path.of(deployWorkspace.toString(), functionName).toString();
                String destPath = Path.of(funcPath, functionName).toString();
                List<Component> resourceDesc =
                    new PackageCloudFunction().packageAndGetComponentDesc(project, backgroundTask, functionVf, destPath);
                backgroundTask.setTitle("Packaging cloud function");
                File zipFile = packageZipFile(resourceDesc, funcPath, functionName);
                backgroundTask.setTitle("Upload cloud function package");
                upLoadPackageAndDeployTemplate(backgroundTask, future, zipFile, functionName);
            } catch (Exception e) {
                future.completeExceptionally(e);
            }
        }, EXECUTOR_SERVICE);
        return future;
    }

    /**
     * Writes the package description YAML into packagePath, then zips that directory into
     * <name>.zip inside itself.
     */
    private File packageZipFile(List<Component> components, String packagePath, String functionName) {
        PackageUtil.generatePackageDescYaml(components, packagePath, projectName, functionName);
        String zipFileName = functionName + ZIP;
        File zipFile = PackageUtil.parallelPackageZip(packagePath, packagePath, zipFileName);
        // A zip that does not exist on disk is treated as a packaging failure and fails the job.
        if (!zipFile.exists()) {
            throw new IllegalStateException("zip file failed!");
        }
        return zipFile;
    }

    /**
     * Steps run in this order because the security check and the deploy both need the object id
     * returned by the upload; any failure throws before the deploy is started.
     */
    public void upLoadPackageAndDeployTemplate(Task.Backgroundable task, CompletableFuture<Void> future, File zipFile,
        String packageName) {
        String objectId = uploadFile(zipFile, projectName);
        fileSecurityCheck(objectId);
        deployTemplate(task, future, objectId, packageName);
    }

    /**
     * Posts {"objectIds":[objectId]} as UTF-8 JSON; the response is only logged, and the deploy
     * goes on regardless of its content.
     */
    private void fileSecurityCheck(String objectId) {
        List<String> objectIds = new ArrayList<>();
        objectIds.add(objectId);
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("objectIds", objectIds);
        // The entity is encoded as UTF-8
        StringEntity stringEntity = new StringEntity(JSONObject.toJSONString(bodyMap), StandardCharsets.UTF_8);
        Map<String, String> header = HttpUtil.buildHeaderMap(cloudProjectInfo.getTeamId(),
            LoginAccount.getInstance().getUserId());
        header.put("Content-Type", "application/json; charset=utf-8");
        String response = HttpUtil.doPostEntity(ProjectUtil.getAgcRequestUrl("file.security.check"), header,
            stringEntity);
        LOG.info("cfs file check response: " + response);
    }

    /**
     * The request for an upload URL is checked three ways, an empty body, a body without the
     * literal "code":0 text, and a missing or empty urlInfo object, and each one notifies the user
     * and throws.
     */
    public String uploadFile(File file, String fileName) {
        // Construction header parameter
        Map<String, String> header = HttpUtil.buildHeaderMap(cloudProjectInfo.getTeamId(),
            LoginAccount.getInstance().getUserId());
        Map<String, Object> bodyMap = HttpUtil.buildBodyForGetUploadUrlMap(fileName, file);
        String cfsUploadUrl = ProjectUtil.getAgcRequestUrl("get.upload.url");
        LOG.info("start to get uploadUrl from cfs");
        String responseContent = HttpUtil.doPost(cfsUploadUrl, header, bodyMap);
        if (StringUtils.isEmpty(responseContent)) {
            String content = "Get upload url urlInfo empty.";
            NotifyUtil.error(content, this.project);
            throw new IllegalStateException(content);
        }
        // This is a plain substring test on the raw body, not a parsed field check.
        if (!responseContent.contains("\"code\":0")) {
            LOG.warn("get uploadUrl rsp is " + responseContent);
            String content = "Get upload url rsp error.";
            NotifyUtil.error(content, this.project);
            throw new IllegalStateException(content);
        }
        JSONObject jsonObject = JsonUtil.parseProcess(responseContent);
        JSONObject urlInfo = (JSONObject) jsonObject.get("urlInfo");
        if (urlInfo == null || urlInfo.isEmpty()) {
            String content = "Get upload url urlInfo empty.";
            NotifyUtil.error(content, this.project);
            throw new IllegalStateException(content);
        }
        return uploadFileToCfsObs(urlInfo, file);
    }

    /**
     * The urlInfo object gives the target URL, the headers to send and the object id that later
     * identifies the uploaded file.
     */
    private String uploadFileToCfsObs(JSONObject urlInfo, File file) {
        CommonUrlInfo commonUrlInfo = JsonUtil.toJavaObject(urlInfo, CommonUrlInfo.class);
        String url = commonUrlInfo.getUrl();
        Map<String, String> headers = commonUrlInfo.getHeaders();
        LOG.info("start to upload file to obs, objectId is " + commonUrlInfo.getObjectId());
        // The file is sent as the raw request body of a PUT; try-with-resources closes the
        // response on every path.
        try (CloseableHttpResponse httpResponse = HttpUtil.doPut(url, headers, new FileEntity(file))) {
            if (!HttpUtil.responseStatusOK(httpResponse)) {
                LOG.warn("response status code is " + httpResponse.getStatusLine().getStatusCode() + ", response: " +
                    HttpUtil.getString(httpResponse));
                throw new IllegalStateException(
                    "Deploy failed! " + "response status code is " + httpResponse.getStatusLine().getStatusCode());
            }
            return commonUrlInfo.getObjectId();
        } catch (IOException e) {
            LOG.warn("upload file failed, get IOException", e);
            // The IOException is wrapped so that every upload failure surfaces as an
            // IllegalStateException carrying its message.
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * Posts packageUri=objectId with the selected project id as the productId header; the flowId
     * from the response identifies this deploy for status polling.
     */
    private void deployTemplate(Task.Backgroundable task, CompletableFuture<Void> future, String objectId,
        String functionName) {
        String teamId = cloudProjectInfo.getTeamId();
        String projectId = cloudProjectInfo.getAppSelected().getProjectId();
        String deployUrl = ProjectUtil.getAgcRequestUrl("deploy.template.url");
        String uid = LoginAccount.getInstance().getUserId();
        Map<String, String> header = HttpUtil.buildHeaderMap(teamId, uid);
        header.put("productId", projectId);
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("packageUri", objectId);
        String responseContent = HttpUtil.doPost(deployUrl, header, queryMap);
        // Same substring test as in uploadFile; a missing "code":0 notifies the user and throws,
        // so no polling is scheduled.
        if (!responseContent.contains("\"code\":0")) {
            LOG.warn("deploy template " + functionName + " rsp error: " + responseContent);
            String content = "Deploy " + functionName + " failed.";
            NotifyUtil.error(content, this.project);
            throw new IllegalStateException(content);
        }
        JSONObject jsonObject = JSONObject.parseObject(responseContent);
        String flowId = (String) jsonObject.get("flowId");
        // The future passed in is not completed here. It completes only when the polling task sees
        // a final status or an error. The first query runs 2000 ms after scheduling and then every
        // 2000 ms, on a Timer thread shared by all deploys.
        DEPLOY_STATUS_TIMER.scheduleAtFixedRate(new ScheduledGetDeployStatus(this.project, task, future, flowId, projectId, teamId),
            QUERY_DEPLOY_STATUS_PERIOD, QUERY_DEPLOY_STATUS_PERIOD);
    }

    /**
     * Deploys functions and cloud DB together in one cancellable background task that shares one
     * fresh workspace.
     */
    public void deployCloudProject() {
        new Task.Backgroundable(this.project, EventLog.message("DeployingCloudProgram"), true) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                LOG.info("Deploy cloud program project start.");
                initDeployWorkspace();
                CompletableFuture<Void> deployFunctionsFuture = deployFunctions(this);
                CompletableFuture<Void> deployDbFuture = doDeployCloudDb(this);
                // Fails if either part fails, but only after both have finished.
                CompletableFuture<Void> future = CompletableFuture.allOf(deployDbFuture, deployFunctionsFuture);
                // The result callback is attached before the blocking wait, so the outcome is
                // still reported when the wait below times out.
                notifyDeployResult(future, "cloud_dev_deploy_program", new HashMap<>());
                futureGet(future);
                LOG.info("Deploy cloud program project finish.");
            }
        }.queue();
    }

    /**
     * Blocks the background task thread for at most three minutes; on timeout or interruption it
     * only logs and notifies, and the deploy future itself is left running.
     */
    private void futureGet(CompletableFuture<Void> future) {
        try {
            future.get(DEPLOY_TIMEOUT, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            LOG.warn("Deploy interrupted!", e);
        } catch (ExecutionException e) {
            // Unwraps the cause so callers see the exception the job threw, not the
            // ExecutionException wrapper.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            } else {
                throw new IllegalStateException(e.getCause());
            }
        } catch (TimeoutException e) {
            LOG.warn("Deploy timeout!", e);
            NotifyUtil.error("Deploy timeout", this.project);
        }
    }

    /**
     * Same flow as deployCloudProject, limited to the cloud DB package and its schema update.
     */
    public void deployCloudDb() {
        new Task.Backgroundable(this.project, EventLog.message("DeployingCloudDB"), true) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                initDeployWorkspace();
                CompletableFuture<Void> future = doDeployCloudDb(this);
                notifyDeployResult(future, "cloud_dev_deploy_db", new HashMap<>());
                futureGet(future);
            }
        }.queue();
    }

    /**
     * Same flow as deployCloudProject, limited to the children of the cloud functions directory.
     */
    public void deployCloudFunctions() {
        new Task.Backgroundable(this.project, EventLog.message("DeployingCloudFunctions"), true) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                initDeployWorkspace();
                LOG.info("Deploy cloud functions.");
                CompletableFuture<Void> future = deployFunctions(this);
                notifyDeployResult(future, "cloud_dev_deploy_functions", new HashMap<>());
                futureGet(future);
            }
        }.queue();
    }

    /**
     * Deploys only the given directory as one function; its name goes into the trace attributes.
     */
    public void deploySingleCloudFunction(@NotNull VirtualFile virtualFile) {
        new Task.Backgroundable(project, EventLog.message("DeployingCloudFunction", virtualFile.getName()), true) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                initDeployWorkspace();
                CompletableFuture<Void> future = deploySingleFunction(this, virtualFile);
                Map<String, String> infos = new HashMap<>();
                infos.put("functionName", virtualFile.getName());
                notifyDeployResult(future, "cloud_dev_deploy_function", infos);
                futureGet(future);
            }
        }.queue();
    }

    /**
     * Runs on the executor once the future settles, shows a success popup or an error carrying the
     * failure message, and sends a trace event under traceAction.
     */
    private void notifyDeployResult(CompletableFuture<Void> future, String traceAction,
        @NotNull Map<String, String> infos) {
        // Copied so the result attributes added below never touch the caller's map.
        Map<String, Object> attrs = new HashMap<>(infos);
        future.whenCompleteAsync((unused, throwable) -> {
            if (throwable == null) {
                String message = EventLog.message("deploy.successfully");
                attrs.put("DeployResult", "success");
                NotifyUtil.popupInfo(message, this.project);
            } else {
                LOG.warn("deploy failed!", throwable);
                attrs.put("DeployResult", "failed");
                attrs.put("ErrMsg", throwable.getMessage());
                String message = EventLog.message("deploy.failed", throwable.getMessage());
                NotifyUtil.error(message, this.project);
            }
            // Added on both success and failure, just before the trace is sent.
            attrs.put("cloudInfo", NewProjectManager.getCloudInfo(this.project));
            CloudDevTraceUtil.traceAsync("cloud_dev_deploy_project", traceAction, attrs);
        }, EXECUTOR_SERVICE);
    }

    /**
     * One instance polls one deploy flow; it cancels itself once the status is final or a request
     * fails, and completes the deploy future to match.
     */
    static class ScheduledGetDeployStatus extends TimerTask {
        private final String flowId;
        private final String projectId;
        private final Project project;
        private final String teamId;
        private final CompletableFuture<Void> future;
        private final Task.Backgroundable task;

        ScheduledGetDeployStatus(Project project, Task.Backgroundable task, CompletableFuture<Void> future,
            String flowId, String projectId, String teamId) {
            this.future = future;
            this.flowId = flowId;
            this.projectId = projectId;
            this.project = project;
            this.teamId = teamId;
            this.task = task;
        }

        @Override
        public void run() {
            // Any exception thrown while querying fails the deploy future.
            try {
                task.setTitle("Query deploy status");
                doGetDeployStatus();
            } catch (Exception e) {
                future.completeExceptionally(e);
            }
        }

        /**
         * Queries the status of flowId and settles the future when the status is final; an
         * intermediate status returns without action so the next tick tries again.
         */
        private void doGetDeployStatus() {
            String deployStatusUrl = ProjectUtil.getAgcRequestUrl("get.deploy.status.url");
            Map<String, String> header = HttpUtil.buildHeaderMap(teamId, LoginAccount.getInstance().getUserId());
            header.put("productId", this.projectId);
            Map<String, String> params = new HashMap<>();
            params.put("flowId", flowId);
            LOG.info("start to get deploy status," + "flowId is " + flowId + ", productId is " + this.projectId);
            String responseContent = null;
            try {
                responseContent = HttpUtil.doGet(deployStatusUrl, header, params);
            } catch (Exception e) {
                LOG.info("get deploy status failed!");
                // Cancelling removes only this task from the shared timer; polls of other deploys
                // keep running.
                this.cancel();
                this.future.completeExceptionally(e);
                return;
            }
            LOG.info("query deploy status response: " + responseContent);
            JSONObject jsonObject = JsonUtil.parseProcess(responseContent);
            GetDeployStatusRsp getDeployStatusRsp = JsonUtil.toJavaObject(jsonObject, GetDeployStatusRsp.class);
            // A non-zero return code is a failed query, separate from a failed deploy; a null ret
            // or null code passes through to the status check.
            if (getDeployStatusRsp.getRet() != null && getDeployStatusRsp.getRet().getCode() != null
                && getDeployStatusRsp.getRet().getCode() != 0) {
                LOG.warn("Get deploy status failed, rsp is " + responseContent + "," + "flowId is " + flowId);
                this.cancel();
                this.future.completeExceptionally(
                    new IllegalStateException("get deploy status failed! retCode: " + getDeployStatusRsp.getRet().getCode()));
                return;
            }
            int status = parseDeployStatus(getDeployStatusRsp);
            if (status == DEPLOY_SUCCESS_STATUS) {
                this.cancel();
                this.future.complete(null);
            } else if (status == DEPLOY_FAILED_STATUS || status == DEPLOY_UNKNOWN_STATUS) {
                LOG.warn("deploy error, flowId is " + flowId);
                notifyFailedDetails(getDeployStatusRsp);
                this.cancel();
                this.future.completeExceptionally(new IllegalStateException("error status: " + status));
            } else {
                LOG.info("deploying, please wait...");
            }
        }

        /**
         * Sends one notification per component: status 0 as info, any other status as an error
         * with its message, or "unknown" when the message is empty.
         */
        private void notifyFailedDetails(GetDeployStatusRsp getDeployStatusRsp) {
            if (CollectionUtils.isNotEmpty(getDeployStatusRsp.getComponentsStatus())) {
                List<ComponentsStatus> componentsStatusList = getDeployStatusRsp.getComponentsStatus();
                componentsStatusList.forEach(componentsStatus -> {
                    if (componentsStatus.getStatus() == DEPLOY_SUCCESS_STATUS) {
                        NotifyUtil.info(componentsStatus.getComponentName() + " deploy succeed.", this.project);
                    } else {
                        String message =
                            StringUtils.isEmpty(componentsStatus.getStatusMessage()) ? UNKNOWN : componentsStatus.getStatusMessage();
                        NotifyUtil.error(
                            componentsStatus.getComponentName() + " deploy failed. Reason is " + message, this.project);
                    }
                });
            }
        }

        /**
         * An overall status of 2 is reported as 1 while any component is still at 1, so polling
         * goes on until every component has stopped. Example: overall 2 with component statuses
         * [0, 1] gives 1 and another poll, while [0, 2] gives 2 and ends the deploy with an error.
         */
        private int parseDeployStatus(GetDeployStatusRsp getDeployStatusRsp) {
            List<ComponentsStatus> componentsStatus = getDeployStatusRsp.getComponentsStatus();
            if (getDeployStatusRsp.getStatus() == DEPLOY_FAILED_STATUS) {
                for (ComponentsStatus status : componentsStatus) {
                    if (status.getStatus() == DEPLOY_DEPLOYING_STATUS) {
                        return DEPLOY_DEPLOYING_STATUS;
                    }
                }
            }
            return getDeployStatusRsp.getStatus();
        }
    }
}
