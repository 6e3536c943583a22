/*
 * Thin helpers over the shared CommonPara instance: one empties the shared command-output list,
 * runs an hdc command for the current project and returns that same list, one checks device
 * serials against the shared connection map, and one pauses the calling thread.
 */
package com.huawei.deveco.servicescoring.hos.testresult.connect.util;

import com.alibaba.fastjson.JSONArray;
import com.huawei.deveco.servicescoring.hos.testapp.service.ScoreRankingService;
import com.huawei.deveco.servicescoring.hos.testapp.service.ToolTaskManager;
import com.huawei.deveco.servicescoring.hos.testapp.utils.CommonUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.util.List;
import java.util.Locale;

/**
 * 通用方法
 *
 */
public class CommonFunc {
    private static final Logger LOG = Logger.getInstance(ScoreRankingService.class);

    /**
     * 多线程调用命令行
     *
     * @param cmd cmd
     * @return {@link List}<{@link String}>
     */
    public static List<String> runCmdMultiThread(String cmd) {
        // The list is cleared first so it holds only lines added after this point; the caller gets
        // the shared instance, not a copy, so the next call empties what an earlier caller
        // received.
        CommonPara.getInstance().getCmdResult().clear();
        CommonUtil.executeHdcCommand(ToolTaskManager.getInstance(null).getProject(), cmd);
        return CommonPara.getInstance().getCmdResult();
    }

    /**
     * 检查连接状态
     *
     * @param snArray sn array
     * @return boolean
     */
    public static boolean checkConnectStatus(JSONArray snArray) {
        for (Object object : snArray) {
            String sn = object.toString();
            // Only Boolean.TRUE counts as connected: an absent serial or a false value returns
            // false at once, and an empty array returns true.
            if (!Boolean.TRUE.equals(CommonPara.getInstance().getSnConnectMap().get(sn))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 睡眠
     *
     * @param time 时间
     */
    public static void sleep(int time) {
        try {
            // An interrupt ends the pause early; the exception is only logged and the method
            // returns normally.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            LOG.info(String.format(Locale.ROOT, "tool_error_CommonFunc_sleep:%s", e.getMessage()));
        }
    }
}
