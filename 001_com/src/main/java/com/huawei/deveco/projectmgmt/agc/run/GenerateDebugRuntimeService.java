package com.huawei.deveco.projectmgmt.agc.run;

import com.huawei.deveco.agc.projectmodel.CloudProgramProjectService;
import com.huawei.deveco.projectmgmt.agc.model.NewProjectManager;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

/**
 * Project service that writes the debug runtime files (wrapper.js, package.json, tsconfig.json,
 * envs.json) into the debug workspace. A file that already exists is never overwritten.
 */
@Service
public final class GenerateDebugRuntimeService {
    private static final Logger LOG = Logger.getInstance(GenerateDebugRuntimeService.class);

    /**
     * Environment variables file of debug (local run).
     */
    public static final String ENVS_JSON = "envs.json";

    /**
     * Run environment variables file template name.
     */
    private static final String ENV_JSON_FT = "cloud_functions_run_env.json";

    /**
     * Run package.json file template name.
     */
    private static final String PACKAGE_JSON_FT = "js_run_package.json";

    /**
     * Js run in debug mode function wrapper file template.
     */
    private static final String WRAPPER_FT = "js_run_wrapper.js";

    /**
     * Run package.json file name.
     */
    private static final String PACKAGE_JSON = "package.json";

    /**
     * Js run in debug mode function wrapper file name.
     */
    private static final String WRAPPER = "wrapper.js";

    /**
     * Run tsconfig.json file name.
     */
    public static final String TSCONFIG_JSON = "tsconfig.json";

    /**
     * Js run in debug node mode function wrapper file template, used to run all functions.
     */
    public static final String CLOUD_FUNCTIONS_RUN_WRAPPER_JS = "cloud_functions_run_wrapper.js";

    private final Project project;

    /**
     * Create run runtime file service of runtime, then use {@link #generateFunctionsRuntime(Project,
     * CompletableFuture, CloudFunctionsConfigurationOptions)}to generate runtime file.
     *
     * @param project Current project
     */
    public GenerateDebugRuntimeService(Project project) {
        this.project = project;
    }

    /**
     * Generate js single function run runtime file.
     *
     * @param future call back after generate runtime file.
     */
    public void generateSingleFunctionRuntime(CompletableFuture<Void> future) {

        // get file template
        FileTemplateManager ftm = FileTemplateManager.getInstance(project);
        FileTemplate json = ftm.getInternalTemplate(PACKAGE_JSON_FT);
        FileTemplate wrapper = ftm.getInternalTemplate(WRAPPER_FT);
        // TSCONFIG_JSON serves as both the template name and the output file name.
        FileTemplate tsconfig = ftm.getInternalTemplate(TSCONFIG_JSON);

        // get run directory
        CloudProgramProjectService service = project.getService(CloudProgramProjectService.class);
        String workSpace = service.getDebugWorkspace();
        if (workSpace == null) {
            // Without a debug workspace, nothing is written.
            future.completeExceptionally(new IllegalStateException("debug workspace is not configured"));
            return;
        }

        // create run directory file
        CompletableFuture<Void> wrapperFuture = createFile(WRAPPER, workSpace, wrapper.getText());
        CompletableFuture<Void> packageFuture = createFile(PACKAGE_JSON, workSpace, json.getText());
        CompletableFuture<Void> tsconfigFuture = createFile(TSCONFIG_JSON, workSpace, tsconfig.getText());
        aggregate(future, wrapperFuture, packageFuture, tsconfigFuture);
    }

    /**
     * Generate js functions run runtime file, use file template of: {@link #CLOUD_FUNCTIONS_RUN_WRAPPER_JS}
     *
     * @param project Current Project
     * @param future Call back after generate runtime file.
     * @param options function runtime setting information
     */
    public void generateFunctionsRuntime(Project project, CompletableFuture<Void> future,
                                         CloudFunctionsConfigurationOptions options) {
        // Any failure, including template rendering, completes the future exceptionally instead of
        // escaping to the caller.
        try {
            // get run file director
            CloudProgramProjectService cpService = project.getService(CloudProgramProjectService.class);
            String runDirectory = cpService.getDebugWorkspace();

            // get file template
            FileTemplateManager ftm = FileTemplateManager.getInstance(project);
            FileTemplate json = ftm.getInternalTemplate(PACKAGE_JSON_FT);
            FileTemplate tsconfig = ftm.getInternalTemplate(TSCONFIG_JSON);
            FileTemplate wrapper = ftm.getInternalTemplate(CLOUD_FUNCTIONS_RUN_WRAPPER_JS);

            // create runtime file's content
            Map<String, Object> properties = new HashMap<>();
            // These keys must match the variable names used in the wrapper template.
            properties.put("functions", options.getFunctionConfigInfos());
            properties.put("serverIpAddr", options.getIpAddress());
            properties.put("serverIpAddrInURL", options.getIpAddressInURL());
            String wrapperContext = getContext(wrapper, properties);

            // create run file
            CompletableFuture<Void> wrapperFuture = createFile(WRAPPER, runDirectory, wrapperContext);
            CompletableFuture<Void> packageFuture = createFile(PACKAGE_JSON, runDirectory, json.getText());
            CompletableFuture<Void> tsconfigFuture = createFile(TSCONFIG_JSON, runDirectory, tsconfig.getText());
            aggregate(future, wrapperFuture, packageFuture, tsconfigFuture);
        } catch (Exception ex) {
            future.completeExceptionally(ex);
        }
    }

    /**
     * Get template context, will replace $attribute attribute in template context.
     *
     * @param template FileTemple file
     * @param attributes Template attribute
     * @return Template file string
     */
    @NotNull
    private String getContext(FileTemplate template, Map<String, Object> attributes) {
        String context = null;
        try {
            // An IOException is rethrown as IllegalStateException, which the public callers catch
            // and pass to their future.
            context = template.getText(attributes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        return context;
    }

    /**
     * Callback synchronous document writing results.
     *
     * @param result Need to change call back json
     * @param futures file creation tasks to wait for
     */
    private void aggregate(CompletableFuture<Void> result, CompletableFuture<?>... futures) {
        // allOf fails if any file task fails; the combined result then completes exceptionally
        // with that error.
        CompletableFuture.allOf(futures).whenComplete((v, e) -> {
            if (e != null) {
                result.completeExceptionally(e);
            } else {
                result.complete(null);
            }
        });
    }

    /**
     * Create file to file path for name, and write context to this.
     *
     * @param name file name
     * @param dir file path
     * @param context write content
     * @return a future task, when createFile finish this task will be stop and call back method will be called.
     */
    @NotNull
    private CompletableFuture<Void> createFile(String name, String dir, @NotNull String context) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        // Blocks until the write action has run. The inner createFile always completes the future
        // in its finally block, so a future returned here is already done.
        WriteAction.runAndWait(() -> createFile(name, dir, future, context));
        return future;
    }

    /**
     * Create file to file path for name, and write context to this, async add call back message.
     *
     * @param name file name
     * @param dir file path
     * @param future future task, call back after create file finish
     * @param context write content
     */
    private void createFile(String name, String dir, CompletableFuture<Void> future,
                            @NotNull String context) {
        Path path = Path.of(dir).resolve(name);
        Exception error = null;
        try {
            File file = new File(path.toString());
            // An existing file is kept as is, so changed templates or settings do not reach it.
            // The future still completes normally.
            if (file.exists()) {
                return;
            }
            // Parent directories come first; createFile throws if the file appeared in the
            // meantime.
            Files.createDirectories(path.getParent());
            Files.createFile(path);
            // Refresh is true so the VFS sees the file just created through java.nio.
            VirtualFile entry = VfsUtil.findFile(path, true);
            if (entry == null) {
                // The empty file stays on disk and the future completes normally.
                return;
            }
            VfsUtil.saveText(entry, context);
        } catch (Exception ex) {
            error = ex;
            // The finally block completes the future exceptionally before this exception leaves
            // the method.
            throw new IllegalStateException(ex);
        }  finally {
            if (error != null) {
                future.completeExceptionally(error);
            } else {
                future.complete(null);
            }
        }
    }

    /**
     * Generate runtime environment variables.
     *
     * @param project Environment variables file configure in this Project
     * @param future Call back after generate runtime file
     * @param options function run options, contain user envs setting message
     */
    public void generateRuntimeEnvFile(Project project, CompletableFuture<Void> future,
                                          CloudFunctionsConfigurationOptions options) {
        try {
            // get run file director
            CloudProgramProjectService cpService = project.getService(CloudProgramProjectService.class);
            String runDirectory = cpService.getDebugWorkspace();

            // get file template
            FileTemplateManager ftm = FileTemplateManager.getInstance(project);
            FileTemplate envJson = ftm.getInternalTemplate(ENV_JSON_FT);

            // set template attribute
            Map<String, Object> properties = new HashMap<>();
            // hasSetUserEnv is set only when user variables exist. A null env map throws here and
            // fails the future.
            if (! options.getEnv().isEmpty()) {
                properties.put("hasSetUserEnv", true);
                properties.put("envs", options.getEnv().entrySet());
            }

            // On failure this is an error message rather than a credential, and it is rendered
            // into the file either way.
            properties.put("projectCredential", getAgcServerCredential(project, cpService));

            // render and write env file
            String context = getContext(envJson, properties);
            // Same rule as the other files: an existing envs.json is not rewritten.
            WriteAction.runAndWait(() -> createFile(ENVS_JSON, runDirectory, future, context));
        } catch (Exception ex) {
            future.completeExceptionally(ex);
        }
    }

    /**
     * Get debug server credential.
     *
     * @param project Currently project
     * @param service Project service, contain online project run setting information.
     * @return Project credential string, or the error message if it could not be fetched.
     */
    private String getAgcServerCredential(Project project, CloudProgramProjectService service) {
        // Returns the error text instead of throwing, so the env file is still generated.
        String error = "get project credential failed,";
        try {
            return service.getAgcServerCredentialPara(NewProjectManager.getCloudProjectInfo(project));
        } catch (Exception ex) {
            String errorMsg = error + " error message:" + ex.getMessage();
            LOG.warn(errorMsg);
            return errorMsg;
        }
    }
}
