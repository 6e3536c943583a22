/*
 * Wraps a task with logging and user-facing error text. A cancellation is logged as a warning and
 * swallowed, so execute returns normally. A TemplateException is logged and rethrown with a
 * display message, while any other throwable is logged as an error and rethrown wrapped in a
 * TemplateException with the default code.
 */
package com.huawei.deveco.projectmgmt.ohos.market.task;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.market.domain.ProgressCancelException;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;

class TaskExceptionWrapper extends AbstractTemplateTask {
    /**
     * Maximum number of characters per line of display text.
     */
    private static final int ERROR_TEXT_LENGTH = 80;

    private final TemplateTask templateTask;

    public TaskExceptionWrapper(TemplateTask templateTask) {
        super(templateTask.getTemplate());
        this.templateTask = templateTask;
    }

    @Override
    public void execute(Progress progress) throws TemplateException {
        try {
            templateTask.execute(progress);
        } catch (ProgressCancelException warning) {
            progress.warn("{} task has been cancelled.", getTaskType().getValue());
        } catch (TemplateException error) {
            String headMessage = ProjectMgmtBundle.message("market.task.error.lead.msg",
                    getTaskType().getValue(), getTemplate().getTemplateName());
            progress.warn(headMessage, error);
            error.setDisplayMessage(getExceptionMessage(error));
            throw error;
        } catch (Throwable throwable) {
            String headMessage = ProjectMgmtBundle.message("market.task.error.lead.msg",
                    getTaskType().getValue(), getTemplate().getTemplateName());
            progress.error(headMessage, throwable);
            TemplateException exception = new TemplateException(throwable);
            exception.setDisplayMessage(getExceptionMessage(exception));
            throw exception;
        }
    }

    /**
     * Uses the error tip's message when there is one. Otherwise it joins the exception message
     * with up to three causes, skipping the first cause when its toString equals the message, as
     * it does for TemplateException(Throwable). Each line is then cut into 80-character pieces, so
     * a 170-character line gives two full pieces plus a 10-character tail. Every piece, the last
     * included, ends with a line separator.
     */
    private String getExceptionMessage(TemplateException e) {
        if (e.getErrorTip() != null) {
            return e.getErrorTip().getMessage();
        }

        StringBuilder message = new StringBuilder(e.getMessage() == null ? "" : e.getMessage());
        Throwable cause = e.getCause();
        if (cause != null && cause.toString().equals(e.getMessage())) {
            cause = cause.getCause();
        }
        int length = 0;
        while (cause != null && length < 3) {
            message.append(System.lineSeparator()).append(cause.toString());
            cause = cause.getCause();
            ++length;
        }

        String errorInfo = message.toString();
        // split treats the separator as a regex and drops trailing empty strings, so blank lines
        // at the end vanish while inner blank lines stay as empty entries.
        String[] errorInfoArray = errorInfo.split(System.lineSeparator());
        StringBuilder stringBuilder = new StringBuilder(errorInfo.length() + errorInfoArray.length);
        for (String err : errorInfoArray) {
            int splitCount = err.length() / ERROR_TEXT_LENGTH;

            if (splitCount == 0) {
                stringBuilder.append(err).append(System.lineSeparator());
            } else {
                for (int index = 0; index < splitCount; ++index) {
                    stringBuilder.append(err, index * ERROR_TEXT_LENGTH, (index + 1) * ERROR_TEXT_LENGTH)
                            .append(System.lineSeparator());
                }

                int restLength = err.length() - splitCount * ERROR_TEXT_LENGTH;
                if (restLength > 0) {
                    stringBuilder.append(err, err.length() - restLength, err.length())
                            .append(System.lineSeparator());
                }
            }
        }

        return stringBuilder.toString();
    }

    @Override
    public TaskType getTaskType() {
        return templateTask.getTaskType();
    }

    @Override
    public MarketTemplate getTemplate() {
        return templateTask.getTemplate();
    }
}
