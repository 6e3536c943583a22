package com.huawei.deveco.projectmgmt.ohos.market.task;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.market.domain.ProgressCancelException;
import com.huawei.deveco.projectmgmt.ohos.market.util.MarketUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;

import java.io.IOException;
import java.nio.file.Path;

/**
 * AbstractTemplateTask:Abstract template related tasks
 *
 */
abstract class AbstractTemplateTask implements TemplateTask {

    /**
     * Temporary working sub folder under the market root path
     */
    private static final String TEMP = ".temp";

    /**
     * Market template the task works on
     */
    protected MarketTemplate marketTemplate;

    /**
     * Abstract template related task construction
     *
     * @param marketTemplate Market Template class
     */
    public AbstractTemplateTask(MarketTemplate marketTemplate) {
        // The template supplies the name of the working directory, so it must be set before
        // execute runs.
        this.marketTemplate = marketTemplate;
    }

    @Override
    public MarketTemplate getTemplate() {
        return marketTemplate;
    }

    /**
     * Preparation of Template Market Object Task
     *
     * @param progress processing phase and mission
     * @throws TemplateException template exception
     * @throws ProgressCancelException Progress Bar Cancel Exception
     */
    protected void prepare(Progress progress) throws TemplateException, ProgressCancelException {
        // The default hooks only log. Subclasses override prepare and complete, which execute
        // calls in that order.
        progress.debug("prepare");
    }

    /**
     * Finish task
     *
     * @param progress processing phase and mission
     * @throws TemplateException template exception
     * @throws ProgressCancelException Progress Bar Cancel Exception
     */
    protected void complete(Progress progress) throws TemplateException, ProgressCancelException {
        progress.debug("complete");
    }

    /**
     * The delete directory is completed after the task is executed
     *
     * @param progress processing phase and mission
     */
    protected void onFinished(Progress progress) {
        try {
            // A failed delete is only logged, so cleanup never replaces the task's own result or
            // exception.
            FileUtils.deleteFileOrDir(getWorkDir());
        } catch (IOException e) {
            progress.warn("Unable to delete working directory {}. You can delete it manually", getWorkDir(), e);
        }
    }

    /**
     * Root of the working directories
     *
     * @return market root path resolved with .temp
     */
    protected Path getRootWorkDir() {
        return MarketUtil.getRootPath().resolve(TEMP);
    }

    /**
     * Working directory of the template
     *
     * @return root working directory resolved with the template name
     */
    protected Path getWorkDir() {
        // The directory is keyed by template name alone, so two tasks on the same name share and
        // delete the same directory.
        return getRootWorkDir().resolve(getTemplate().getTemplateName());
    }

    /**
     * Process Executor class template Task
     */
    @Override
    public void execute(Progress progress) throws TemplateException {
        progress.info("{} {}", getTaskType().getValue(), getTemplate().getTemplateName());
        // The finally block runs on success, exception or cancel. The bar is forced to 1.0 and the
        // work directory deleted, and any TemplateException still propagates.
        try {
            prepare(progress);
            complete(progress);
            progress.info("{} {} finished.", getTaskType().getValue(), getTemplate().getTemplateName());
        } finally {
            // Task execution completed refresh progress bar
            progress.setFraction(1.0);
            onFinished(progress);
        }
    }
}
