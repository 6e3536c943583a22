/*
 * Shows a modal confirmation dialog for logging out. outLogin records a logout handler for each
 * project in a static map shared by all dialogs. When the user confirms, onOK does three things in
 * order. It submits a LogoutTask to this dialog's own thread pool, with a listener that only
 * writes the result to the log. It then calls getLogOut on every registered handler, for all
 * projects and not just this dialog's project. Finally it closes the dialog. Handlers must
 * therefore be registered through outLogin before OK is clicked if they are to be notified.
 */
package com.huawei.deveco.hos.login.ui;

import com.huawei.deveco.hos.login.CommonProperties;
import com.huawei.deveco.hos.login.service.HiAILogOut;
import com.huawei.deveco.hos.login.task.LogoutTask;
import com.huawei.deveco.hos.login.web.HttpRequestListener;
import com.intellij.CommonBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.Box;
import javax.swing.JComponent;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * 用户退出登录面板
 *
 */
public class LogoutDialog extends DialogWrapper {
    private static final Logger LOG = Logger.getInstance(LoggedPanel.class);
    /**
     * Static, so it is shared by every dialog and every project. Registering the same project
     * again replaces its earlier handler, and this class only ever adds entries, never removes
     * them.
     */
    private static final HashMap<Project, HiAILogOut> HASH_MAP = new HashMap<>();
    private static final int CAPACITY = 100;
    private static final int CORE_POOL_SIZE = 5;
    private static final long KEEP_ALIVE_TIME = 0;
    /**
     * Passed to each LogoutTask. Its start callback does nothing; success and failure are only
     * logged.
     */
    private static final HttpRequestListener HTTP_REQUEST_LISTENER = new HttpRequestListener() {
        @Override
        public void requestStart() {

        }

        @Override
        public void requestSuccessed(Object data) {
            LOG.info("logout success");
        }

        @Override
        public void requestFaild(String errMsg) {
            LOG.info("logout failed");
        }
    };
    /**
     * This field and hiaiProject hold the values from the latest outLogin call; they are only read
     * to fill HASH_MAP.
     */
    private static HiAILogOut hiAILogOut;
    private static Project hiaiProject;
    private final Project project;
    /**
     * One pool per dialog, with five core and five maximum threads and a queue capped at 100
     * tasks. Because core equals maximum, the zero keep-alive time has no effect.
     */
    private final ThreadPoolExecutor executorService =
        new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(CAPACITY));

    /**
     * 初始化
     *
     * @param project 项目信息
     */
    public LogoutDialog(Project project) {
        super(project, false);
        this.project = project;
        setResizable(false);
        // The title must be set, and the dialog made modal, before init(), which builds the
        // content through createCenterPanel.
        initPanel();
        setModal(true);
        init();
    }

    /**
     * 对外提供的静态方法，登记项目对应的登出实例，点击确认时通过该实例触发登出操作
     * @param logOut 登出信息
     * @param project 项目信息
     */
    public static void outLogin(HiAILogOut logOut, Project project) {
        hiAILogOut = logOut;
        hiaiProject = project;
        HASH_MAP.put(hiaiProject, hiAILogOut);
    }

    /**
     * 记录取消工具窗口注册的日志
     */
    public static void unregisterToolWindows() {
        LOG.info("unregisterToolWindows initialization");
    }

    /**
     * 创建面板中间信息
     *
     * @return 中间面板
     */
    @Override
    @Nullable
    protected JComponent createCenterPanel() {
        Box text = getText();
        // Empty border insets: top 20, left 50, bottom 0, right 70.
        text.setBorder(JBUI.Borders.empty(20, 50, 0, 70));
        return JBUI.Panels.simplePanel().addToCenter(text);
    }

    /**
     * 创建默认按钮
     */
    @Override
    protected void createDefaultActions() {
        super.createDefaultActions();
        // Replaces the inherited OK action so that the button runs onOK. DEFAULT_ACTION makes it
        // the button that Enter triggers.
        myOKAction = new DialogWrapperAction(CommonBundle.getOkButtonText()) {
            {
                putValue(DEFAULT_ACTION, Boolean.TRUE);
            }

            @Override
            protected void doAction(ActionEvent actionEvent) {
                LogoutDialog.this.onOK();
            }
        };
    }

    /**
     * 创建面板所显示的文本信息
     *
     * @return 文本信息
     */
    @NonNls
    private Box getText() {
        Box box = Box.createVerticalBox();
        addLine(box, CommonProperties.getProperty("LOGIN_QA_QUESTION"));
        addEmptyLine(box);
        return box;
    }

    /**
     * 将文本信息添加到面板中
     *
     * @param panel 所显示的面板
     * @param line  文本内容
     * @param font  字体
     */
    private void addLine(JComponent panel, @NlsContexts.Label String line, JBFont font) {
        JBLabel label = new JBLabel(line).withFont(font);
        panel.add(label);
    }

    /**
     * 将文本信息添加到面板中
     *
     * @param panel 所显示的面板
     * @param line  文本内容
     */
    private void addLine(JComponent panel, @NlsContexts.Label String line) {
        addLine(panel, line, getDefaultTextFont());
    }

    /**
     * 添加空行
     *
     * @param box 文本面板
     */
    private static void addEmptyLine(Box box) {
        box.add(Box.createVerticalStrut(18));
    }

    /**
     * 字体选择
     *
     * @return 字体
     */
    private static JBFont getDefaultTextFont() {
        return JBFont.medium();
    }

    /**
     * 初始化面板
     */
    private void initPanel() {
        setTitle(CommonProperties.getProperty("LOGIN_CONFIRM_QUIT"));
    }

    /**
     * 登出操作
     */
    private void onOK() {
        LogoutTask logoutTask = new LogoutTask(HTTP_REQUEST_LISTENER, project);
        Future<?> future = executorService.submit(logoutTask);
        // shutdown lets the task already submitted finish, while the pool stops accepting new
        // tasks.
        executorService.shutdown();
        // The future is checked straight after submission without waiting, so this only logs a
        // task that was cancelled before it began.
        if (Objects.nonNull(future) && future.isCancelled()) {
            LOG.info("logout task is cancelled");
        }
        // Goes through every registered project, not only the one this dialog was opened for.
        for (Map.Entry<Project, HiAILogOut> entry : HASH_MAP.entrySet()) {
            HiAILogOut logOut = entry.getValue();
            if (Objects.nonNull(logOut)) {
                logOut.getLogOut();
            }
        }
        // Exit code 0 matches DialogWrapper's OK exit code.
        close(0);
    }
}
