package com.huawei.deveco.common.events;

import com.huawei.deveco.common.trace.CompleteTraceDataBean;

/**
 * 全局事件
 */
public class ProjectEvents {

    /**
     * PrepareWorkDir
     */
    public static class PrepareWorkDir {
        /**
         * Posted by Initializer when the frame is created. CommonEventsListener handles it, then
         * posts JarReady.
         */
        public PrepareWorkDir() {
        }
    }

    /**
     * intellij app frame been created event
     */
    public static class AppFrameCreated {
    }

    /**
     * project closed event
     */
    public static class ProjectClosed {
    }

    /**
     * uninstall plugin event
     */
    public static class UninstallPlugin {
    }

    /**
     * trace data
     */
    public static class TraceData {
        /**
         * Set only in the constructor; action is the feature id.
         */
        private String action;
        private CompleteTraceDataBean dataBean;

        /**
         * 获取功能 id
         *
         * @return 功能 id
         */
        public String getAction() {
            return action;
        }

        /**
         * 获取 trace 补全对象
         *
         * @return CompleteTraceDataBean
         */
        public CompleteTraceDataBean getDataBean() {
            return dataBean;
        }

        /**
         * TraceData
         *
         * @param action   功能 id
         * @param dataBean trace 补全对象
         */
        public TraceData(String action, CompleteTraceDataBean dataBean) {
            this.action = action;
            this.dataBean = dataBean;
        }
    }

    /**
     * Posted only after the resource folder is initialized; JarEventsListener downloads the jars
     * on it.
     */
    public static class JarReady {
        public JarReady() {
        }
    }

    /**
     * RetryTokenFlow
     */
    public static class RetryTokenFlow {
        public RetryTokenFlow() {
        }
    }

    public static class RetryApiFlow {
        public RetryApiFlow() {
        }
    }
}
