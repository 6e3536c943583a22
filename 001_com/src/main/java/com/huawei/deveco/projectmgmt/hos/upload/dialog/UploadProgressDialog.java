/*
 * Runs a code-upload workflow behind a small undecorated progress dialog. Showing the dialog
 * starts one pooled background thread that checks with the server that the bundle may be packed,
 * runs the ZipSources Gradle task, finds the archive, creates a server upload task, splits the
 * archive as the server directs, uploads the parts in parallel with retries, then queries the
 * status and reports completion. Each step that fails has already shown its own error and called
 * cancel(), so the thread just returns, and its finally block schedules doCancelAction, which
 * sends the collected TraceData. The cancel button sets isCancelConfirm, which pauses workers in
 * checkPaused until the user answers the confirmation.
 */
package com.huawei.deveco.projectmgmt.hos.upload.dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.hos.harmony.project.gradle.task.GradleTaskInvoker;
import com.huawei.deveco.hos.harmony.project.gradle.task.GradleTaskSettings;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.upload.bean.MultipartByte;
import com.huawei.deveco.projectmgmt.hos.upload.bean.MultipartInfo;
import com.huawei.deveco.projectmgmt.hos.upload.bean.TraceData;
import com.huawei.deveco.projectmgmt.hos.upload.bean.UploadTaskCreateRsp;
import com.huawei.deveco.projectmgmt.hos.upload.exception.UploadCodeException;
import com.huawei.deveco.projectmgmt.hos.upload.task.TaskCode;
import com.huawei.deveco.projectmgmt.hos.upload.util.GrsUtil;
import com.huawei.deveco.projectmgmt.hos.upload.util.HttpClientUtil;
import com.huawei.deveco.projectmgmt.hos.upload.util.HttpResult;
import com.huawei.deveco.projectmgmt.hos.upload.util.UploadCodeUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.JBDimension;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.Nullable;

/**
 * 创建代码上传任务
 */
public class UploadProgressDialog extends DialogWrapper {

    /**
     *  日志对象.
     */
    private static final Logger LOGGER = Logger.getInstance(UploadProgressDialog.class);

    /**
     * Joined with the project base path and FILE_NAME in checkFilePath, so the archive is expected
     * at basePath/build/source/source.zip; FILE_NAME is also sent as fileName when the task is
     * created.
     */
    private static final String FILE_PATH = "/build/source/";

    private static final String FILE_NAME = "source.zip";

    /**
     *  通知对话框组名称
     */
    private static final String NOTIFICATION_GROUP_NAME = "Upload Code Task";

    /**
     * Only this exact status string from the query endpoint is treated as failure; any other
     * value, including a missing status, lets the workflow continue.
     */
    private static final String UPLOAD_STATUS_FAILED = "FAILED";

    /**
     * 构建代码任务名称
     */
    private static final String TASK_NAME = "ZipSources";

    /**
     * 最大上传文件重试次数
     */
    private static final int MAX_NUM_OF_UPLOAD = 3;

    /**
     * These components are assigned in $$$setupUI$$$, which the constructor runs before
     * initComponent, so they are non-null by the time any other method uses them.
     */
    private JProgressBar progressBar;

    private JButton cancelButton;

    private JLabel progressName;

    private JLabel progressDesc;

    private JPanel rootPanel;

    private final Project project;

    private final String bundleName;

    private final String version;

    private final String teamId;

    /**
     * When false, isShouldPack rejects the upload before any network call is made.
     */
    private final boolean isInstallFree;

    /**
     * Set by createUploadTask only after the server response is validated, and sent with every
     * later request; cancel() asks the server to cancel only while it is non-empty, and
     * cancelUploadTask resets it to "" once the server accepts.
     */
    private String taskId;

    /**
     * Written on the UI thread by the cancel button and polled by the worker and upload threads in
     * checkPaused, hence volatile.
     */
    private volatile boolean isCancelConfirm;

    /**
     * Handle of the background workflow started in showDialog; cancel() interrupts it through this
     * handle, so show() must have run first.
     */
    private Future<?> future;

    /**
     * Created lazily by newTraceData and shared by all steps; each failure records its code and
     * message here, and doCancelAction sends it when the dialog closes.
     */
    private TraceData traceData;

    /**
     * Written by BuildTaskCallback.onFailure before it counts down the latch, and read by
     * executePacking after await returns, so the latch makes the write visible.
     */
    private boolean isBuildFail = false;

    /**
     * 临时文件夹
     */
    private Path tempDir;

    /**
     * Lets only the first part upload that runs out of retries show an error dialog; later failing
     * parts lose the compareAndSet and stay silent.
     */
    private final AtomicBoolean isShowError = new AtomicBoolean(true);

    /**
     * Once set by a failing or interrupted part upload, every other upload loop stops retrying; it
     * is never reset for the life of the dialog.
     */
    private final AtomicBoolean isShutdown = new AtomicBoolean(false);


    /**
     * Create the wrapper for the dialog.
     *
     * @param project 已打开的项目
     * @param bundleName 包名
     * @param teamId 团队ID
     * @param version 任务版本号
     * @param isInstallFree 是否是免安装任务
     */
    public UploadProgressDialog(@Nullable Project project, String bundleName, String version,
                                String teamId, boolean isInstallFree) {
        super(project);
        // The UI must be built before initComponent touches the components, and init() comes last
        // because it builds the dialog from createCenterPanel, which returns rootPanel.
        $$$setupUI$$$();
        this.project = project;
        this.bundleName = bundleName;
        this.version = version;
        this.teamId = teamId;
        this.isInstallFree = isInstallFree;

        initComponent();
        init();
    }

    /**
     * Sets up the static look and the cancel behaviour; the bar stays indeterminate because the
     * workflow only changes the progressName text, never a measured percentage.
     */
    private void initComponent() {
        cancelButton.setText(HosProjectMgmtBundle.message("dialog.upload.progress.Cancel"));
        progressBar.setIndeterminate(true);
        rootPanel.setMinimumSize(new JBDimension(500, 60));
        getPeer().setUndecorated(true);
        // isCancelConfirm is raised before the question is shown so workers pause at their next
        // checkPaused while it is open; Yes interrupts through cancel(), No clears the flag and
        // lets them resume.
        cancelButton.addActionListener(event -> {
            isCancelConfirm = true;
            int result = Messages.showYesNoDialog(HosProjectMgmtBundle.message("dialog.upload.progress.Cancel.ask"),
                HosProjectMgmtBundle.message("dialog.upload.progress.Cancel.title"), Messages.getQuestionIcon());
            if (result == Messages.YES) {
                cancel();
            } else {
                isCancelConfirm = false;
            }
        });
    }

    /**
     * 对话框默认提供一个OK按钮，这里取消掉改组件
     * @return 返回null
     */
    @Override
    protected JComponent createSouthPanel() {
        // Returning null removes the default button row, leaving the cancel button in rootPanel as
        // the only control.
        return null;
    }

    @Nullable
    @Override
    protected JComponent createTitlePane() {
        // Replaces the standard title bar, which is absent because initComponent made the peer
        // undecorated, with a centred label.
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout());
        JLabel jLabel = new JLabel();
        jLabel.setText(HosProjectMgmtBundle.message("action.UploadCodeAction.text"));
        jLabel.setHorizontalAlignment(SwingConstants.CENTER);
        jPanel.add(jLabel, BorderLayout.CENTER);
        return jPanel;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return rootPanel;
    }

    @Override
    public void show() {
        // traceData must exist before the worker starts, because createUploadTask writes the file
        // size into it without a null check; the worker is started before super.show() so the work
        // is already running when the dialog appears.
        newTraceData();
        showDialog();
        super.show();
    }

    /**
     * Callable from the UI thread and from worker threads; the server-side cancellation runs on a
     * pooled thread so the HTTP call never blocks the caller, and is skipped when no task was
     * created or it was already cancelled.
     */
    private void cancel() {
        // 结束后台上传任务
        if (!future.isDone()) {
            future.cancel(true);
        }

        if (StringUtil.isNotEmpty(taskId)) {
            // 取消正在执行的任务
            ApplicationManager.getApplication().executeOnPooledThread(this::cancelUploadTask);
        }
    }

    @Override
    public void doCancelAction() {
        // Reached on every exit of the worker through its finally block, and also when the dialog
        // is closed directly; it stops the shared upload pool before closing and then sends the
        // trace.
        UploadCodeThread.shutdown();
        super.doCancelAction();
        UploadCodeUtil.doTrace(traceData);
    }

    /**
     * taskId is cleared only on HTTP 200, so a later cancel() does not repeat the request, while a
     * failed request leaves it set for another try.
     */
    private void cancelUploadTask() {
        Map<String, String> headers = new HashMap<>();
        headers.put("x-teamId", teamId);
        Map<String, String> bodyParam = new HashMap<>();
        bodyParam.put("taskId", taskId);
        HttpResult httpResult = HttpClientUtil.post(GrsUtil.getCancelUrl(), headers, JSON.toJSONString(bodyParam));
        if (httpResult != null && httpResult.getStatusCode() == HttpURLConnection.HTTP_OK) {
            taskId = "";
        }
    }

    private void showDialog() {
        // Each step returns empty, false or an empty list after it has reported its own failure,
        // so these early returns just fall through to the finally block; checkPaused between steps
        // holds the worker while a cancel confirmation is open.
        future = ApplicationManager.getApplication().executeOnPooledThread(() -> {
            try {
                // 构建项目
                progressName.setText(HosProjectMgmtBundle.message("dialog.upload.progress.building"));
                Optional<Path> pathOptional = buildAndPack();
                if (pathOptional.isEmpty()) {
                    return;
                }

                checkPaused();

                progressName.setText(HosProjectMgmtBundle.message("dialog.upload.progress.creating"));
                // 创建上传任务
                Optional<UploadTaskCreateRsp> uploadTaskOptional = createUploadTask(pathOptional.get());
                if (uploadTaskOptional.isEmpty()) {
                    return;
                }
                UploadTaskCreateRsp uploadTask = uploadTaskOptional.get();

                checkPaused();

                // 分片
                List<MultipartByte> toUploadParts = getMultipartBytes(pathOptional.get(), uploadTask);
                if (CollectionUtils.isEmpty(toUploadParts)) {
                    return;
                }

                checkPaused();

                progressName.setText(HosProjectMgmtBundle.message("dialog.upload.progress.uploading"));
                // 开启上传任务
                startUploadTask(toUploadParts);

                checkPaused();

                // 校验上传状态
                if (!checkUploadStatus()) {
                    return;
                }

                checkPaused();

                // 通知完成
                if (!uploadTaskCompleted()) {
                    return;
                }

                checkPaused();

                // 上传完成
                onSuccess();

                // After success the dialog is closed as OK, and the finally block still schedules
                // doCancelAction afterwards, which shuts the upload pool and sends the trace with
                // the success code.
                ApplicationManager.getApplication().invokeLater(this::doOKAction);
            } catch (InterruptedException e) {
                // Thrown when cancel() interrupts this thread during the build latch wait, the
                // part-upload latch wait or a checkPaused sleep; a failing part upload uses this
                // path to stop the whole workflow.
                LOGGER.warn("Threads closed while waiting");
            } finally {
                // tempDir is set only when doMultipart ran, and deleting it here removes every
                // part file on every exit path.
                if (tempDir != null) {
                    FileUtils.deleteFileOrDirWithResult(tempDir);
                }
                // ModalityState.any() lets the close run even while another modal dialog, such as
                // an error message or the cancel question, is showing.
                ApplicationManager.getApplication().invokeLater(this::doCancelAction, ModalityState.any());
            }
        });
    }

    /**
     * build代码，并打成压缩包
     *
     * @return 是否成功
     */
    private boolean executePacking() throws InterruptedException {
        // The latch has count one and is released by BuildTaskCallback on both success and
        // failure, so the worker blocks here until the invoker reports back; an interrupt from
        // cancel() ends the wait with InterruptedException.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        callBuild(countDownLatch);
        // 等待编译完成
        countDownLatch.await();
        if (isBuildFail) {
            // newTraceData makes sure traceData exists and carries the bundle name and version
            // before the failure code is written into it.
            newTraceData();
            setTraceData(TaskCode.UPLOAD_FAIL_BUILD_FAIL,
                HosProjectMgmtBundle.message("dialog.upload.progress.error.build"));
            UploadCodeUtil.showErrorDialog(HosProjectMgmtBundle.message("dialog.upload.progress.error.build"), project);
            cancel();
            return false;
        }
        return true;
    }

    /**
     * A single server-defined part means the whole archive is uploaded as it is, with no temp
     * files and no prepare call; with several parts doMultipart splits the archive and registers
     * the parts, and an empty result means the failure was already reported.
     */
    private List<MultipartByte> getMultipartBytes(Path path, UploadTaskCreateRsp uploadTask) {
        List<MultipartByte> toUploadParts;
        List<MultipartInfo> partInfoList = uploadTask.getPartInfoList();
        // 判断分片文件的数量，1个分片则不需要调用多段接口
        if (partInfoList.size() == 1) {
            toUploadParts = new ArrayList<>();
            MultipartByte multipartByte = new MultipartByte(partInfoList.get(0).getMultipartId(), path.toFile());
            toUploadParts.add(multipartByte);
        } else {
            progressName.setText(HosProjectMgmtBundle.message("dialog.upload.progress.preparing"));
            toUploadParts = doMultipart(path, uploadTask);
            if (CollectionUtils.isEmpty(toUploadParts)) {
                return Collections.emptyList();
            }
        }
        return toUploadParts;
    }

    /**
     * 判断是否可以打包：isInstallFree为false或bundleName为空时不可打包；
     * 否则调用检测接口校验bundleName + teamId是否匹配，校验通过则可以打包，否则显示接口返回的错误信息。
     *
     * @return 是否可以打包
     */
    private boolean isShouldPack() {
        if (!isInstallFree) {
            newTraceData();
            setTraceData(TaskCode.UPLOAD_FAIL_INSTALLFREE_FALSE, HosProjectMgmtBundle.message(
                "dialog.upload.progress.error.installationFree",
                HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.upload.fail.installFree.false")));
            UploadCodeUtil.showErrorDialog(HosProjectMgmtBundle.message("dialog.upload.progress.error.installationFree",
                HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.upload.fail.installFree.false")), project);
            cancel();
            return false;
        }

        if (StringUtil.isEmpty(bundleName)) {
            newTraceData();
            setTraceData(TaskCode.UPLOAD_FAIL_BUNDLENAME_NULL,
                HosProjectMgmtBundle.message("dialog.upload.progress.error.bundle"));
            UploadCodeUtil.showErrorDialog(HosProjectMgmtBundle.message("dialog.upload.progress.error.bundle"), project);
            cancel();
            return false;
        }

        // The check endpoint gets an empty body; the bundle name and team id travel only as
        // headers.
        Map<String, String> headers = new HashMap<>();
        headers.put("package-name", bundleName);
        headers.put("x-teamId", teamId);
        HttpResult httpResult = HttpClientUtil.post(GrsUtil.getSaaSCheckUrl(), headers, "");
        if (httpResult == null) {
            newTraceData();
            setTraceData(TaskCode.UPLOAD_FAIL_NETWORK_ERROR,
                HosProjectMgmtBundle.message("dialog.upload.progress.error.network"));
            UploadCodeUtil.showErrorDialog(HosProjectMgmtBundle.message("dialog.upload.progress.error.network"), project);
            cancel();
            return false;
        }

        // For a non-200 answer the message comes from UploadCodeUtil.getErrorMsg, which is also
        // given traceData, so this branch sets no task code itself.
        if (httpResult.getStatusCode() != HttpURLConnection.HTTP_OK) {
            newTraceData();
            String errorMsg = UploadCodeUtil.getErrorMsg(httpResult, project, traceData);
            UploadCodeUtil.showErrorDialog(errorMsg, project);
            cancel();
            return false;
        }

        return true;
    }

    /**
     * Only checks that the archive exists at the fixed path after the build; an empty project base
     * path is reported without a trace code.
     */
    private Optional<Path> checkFilePath() {
        String basePath = project.getBasePath();
        if (StringUtil.isEmpty(basePath)) {
            UploadCodeUtil.showErrorDialog(HosProjectMgmtBundle.message("dialog.upload.progress.error.project"), project);
            cancel();
            return Optional.empty();
        }
        Path path = Paths.get(basePath, FILE_PATH, FILE_NAME);
        if (!Files.exists(path)) {
            newTraceData();
            setTraceData(TaskCode.UPLOAD_FAIL_SOURCE_NOT_FOUND,
                HosProjectMgmtBundle.message("dialog.upload.progress.error.package"));
            UploadCodeUtil.showErrorDialog(HosProjectMgmtBundle.message("dialog.upload.progress.error.package"), project);
            cancel();
            return Optional.empty();
        }
        return Optional.of(path);
    }

    /**
     * 构建上传任务，并获取任务ID
     *
     * @param path 压缩包路径
     * @return {@code Optional<UploadTaskCreateRsp>}
     */
    private Optional<UploadTaskCreateRsp> createUploadTask(Path path) {
        // The create request describes the whole archive by SHA-256, byte size and fixed file
        // name; the server answers with a task id and the part layout used by getMultipartBytes.
        Map<String, String> headers = new HashMap<>();
        headers.put("fileType", "CODE");
        headers.put("package-name", bundleName);
        headers.put("version", version);
        headers.put("x-teamId", teamId);

        Map<String, Object> reqParams = new HashMap<>();
        String value = hash(path);
        // hash returns "" after it has already shown the error and called cancel(), so this just
        // stops.
        if (StringUtil.isEmpty(value)) {
            return Optional.empty();
        }
        reqParams.put("fileSha256", value);
        long length = path.toFile().length();
        reqParams.put("fileSize", length);
        reqParams.put("fileName", FILE_NAME);
        // Recorded as the byte length in decimal text, for example 1048576 for a 1 MiB archive.
        traceData.setFileSize(String.valueOf(length));

        HttpResult httpResult = HttpClientUtil.post(GrsUtil.getCreateTaskUrl(), headers, JSON.toJSONString(reqParams));
        Optional<String> dataOptional = checkHttpResult(httpResult);
        if (dataOptional.isEmpty()) {
            cancel();
            return Optional.empty();
        }

        String dataJson = dataOptional.get();
        try {
            UploadTaskCreateRsp uploadTaskCreateRsp = JSON.parseObject(dataJson, UploadTaskCreateRsp.class);
            // A usable answer needs a task id and at least one part; anything less cancels with no
            // message of its own.
            if (uploadTaskCreateRsp == null || StringUtil.isEmpty(uploadTaskCreateRsp.getTaskId())
                || CollectionUtils.isEmpty(uploadTaskCreateRsp.getPartInfoList())) {
                cancel();
                return Optional.empty();
            }
            taskId = uploadTaskCreateRsp.getTaskId();
            return Optional.of(uploadTaskCreateRsp);
        } catch (JSONException e) {
            LOGGER.warn("Invalid json string");
            return Optional.empty();
        }
    }

    /**
     * Shared check for the JSON endpoints: null means no response and is recorded as a network
     * error, a non-200 shows the server's message, and otherwise the body data is returned, which
     * Optional.of requires to be non-null; callers call cancel() themselves.
     */
    private Optional<String> checkHttpResult(HttpResult httpResult) {
        if (httpResult == null) {
            setTraceData(TaskCode.UPLOAD_FAIL_NETWORK_ERROR,
                HosProjectMgmtBundle.message("dialog.upload.progress.error.network"));
            UploadCodeUtil.showErrorDialog(HosProjectMgmtBundle.message("dialog.upload.progress.error.network"), project);
            return Optional.empty();
        }

        if (httpResult.getStatusCode() != HttpURLConnection.HTTP_OK) {
            UploadCodeUtil.showErrorDialog(UploadCodeUtil.getErrorMsg(httpResult, project, traceData), project);
            return Optional.empty();
        }
        return Optional.of(httpResult.getData());
    }

    /**
     * Returns "" as the failure signal, after recording the hash error, showing it and cancelling;
     * used for the whole archive and for each part file.
     */
    private String hash(Path downloadLocation) {
        String hashStr;
        try {
            hashStr = FileUtils.hash256(downloadLocation);
            return hashStr;
        } catch (IOException e) {
            setTraceData(TaskCode.UPLOAD_FAIL_HASH_FAILED,
                HosProjectMgmtBundle.message("dialog.upload.progress.error.hash"));
            UploadCodeUtil.showErrorDialog(HosProjectMgmtBundle.message("dialog.upload.progress.error.hash"), project);
            LOGGER.warn(e.getMessage());
            cancel();
            return "";
        }
    }

    /**
     * 对zip源码包进行分片，通过获取上传任务创建时的分片信息
     *
     * @param path 需要分片的源码包路径
     * @param uploadTaskCreateRsp 获取上传任务创建时的分片信息
     * @return 分片文件列表，失败时返回空列表
     */
    private List<MultipartByte> doMultipart(Path path, UploadTaskCreateRsp uploadTaskCreateRsp) {
        try {
            // Stored in the field so the worker's finally block can delete the directory and every
            // part file written into it.
            tempDir = Files.createTempDirectory("_uploadTemp");
        } catch (IOException error) {
            setTraceData(TaskCode.UPLOAD_FAIL_SEGMENT_FAILED,
                HosProjectMgmtBundle.message("dialog.upload.progress.error.segment"));
            UploadCodeUtil.showErrorDialog(HosProjectMgmtBundle.message("dialog.upload.progress.error.segment"), project);
            LOGGER.warn(HosProjectMgmtBundle.message("dialog.upload.progress.error.segment"), error);
            cancel();
            return Collections.emptyList();
        }

        List<MultipartInfo> partInfoList = uploadTaskCreateRsp.getPartInfoList();
        List<MultipartByte> toUploadParts = new ArrayList<>();

        // Each part takes the server's size or whatever remains, whichever is smaller: a 25-byte
        // file with three parts of size 10 gives blocks of 10, 10 and 5 at offsets 0, 10 and 20.
        // The int cast cannot overflow because the block never exceeds multipartSize.
        long offSet = 0;
        for (MultipartInfo multipartInfo : partInfoList) {
            int multipartSize = multipartInfo.getMultipartSize();
            long fileLength = path.toFile().length();
            int blockSize = fileLength - offSet > multipartSize ? multipartSize : (int)(fileLength - offSet);
            File partFile = UploadCodeUtil.read2File(tempDir.toFile(), path.normalize().toString(), offSet, blockSize);
            if (partFile == null) {
                setTraceData(TaskCode.UPLOAD_FAIL_SEGMENT_FAILED,
                    HosProjectMgmtBundle.message("dialog.upload.progress.error.segment"));
                UploadCodeUtil.showErrorDialog(HosProjectMgmtBundle.message("dialog.upload.progress.error.segment"), project);
                LOGGER.warn(HosProjectMgmtBundle.message("dialog.upload.progress.error.segment"));
                cancel();
                return Collections.emptyList();
            }
            offSet += blockSize;
            String fileSha256 = hash(partFile.toPath());
            if (StringUtil.isEmpty(fileSha256)) {
                return Collections.emptyList();
            }
            // The part hash is written back into the server's MultipartInfo, so the prepare
            // request below sends each part's checksum in partUploadList before any part is
            // uploaded.
            multipartInfo.setFileSha256(fileSha256);
            MultipartByte multipartByte = new MultipartByte(multipartInfo.getMultipartId(), partFile);
            toUploadParts.add(multipartByte);
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("x-teamId", teamId);
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("taskId", taskId);
        reqParams.put("partUploadList", partInfoList);
        // Registers the hashed parts with the server task; only if this succeeds are the part
        // files handed on to be uploaded.
        HttpResult httpResult = HttpClientUtil.post(GrsUtil.getPrepareUrl(), headers, JSON.toJSONString(reqParams));
        Optional<String> dataOptional = checkHttpResult(httpResult);
        if (dataOptional.isEmpty()) {
            cancel();
            return Collections.emptyList();
        }
        return toUploadParts;
    }

    /**
     * Tells the server that all parts are uploaded; only a 200 answer with data lets the workflow
     * reach onSuccess.
     */
    private boolean uploadTaskCompleted() {
        Map<String, String> headers = new HashMap<>();
        headers.put("x-teamId", teamId);
        Map<String, String> bodyParam = new HashMap<>();
        bodyParam.put("taskId", taskId);
        HttpResult httpResult = HttpClientUtil.post(GrsUtil.getCompleteUrl(), headers, JSON.toJSONString(bodyParam));
        Optional<String> dataOptional = checkHttpResult(httpResult);
        if (dataOptional.isEmpty()) {
            cancel();
            return false;
        }
        return true;
    }

    /**
     * Only an explicit FAILED status stops the workflow here; null JSON, a missing status or
     * unparsable JSON are all treated as passing.
     */
    private boolean checkUploadStatus() {
        Map<String, String> headers = new HashMap<>();
        headers.put("x-teamId", teamId);
        Map<String, String> bodyParam = new HashMap<>();
        bodyParam.put("taskId", taskId);
        HttpResult httpResult = HttpClientUtil.post(GrsUtil.getQueryUrl(), headers, JSON.toJSONString(bodyParam));
        Optional<String> dataOptional = checkHttpResult(httpResult);
        if (dataOptional.isEmpty()) {
            cancel();
            return false;
        }
        String dataJson = dataOptional.get();
        try {
            JSONObject jsonObject = JSON.parseObject(dataJson);
            if (jsonObject == null) {
                return true;
            }

            String status = jsonObject.getString("status");
            if (!UPLOAD_STATUS_FAILED.equals(status)) {
                return true;
            }

            UploadCodeUtil.showErrorDialog(HosProjectMgmtBundle.message("dialog.pack.progress.failed"), project);
            cancel();
            return false;
        } catch (JSONException e) {
            LOGGER.error("Invalid json string");
            return true;
        }
    }

    /**
     * The latch has one count per part and each doUpload counts down once whatever happens, so the
     * await ends after every part has finished or given up; a part that gives up calls cancel(),
     * which interrupts this wait and ends the workflow.
     */
    private void startUploadTask(List<MultipartByte> toUploadParts) throws InterruptedException {
        CountDownLatch countDownLatch = new CountDownLatch(toUploadParts.size());
        for (MultipartByte multipartByte : toUploadParts) {
            // Headers and file parameters are built here on the worker thread, so each upload uses
            // the taskId as it was when the part was submitted.
            Map<String, String> headers = getHeaders(multipartByte);
            Map<String, String> fileParam = getFileParam(multipartByte);
            UploadCodeThread.getInstance().submit(() -> doUpload(countDownLatch, multipartByte, headers, fileParam));
        }

        countDownLatch.await();
    }

    private void doUpload(CountDownLatch countDownLatch,
                          MultipartByte multipartByte,
                          Map<String, String> headers,
                          Map<String, String> fileParam) {
        // index counts attempts made and the loop runs while index is at most MAX_NUM_OF_UPLOAD,
        // giving up to four attempts: after the fourth failure index is 4, the catch no longer
        // continues, and the part gives up.
        int index = 0;
        while (index <= MAX_NUM_OF_UPLOAD && !isShutdown.get()) {
            try {
                checkPaused();
                HttpResult httpResult = HttpClientUtil.postUpload(GrsUtil.getUploadUrl(), headers,
                    multipartByte.getFile().toPath(), fileParam);
                index++;
                if (httpResult == null) {
                    setTraceData(TaskCode.UPLOAD_FAIL_NETWORK_ERROR,
                        HosProjectMgmtBundle.message("dialog.upload.progress.error.network"));
                    throw new UploadCodeException(HosProjectMgmtBundle.message("dialog.upload.progress.error.network"));
                }
                if (httpResult.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    throw new UploadCodeException(UploadCodeUtil.getErrorMsg(httpResult, project, traceData));
                }
                String dataJson = httpResult.getData();
                // Only a 200 answer with non-empty data counts as done; a 200 with empty data
                // neither breaks nor throws, so the part is tried again, and after four such
                // answers the loop ends without an error dialog.
                if (StringUtil.isNotEmpty(dataJson)) {
                    break;
                }
            } catch (InterruptedException e) {
                LOGGER.warn("Threads closed while waiting");
                // Raising isShutdown stops sibling parts from starting further attempts before
                // cancel() interrupts the worker.
                isShutdown.set(true);
                cancel();
                break;
            } catch (UploadCodeException e) {
                if (index <= MAX_NUM_OF_UPLOAD) {
                    continue;
                }

                if (isShowError.compareAndSet(true, false)) {
                    UploadCodeUtil.showErrorDialog(e.getMessage(), project);
                }
                isShutdown.set(true);
                cancel();
                break;
            }
        }
        // Outside the loop so the latch is counted down on success, after giving up, and also when
        // isShutdown stops the loop before any attempt.
        countDownLatch.countDown();
    }

    /**
     * Accepts any TaskCode despite the parameter name and stores the constant's name; traceData
     * must already exist.
     */
    private void setTraceData(TaskCode uploadFailNetworkError, String message) {
        traceData.setTaskCode(uploadFailNetworkError.name());
        traceData.setUpdateMsg(message);
    }

    private Map<String, String> getFileParam(MultipartByte multipartByte) {
        Map<String, String> fileParam = new HashMap<>();
        fileParam.put("name", "upload-file");
        // The upload file name is the multipart id followed by the part file's name, for example
        // id 2 and source.zip give "2source.zip".
        fileParam.put("filename", multipartByte.getMultipartId() + multipartByte.getFile().getName());
        return fileParam;
    }

    private Map<String, String> getHeaders(MultipartByte multipartByte) {
        Map<String, String> headers = new HashMap<>();
        headers.put("x-teamId", teamId);
        headers.put("fileType", "CODE");
        headers.put("taskId", taskId);
        headers.put("multipartId", String.valueOf(multipartByte.getMultipartId()));
        return headers;
    }

    /**
     * Keeps an existing instance so values already recorded, such as the file size, survive; only
     * the bundle name and version are refreshed.
     */
    private void newTraceData() {
        traceData = traceData == null ? new TraceData() : traceData;
        traceData.setBundleName(bundleName);
        traceData.setVersion(version);
    }

    /**
     * Polls once per second while the cancel question is open; an interrupt during the sleep
     * throws, which is how cancel() stops a paused thread.
     */
    private void checkPaused() throws InterruptedException {
        while (isCancelConfirm) {
            TimeUnit.SECONDS.sleep(1);
        }
    }

    private void onSuccess() {
        // Setting the success code here means the trace sent when the dialog closes reports
        // success rather than a stale failure code.
        traceData.setTaskCode(TaskCode.UPLOAD_SUCCESS.name());
        Notification notification = NotificationGroupManager.getInstance().getNotificationGroup(
            NOTIFICATION_GROUP_NAME).createNotification(HosProjectMgmtBundle.message("dialog.upload.progress.success"),
            NotificationType.INFORMATION);
        notification.notify(project);
    }

    /**
     * Only starts the ZipSources task; completion is signalled later through the latch by
     * BuildTaskCallback.
     */
    private void callBuild(CountDownLatch countDownLatch) {
        List<String> tasks = new ArrayList<>();
        tasks.add(TASK_NAME);

        GradleTaskInvoker invoker = GradleTaskInvoker.getInstance(project);
        GradleTaskSettings gradleTaskSettings = new GradleTaskSettings(project, tasks,
            new BuildTaskCallback(countDownLatch));
        // Runs the invocation on the UI thread with this dialog's modality so it is not held back
        // while the dialog is shown, and waits only until the invoke call returns, not until the
        // build ends.
        ApplicationManager.getApplication().invokeAndWait(() -> invoker.invoke(gradleTaskSettings),
            ModalityState.stateForComponent(rootPanel));
    }

    /**
     * Inner class so onFailure can set the dialog's isBuildFail flag, which it does before
     * releasing the latch.
     */
    private class BuildTaskCallback implements TaskCallback {
        private final CountDownLatch countDownLatch;

        private BuildTaskCallback(CountDownLatch countDownLatch) {
            this.countDownLatch = countDownLatch;
        }

        @Override
        public void onSuccess() {
            countDownLatch.countDown();
        }

        @Override
        public void onFailure() {
            isBuildFail = true;
            countDownLatch.countDown();
        }
    }

    /**
     * The server check runs first so a rejected bundle never triggers a build; after the build the
     * archive's existence is checked before anything is hashed or uploaded.
     */
    private Optional<Path> buildAndPack() throws InterruptedException {
        // 判断免安装任务是否可以打包，不可打包时显示错误
        if (!isShouldPack()) {
            return Optional.empty();
        }

        // 执行build命令，并将build产物打成压缩包
        if (!executePacking()) {
            return Optional.empty();
        }

        checkPaused();

        // 验证压缩包是否存在
        return checkFilePath();
    }


    /**
     * Method generated by IntelliJ IDEA GUI Designer
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // Lays out a 4×2 grid: progressName, progressBar and progressDesc fill rows 0 to 2 of
        // column 0, a growing vertical spacer takes row 3, and the cancel button spans rows 0 to 2
        // in column 1; the placeholder texts are replaced by initComponent and showDialog.
        final JPanel panel1 = new JPanel();
        rootPanel = panel1;
        panel1.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel label1 = new JLabel();
        progressName = label1;
        label1.setText("Label");
        panel1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JProgressBar progressBar1 = new JProgressBar();
        progressBar = progressBar1;
        panel1.add(progressBar1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton button1 = new JButton();
        cancelButton = button1;
        button1.setText("Button");
        panel1.add(button1, new GridConstraints(0, 1, 3, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label2 = new JLabel();
        progressDesc = label2;
        label2.setText("");
        panel1.add(label2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel that createCenterPanel supplies as the dialog content.
        return rootPanel;
    }

}
