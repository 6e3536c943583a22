/*
 * Backs a sample-import wizard: it downloads sample catalogues from every registered search-sample
 * extension, filters and groups them for display, and, once the wizard finishes, fetches the
 * chosen sample with Git. requestSampleData fills resultBeanMap, which getSampleData then reads
 * through a title filter and a type-key filter; setData records the chosen sample. onFinish moves
 * to a pooled thread and queues a task that initialises a repository, writes a sparse-checkout
 * pattern for that one sample, then runs a shallow fetch and pull. The gitLineHandler and
 * gitCommandFuture fields hold the running Git process and its stall watchdog so cancel and
 * timeout can stop it.
 */
package com.huawei.deveco.projectmgmt.ohos.sample.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtConfigBundle;
import com.huawei.deveco.projectmgmt.ohos.sample.SampleException;
import com.huawei.deveco.projectmgmt.ohos.sample.SearchSampleData;
import com.huawei.deveco.projectmgmt.ohos.sample.bean.CategoryBean;
import com.huawei.deveco.projectmgmt.ohos.sample.bean.SampleBean;
import com.huawei.deveco.projectmgmt.ohos.sample.bean.SampleResultBean;
import com.huawei.deveco.projectmgmt.ohos.sample.bean.SamplesResponseBean;
import com.huawei.deveco.projectmgmt.ohos.sample.listener.SampleCheckListener;
import com.huawei.deveco.projectmgmt.ohos.utils.StringNormalizer;
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.huawei.common.ui.wizard.WizardOptionDataModel;
import com.huawei.common.ui.binding.StringObserveValue;
import com.intellij.dvcs.DvcsUtil;
import com.intellij.dvcs.ui.DvcsBundle;
import com.intellij.ide.util.DelegatingProgressIndicator;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.SystemInfoRt;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.changes.VcsDirtyScopeManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.io.HttpRequests;

import git4idea.GitUtil;
import git4idea.commands.Git;
import git4idea.commands.GitCommand;
import git4idea.commands.GitCommandResult;
import git4idea.commands.GitLineHandler;
import git4idea.commands.GitLineHandlerListener;
import git4idea.commands.GitStandardProgressAnalyzer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * The model is main model, it is to handle import sample.
 *
 */
public class ImportSampleModel extends WizardOptionDataModel {
    private static final Logger LOGGER = Logger.getInstance(ImportSampleModel.class);

    /**
     * Each registered extension supplies one catalogue request (its URL parameter) and the node
     * title its results are filed under; the number of registrations also decides buildType.
     */
    public static final ExtensionPointName<SearchSampleData> SEARCH_SAMPLE_DATA_EP_LIST = ExtensionPointName
        .create("com.huawei.searchSampleData");

    /**
     * This constant value is used to set the connect timeout.
     */
    private static final int CONNECT_TIMEOUT = 5000;

    /**
     * This constant value is used to set the read timeout.
     */
    private static final int READ_TIMEOUT = 20000;

    /**
     * On an arm64 Mac only samples whose id is in this set are offered; isSampleSupport applies it
     * to every listed sample.
     */
    private static final Set<String> ARM64_SAMPLE_WHITE_LIST = Set.of("Preferences", "PatternLock", "WebSocket");

    /**
     * Set once by the instance initializer and passed with every catalogue request.
     */
    private final String buildType;

    /**
     * The application name, initialized from the config bundle.
     */
    private final StringObserveValue applicationName = new StringObserveValue(
        ProjectMgmtConfigBundle.getBundleConfig("wizard.module.config.new.application"));

    /**
     * The project location.
     */
    private final StringObserveValue projectLocation = new StringObserveValue();

    /**
     * Catalogue per extension node title; replaced as a whole by requestSampleData and left
     * unchanged when that request fails. Null until the first successful request.
     */
    private HashMap<String, SamplesResponseBean> resultBeanMap;
    /**
     * The sample chosen in the wizard; the clone reads its repository URL, category id and id, and
     * doTrace reports nothing while it is null.
     */
    private SampleBean sampleBean;

    /**
     * True when no extension returned any categories; set to true at the start of every request,
     * so it also stays true after a failed one.
     */
    private boolean isShowNoneData;

    /**
     * Handler of the most recently started Git command, kept so cancel and the stall watchdog can
     * kill that process.
     */
    private GitLineHandler gitLineHandler;
    /**
     * Watchdog of the current fetch or pull step; replaced at each step and cancelled once that
     * step is over.
     */
    private ScheduledFuture<?> gitCommandFuture;

    /**
     * Volatile because doClone writes it on the task thread while the task's finish callback reads
     * it.
     */
    private volatile boolean isGitDirCreated;

    {
        // "3" when more than one extension is registered, otherwise "1"; fixed for the life of
        // this model.
        buildType = SEARCH_SAMPLE_DATA_EP_LIST.getExtensionList().size() > 1 ? "3" : "1";
    }

    /**
     * Getter method for application name.
     *
     * @return: result
     */
    public StringObserveValue applicationName() {
        return applicationName;
    }

    /**
     * Getter method for project location.
     *
     * @return: result
     */
    public StringObserveValue projectLocation() {
        return projectLocation;
    }

    /**
     * This method is used to get sampleData.
     *
     * @param query query the filter text
     * @param sampleType The sampleType of sample
     * @return the samples grouped by node title and category title
     */
    public Map<String, Map<String, List<SampleBean>>> getSampleData(String query, String sampleType) {
        // A linked map keeps nodes in the order this loop visits them, which is the iteration
        // order of the HashMap resultBeanMap.
        Map<String, Map<String, List<SampleBean>>> mapOfSampleDataMap = new LinkedHashMap<String, Map<String, List<SampleBean>>>();
        if (resultBeanMap == null || resultBeanMap.size() < 1) {
            return mapOfSampleDataMap;
        }
        for (Map.Entry<String, SamplesResponseBean> entry : resultBeanMap.entrySet()) {
            String key = entry.getKey();
            // Substring match: a node key is kept when it contains sampleType anywhere, so an
            // empty sampleType keeps every node.
            if (!key.contains(sampleType)) {
                continue;
            }
            SamplesResponseBean samplesResponseBean = entry.getValue();
            if (samplesResponseBean == null || samplesResponseBean.getData() == null
                || samplesResponseBean.getData().isEmpty()) {
                continue;
            }
            Map<String, List<SampleBean>> sampleDataMap = getSampleDataMap(query, samplesResponseBean);
            // Nodes whose categories all filter down to nothing are left out, so the caller never
            // sees an empty group.
            if (!sampleDataMap.isEmpty()) {
                mapOfSampleDataMap.put(key, sampleDataMap);
            }
        }
        return mapOfSampleDataMap;
    }

    /**
     * Builds category title to samples for one node. Each kept sample is changed in place to carry
     * its category's repository URL and id, which the clone step later reads from the chosen bean.
     */
    private Map<String, List<SampleBean>> getSampleDataMap(String query, SamplesResponseBean samplesResponseBean) {
        List<SampleBean> sampleBeanList;
        Map<String, List<SampleBean>> sampleDataMap = new LinkedHashMap<String, List<SampleBean>>();
        for (CategoryBean categoriesBean : samplesResponseBean.getData()) {
            List<SampleBean> samples = categoriesBean.getSamples();
            if (samples == null) {
                continue;
            }
            // An empty or null query keeps every supported sample; otherwise titles are matched
            // case-insensitively, e.g. query "lock" matches title "PatternLock" because both
            // become upper case.
            if (StringUtils.isEmpty(query)) {
                sampleBeanList = samples.stream()
                    .filter(Objects::nonNull)
                    .filter(this::isSampleSupport)
                    .map(
                        sampleBean -> {
                            sampleBean.setRepoUrl(categoriesBean.getRepoUrl());
                            sampleBean.setCategoryId(categoriesBean.getId());
                            return sampleBean;
                        })
                    .collect(Collectors.toList());
            } else {
                sampleBeanList = samples.stream()
                    .filter(Objects::nonNull)
                    .filter(
                        sample -> {
                            // English locale keeps upper-casing independent of the user's locale.
                            return isSampleSupport(sample) && sample.getTitle()
                                .toUpperCase(Locale.ENGLISH)
                                .contains(query.toUpperCase(Locale.ENGLISH));
                        })
                    .map(
                        sampleBean -> {
                            sampleBean.setRepoUrl(categoriesBean.getRepoUrl());
                            sampleBean.setCategoryId(categoriesBean.getId());
                            return sampleBean;
                        })
                    .collect(Collectors.toList());
            }
            if (sampleBeanList.size() == 0) {
                continue;
            }
            // Categories that share a title are merged into one list instead of the later one
            // replacing the earlier.
            List<SampleBean> sampleBeans = sampleDataMap.get(categoriesBean.getTitle());
            if (sampleBeans != null) {
                sampleBeans.addAll(sampleBeanList);
            } else {
                sampleDataMap.put(categoriesBean.getTitle(), sampleBeanList);
            }
        }
        return sampleDataMap;
    }

    public boolean isShowNoneData() {
        return isShowNoneData;
    }

    /**
     * Request the wizard import sample data
     *
     */
    public SampleResultBean requestSampleData() {
        String json;
        try {
            // Reset at each request; cleared below as soon as any extension returns at least one
            // category.
            this.isShowNoneData = true;
            // Stays true only if every response parsed to null (or no extension is registered),
            // which is reported as an error instead of an empty catalogue.
            boolean isResponseEmpty = true;
            SamplesResponseBean samplesResponse;
            HashMap<String, SamplesResponseBean> resultBeanMaps = new HashMap<String, SamplesResponseBean>();
            for (SearchSampleData sampleData : SEARCH_SAMPLE_DATA_EP_LIST.getExtensionList()) {
                // Requests run one after another; an IO or JSON error from any one aborts the
                // whole request and keeps the previous resultBeanMap.
                json = doGetSampleData(GrsUtils.getSampleDataUrl(
                        sampleData.getUrlParam(), buildType));
                samplesResponse = JSON.parseObject(json, SamplesResponseBean.class);
                if (samplesResponse == null) {
                    continue;
                }
                isResponseEmpty = false;
                if (samplesResponse.getData() == null || samplesResponse.getData().isEmpty()) {
                    continue;
                }
                isShowNoneData = false;
                // The categories are copied into a fresh bean so the map does not hold the parsed
                // response object itself.
                SamplesResponseBean resultBean = new SamplesResponseBean(new ArrayList<>());
                resultBean.getData().addAll(samplesResponse.getData());
                resultBeanMaps.put(sampleData.getNodeTitle(), resultBean);
            }
            // A catalogue that parsed but had no categories still counts as success;
            // isShowNoneData then tells the UI to show an empty state.
            if (isResponseEmpty) {
                return SampleResultBean
                    .getErrorSampleResultBean(ProjectMgmtBundle.message("wizard.import.sample.error.msg"));
            } else if (isShowNoneData) {
                resultBeanMap = resultBeanMaps;
                return SampleResultBean.getSuccessSampleResultBean();
            }
            resultBeanMap = resultBeanMaps;
            return SampleResultBean.getSuccessSampleResultBean();
        } catch (JSONException | IOException exception) {
            LOGGER.warn("requestSampleData doGetSampleData error: " + exception.getMessage());
            return SampleResultBean
                .getErrorSampleResultBean(ProjectMgmtBundle.message("wizard.import.sample.error.msg"));
        }
    }

    private boolean isSampleSupport(SampleBean sample) {
        // Checked per sample, so on other platforms and architectures every sample is supported.
        if (SystemInfoRt.isMac && "arm64".equals(OsTypeUtil.getOsArch())) {
            return ARM64_SAMPLE_WHITE_LIST.contains(sample.getId());
        }
        return true;
    }

    /**
     * This method is used to send http request.
     *
     * @param url url for http request
     * @return content
     * @throws IOException io error
     */
    private String doGetSampleData(String url) throws IOException {
        // Timeouts are in milliseconds: 5 s to connect and 20 s to read; the body is returned as
        // one string for fastjson to parse.
        return HttpRequests.request(url)
            .connectTimeout(CONNECT_TIMEOUT)
            .readTimeout(READ_TIMEOUT)
            .readString();
    }

    /**
     * Setter method for selected sample.
     *
     * @param sampleBean the selectedSampleBean
     */
    public void setData(SampleBean sampleBean) {
        this.sampleBean = sampleBean;
    }

    /**
     * Getter method for sample data.
     *
     * @return the sampleBean
     */
    public SampleBean getData() {
        return sampleBean;
    }

    /**
     * Runs on a pooled thread from onFinish; resolves the target directory and project name, then
     * hands off to gitUrlClone.
     */
    private void requestSampleGit() {
        LOGGER.info("request sample start");

        String projectLocationStr = projectLocation().get();
        String projectName = applicationName().get();
        File file = new File(projectLocationStr);

        // If the target file does not exist, get the parent file directory and project name.
        if (!file.exists() && projectLocationStr.length() > 0) {
            projectLocationStr = file.getParent();
            try {
                VfsUtil.createDirectories(projectLocationStr);
            } catch (IOException exception) {
                String errMsg = String.format(Locale.ENGLISH, "createDirectories %s failed.", projectLocationStr);
                LOGGER.warn(errMsg);
                doTrace(new SampleException(errMsg, SampleException.StatusCode.FILE_CREATE_FAILED));
                return;
            }
            projectName = file.getName();
        }

        VirtualFile virtualFileParent = LocalFileSystem.getInstance()
            .refreshAndFindFileByIoFile(new File(StringNormalizer.normalize(projectLocationStr)));
        // Without a parent found in the virtual file system or a chosen sample, nothing is cloned
        // and nothing is traced.
        if (virtualFileParent == null || sampleBean == null) {
            return;
        }

        // The default project serves as context for the Git commands and the progress task.
        Project project = ProjectManager.getInstance().getDefaultProject();

        gitUrlClone(project, new SampleCheckListener(projectName, projectLocationStr, sampleBean), virtualFileParent,
                projectName);
    }

    /**
     * With another project open, the clone runs as a background task; otherwise as a cancellable
     * modal task. Both variants wire the same callbacks, and cloneResult carries doClone's answer
     * from run to the completion callbacks.
     */
    private void gitUrlClone(Project project, SampleCheckListener listener, VirtualFile destinationParent,
            String directoryName) {
        String parentDirectory = destinationParent.getPath();
        AtomicBoolean cloneResult = new AtomicBoolean();
        String sourceRepositoryURL = sampleBean.getRepoUrl();
        boolean hasProjectOpened = ProjectManager.getInstance().getOpenProjects().length > 0;
        if (hasProjectOpened) {
            new Task.Backgroundable(project, DvcsBundle.message("cloning.repository", new Object[] {sourceRepositoryURL})) {
                @Override
                public void onSuccess() {
                    onCloneSuccess(cloneResult, project, directoryName, destinationParent, listener);
                }

                @Override
                public void onCancel() {
                    onCloneCancel();
                }

                @Override
                public void run(@NotNull ProgressIndicator indicator) {
                    cloneResult.set(doClone(project, directoryName, parentDirectory, sourceRepositoryURL));
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    removeGitCloneDir(cloneResult, directoryName, destinationParent);
                }
            }.queue();
        } else {
            new Task.Modal(project, DvcsBundle.message("cloning.repository", new Object[] {sourceRepositoryURL}), true) {
                @Override
                public void run(@NotNull ProgressIndicator indicator) {
                    cloneResult.set(doClone(project, directoryName, parentDirectory, sourceRepositoryURL));
                }

                @Override
                public void onCancel() {
                    onCloneCancel();
                }

                @Override
                public void onSuccess() {
                    onCloneSuccess(cloneResult, project, directoryName, destinationParent, listener);
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    removeGitCloneDir(cloneResult, directoryName, destinationParent);
                }
            }.queue();
        }
    }

    /**
     * Runs after every outcome, including cancel; when the clone did not report success, the
     * target directory created by the clone is removed so no partial checkout remains.
     */
    private void removeGitCloneDir(AtomicBoolean cloneResult, String directoryName, VirtualFile destinationParent) {
        // isGitDirCreated is set only after doClone created the directory itself, so a directory
        // that already existed (where mkdirs fails) is never deleted here.
        if (!cloneResult.get() && isGitDirCreated) {
            File gitCloneFileDir = new File(destinationParent.getPath(), directoryName);
            if (gitCloneFileDir.exists()) {
                FileUtil.delete(gitCloneFileDir);
            }
        }
    }

    /**
     * Kills the Git process started last and stops its watchdog so a cancelled task does not leave
     * Git running.
     */
    private void onCloneCancel() {
        if (gitLineHandler != null) {
            gitLineHandler.destroyProcess();
        }
        if (gitCommandFuture != null) {
            gitCommandFuture.cancel(true);
        }
    }

    private void onCloneSuccess(AtomicBoolean cloneResult, Project project, String directoryName,
            VirtualFile destinationParent, SampleCheckListener listener) {
        // The task's success callback fires whenever run returns normally, so doClone returning
        // false still arrives here and is reported as a clone failure.
        if (!cloneResult.get()) {
            doTrace(new SampleException("git clone failed", SampleException.StatusCode.GIT_CLONE_FAILED));
            return;
        }

        // Registers the new checkout as a Git root when it lies inside an existing mapping.
        DvcsUtil.addMappingIfSubRoot(project, FileUtil.join(destinationParent.getPath(), directoryName), "Git");

        // Asynchronous recursive refresh so the IDE sees the new files; the default project has no
        // working tree to mark dirty, so only a real open project is marked.
        destinationParent.refresh(true, true, () -> {
            if (project.isOpen() && !project.isDisposed()) {
                if (!project.isDefault()) {
                    VcsDirtyScopeManager vcsDirtyScopeManager = VcsDirtyScopeManager.getInstance(project);
                    vcsDirtyScopeManager.fileDirty(destinationParent);
                }
            }
        });

        try {
            // The listener's own failure is traced with its status code in place of SUCCESS.
            listener.checkoutCompleted();
            doTrace(new SampleException(SampleException.StatusCode.SUCCESS));
        } catch (SampleException exception) {
            doTrace(exception);
        }

        LOGGER.info("request sample finish");
    }

    private boolean doClone(Project project, String directoryName, String parentDirectory, String sourceRepositoryURL) {
        LOGGER.info("git clone start");

        // Two steps, fetch then pull, each filling half of the bar.
        ProgressIndicatorWrapper indicator =
                new ProgressIndicatorWrapper(ProgressManager.getInstance().getProgressIndicator(), 2);
        indicator.setIndeterminate(false);

        File gitFile = new File(StringNormalizer.normalize(parentDirectory), directoryName);
        isGitDirCreated = false;
        // mkdirs returns false when the directory already exists, so cloning into an existing
        // directory is refused.
        if (!gitFile.mkdirs()) {
            LOGGER.warn("create git dir fail!");
            return false;
        }
        isGitDirCreated = true;
        String branch = "master";
        indicator.setText("Fetching code...(1/2)");
        // Results of the setup commands are not checked; a failure there shows up as a failing
        // fetch or pull.
        initAndConfigRepo(project, gitFile, branch, sourceRepositoryURL);

        try {
            // The pattern "categoryId/id", e.g. "cat1/Preferences", limits the working tree to
            // that one sample's folder; core.sparsecheckout set during setup makes Git honour it.
            Path sparsePath =
                    gitFile.toPath().resolve(".git").resolve("info").resolve("sparse-checkout");
            Files.writeString(sparsePath, sampleBean.getCategoryId() + "/" + sampleBean.getId(),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.warn(e);
            return false;
        }

        GitCommandResult result = fetchData(project, gitFile, branch, indicator);
        // Pull runs only when fetch succeeded, so result holds the first failing command.
        if (result.success()) {
            result = pullData(project, gitFile, branch, indicator);
        }
        if (result.success()) {
            // fetchData always assigns gitCommandFuture, so it is non-null on every path from
            // here.
            gitCommandFuture.cancel(true);
            indicator.addStep();
            LOGGER.info("git clone succeeded");
            return true;
        }

        LOGGER.warn("git clone failed");
        String description = getErrorString(result);
        // A finished watchdog with no error text means the watchdog killed a stalled process, so a
        // timeout message is built; the word "Timed" then selects the timeout help link in
        // showGitErrorDialog.
        if (gitCommandFuture.isDone() && StringUtils.isEmpty(description)) {
            description = "Unable to access '" + sourceRepositoryURL + "': Timed out";
        } else {
            gitCommandFuture.cancel(true);
        }
        showGitErrorDialog(StringUtil.capitalize(description));
        return false;
    }

    /**
     * The watchdog starts before the command so a fetch that stays silent can be stopped;
     * --progress makes Git print progress lines for the listener.
     */
    private GitCommandResult fetchData(Project project, File gitFile, String branch, ProgressIndicator indicator) {
        PullGitLineHandlerListener progressListener = new PullGitLineHandlerListener(indicator);
        gitCommandFuture = waitConnectTimeout(gitFile, progressListener);
        return executeGitCommand(project, gitFile, GitCommand.FETCH, progressListener, "origin", branch,
                "--depth=1", "--progress");
    }

    private GitCommandResult pullData(Project project, File gitFile, String branch,
            ProgressIndicatorWrapper indicator) {
        // Stops the fetch watchdog, then moves the bar to the second half so the pull's progress
        // starts at 0.5.
        gitCommandFuture.cancel(true);
        indicator.addStep();
        indicator.setText("Pulling code. Please wait a moment...(2/2)");
        indicator.setText2("");
        PullGitLineHandlerListener progressListener = new PullGitLineHandlerListener(indicator);
        gitCommandFuture = waitConnectTimeout(gitFile, progressListener);
        return executeGitCommand(project, gitFile, GitCommand.PULL, progressListener, "origin", branch,
                "--depth=1", "--progress");
    }

    /**
     * init must run first since every later command needs the repository. The checkout names the
     * unborn branch, remote add registers the URL fetched later, and the promisor and blob:none
     * settings make the fetch a partial one that skips file contents until needed.
     */
    private void initAndConfigRepo(Project project, File gitFile, String branch, String sourceRepositoryURL) {
        executeGitCommand(project, gitFile, GitCommand.INIT, null);
        executeGitCommand(project, gitFile, GitCommand.CHECKOUT, null, "-b", branch);
        executeGitCommand(project, gitFile, GitCommand.REMOTE, null, "add", "origin", sourceRepositoryURL);
        executeGitCommand(project, gitFile, GitCommand.CONFIG, null, "pull.rebase", "true");
        executeGitCommand(project, gitFile, GitCommand.CONFIG, null, "http.connecttimeout", "30");
        executeGitCommand(project, gitFile, GitCommand.CONFIG, null, "http.lowSpeedLimit", "2");
        executeGitCommand(project, gitFile, GitCommand.CONFIG, null, "http.lowSpeedTime", "30");
        executeGitCommand(project, gitFile, GitCommand.CONFIG, null, "https.connecttimeout", "30");
        executeGitCommand(project, gitFile, GitCommand.CONFIG, null, "https.lowSpeedLimit", "2");
        executeGitCommand(project, gitFile, GitCommand.CONFIG, null, "https.lowSpeedTime", "30");
        executeGitCommand(project, gitFile, GitCommand.CONFIG, null, "remote.origin.promisor", "true");
        executeGitCommand(project, gitFile, GitCommand.CONFIG, null, "remote.origin.partialclonefilter", "blob:none");
        executeGitCommand(project, gitFile, GitCommand.CONFIG, null, "core.sparsecheckout", "true");
    }

    /**
     * Fires once after 30 s: if the directory's modification time moved by under one second and
     * the listener has seen no output line, the current Git process is killed. Example: a fetch
     * that prints nothing for 30 s is destroyed, and doClone then sees the finished future.
     */
    private ScheduledFuture<?> waitConnectTimeout(File gitFile, PullGitLineHandlerListener progressListener) {
        final String filePath = gitFile.getPath();
        final long modifyTime = new File(filePath).lastModified();
        return AppExecutorUtil.getAppScheduledExecutorService().schedule(() -> {
            long modifyCurrentTime = new File(filePath).lastModified();
            if (modifyCurrentTime - modifyTime < 1000L && progressListener.getLastLine() == null &&
                    gitLineHandler != null) {
                gitLineHandler.destroyProcess();
            }
        }, 30000L, TimeUnit.MILLISECONDS);
    }

    private String getErrorString(GitCommandResult result) {
        // Drops progress-style lines ("Cloning into", "remote:", "submodule") and joins the rest
        // with HTML breaks for the dialog; yields an empty string when nothing remains.
        return result.getErrorOutput()
                .stream()
                .filter(msg -> !StringUtil.startsWithIgnoreCase(msg, "Cloning into")
                        && !StringUtil.startsWithIgnoreCase(msg, "remote:")
                        && !StringUtil.startsWithIgnoreCase(msg, "submodule"))
                .map(GitUtil::cleanupErrorPrefixes)
                .collect(Collectors.joining("<br/>"));
    }

    private GitCommandResult executeGitCommand(Project project, File workFile, GitCommand gitCommand,
            GitLineHandlerListener listener, String... parameters) {
        // Every command goes through here, so gitLineHandler always points at the last one
        // started, which is what cancel and the watchdog stop.
        GitLineHandler handler = new GitLineHandler(project, workFile, gitCommand);
        handler.addParameters(parameters);
        if (listener != null) {
            handler.addLineListener(listener);
        }
        handler.setSilent(false);
        handler.setStderrSuppressed(false);
        handler.setStdoutSuppressed(false);
        handler.setTerminationTimeout(3600000); // 1 hour timeout
        gitLineHandler = handler;
        return Git.getInstance().runCommand(handler);
    }

    /**
     * Appends a help link when the message mentions SSL or a timeout; the dialog is shown later on
     * the UI thread since this runs on the clone task's thread.
     */
    private void showGitErrorDialog(String msg) {
        String errorMsg = msg;
        String errorTitle = ProjectMgmtBundle.message("wizard.import.sample.error.clone.title");
        String urlPath;
        if (errorMsg.contains("SSL")) {
            urlPath = HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.import.sample.faq.ssl");
        } else if (errorMsg.contains("Timed")) {
            urlPath = HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.import.sample.faq.time.out");
        } else {
            urlPath = null;
        }
        if (!StringUtil.isEmpty(urlPath)) {
            errorMsg = String.format(Locale.ENGLISH, ProjectMgmtBundle.message("wizard.import.sample.error.faq"),
                    errorMsg, urlPath);
        }
        String finalErrorMsg = errorMsg;
        ApplicationManager.getApplication().invokeLater(() -> Messages.showErrorDialog(finalErrorMsg, errorTitle));
    }

    private void doTrace(SampleException exception) {
        // With no sample chosen nothing is traced; the payload nests the sample fields and status
        // code under "data" beside a metaVersion of 1.
        if (sampleBean != null) {
            JSONObject traceData = new JSONObject();
            traceData.put("sampleId", sampleBean.getId());
            traceData.put("sampleTitle", sampleBean.getTitle());
            traceData.put("sampleType", sampleBean.getType());
            traceData.put("categoryId", sampleBean.getCategoryId());
            traceData.put("statusCode", exception.getCode().value);
            JSONObject traceDetail = new JSONObject();
            traceDetail.put("metaVersion", 1);
            traceDetail.put("data", traceData);
            TraceUtils.trace("importSample", traceDetail);
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    protected void onFinish() {
        // The clone is started on a pooled thread so finishing the wizard does not wait for it.
        ApplicationManager.getApplication().executeOnPooledThread(this::requestSampleGit);
    }

    /**
     * Maps each step's 0–1 progress into that step's slice of the whole bar: shown fraction is
     * total + fraction / taskNum.
     */
    private static class ProgressIndicatorWrapper extends DelegatingProgressIndicator {
        private BigDecimal num;
        private double part;
        private double total = 0;

        public ProgressIndicatorWrapper(ProgressIndicator progressIndicator, int taskNum) {
            super(progressIndicator);
            this.num = new BigDecimal(taskNum);
            // BigDecimal.divide without a scale throws ArithmeticException unless 1/taskNum is a
            // terminating decimal, so taskNum must be like 2 or 4 and never 0; with 2 part is 0.5.
            this.part = new BigDecimal(1).divide(num).doubleValue();
        }

        @Override
        public void setFraction(double fraction) {
            // Rounded to two decimals and capped at 1, e.g. in step two total is 0.5, so fraction
            // 0.5 shows 0.5 + 0.25 = 0.75.
            double realFraction = total + new BigDecimal(fraction).divide(num, 2, RoundingMode.HALF_UP).doubleValue();
            if (realFraction > 1) {
                realFraction = 1;
            }
            super.setFraction(realFraction);
        }

        /**
         * Moves to the start of the next slice; after both steps of doClone total is 1.0 and the
         * bar is full.
         */
        public void addStep() {
            total += part;
            setFraction(0.0d);
        }
    }

    /**
     * Feeds Git's output lines into the progress bar and remembers the last non-empty one, which
     * the stall watchdog checks.
     */
    private static class PullGitLineHandlerListener implements GitLineHandlerListener {
        private ProgressIndicator indicator;
        private GitStandardProgressAnalyzer progressAnalyzer;
        private String lastLine = null;

        public PullGitLineHandlerListener(ProgressIndicator indicator) {
            this.indicator = indicator;
            this.progressAnalyzer = new GitStandardProgressAnalyzer();
        }

        @Override
        public void onLineAvailable(@NlsSafe String s, Key key) {
            // The analyzer gives a negative value for lines that carry no progress, and those
            // leave the fraction unchanged.
            double fraction = progressAnalyzer.analyzeProgress(s);
            if (fraction >= 0) {
                indicator.setFraction(fraction);
            }
            if (!s.isEmpty()) {
                lastLine = s;
                indicator.setText2(s);
            }
        }

        public String getLastLine() {
            return lastLine;
        }
    }
}
