/*
 * Runs lists of EnvCheck objects in order, and in the variants with repair it offers the user a
 * repair dialog when a check fails. Each repair variant checks once, asks through doRepair, and
 * only on acceptance runs the same checks again, returning that second result. The Hos-SDK and
 * base-path checks start from NodePathCheck and OhpmPathCheck. The OH-SDK and base checks start
 * from the list built by getBaseEnvList.
 */
package com.huawei.deveco.projectmgmt.ohos.utils;

import com.huawei.deveco.projectmgmt.ohos.environment.EnvCheck;
import com.huawei.deveco.projectmgmt.ohos.environment.HosSdkCheck;
import com.huawei.deveco.projectmgmt.ohos.environment.NodeAndNpmCheck;
import com.huawei.deveco.projectmgmt.ohos.environment.NodePathCheck;
import com.huawei.deveco.projectmgmt.ohos.environment.OhSdkCheck;
import com.huawei.deveco.projectmgmt.ohos.environment.OhpmCheck;
import com.huawei.deveco.projectmgmt.ohos.environment.OhpmPathCheck;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.ui.MessageDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 环境检查工具类
 */
public class EnvCheckUtil {
    /**
     * 使用HosSdk场景，检查环境变量是否配置，如未配置，给出修复方案
     *
     * @return true 找到，false未找到
     */
    public static boolean checkEnvWithHosSdkAndRepair() {
        if (checkEnvWithHosSdk()) {
            return true;
        }
        // Cancelling the dialog returns false without a second check; accepting reruns the same
        // checks after the repair action.
        if (doRepair()) {
            return checkEnvWithHosSdk();
        }
        return false;
    }

    /**
     * 使用HosSdk场景，检查环境变量是否配置
     *
     * @return true 找到，false未找到
     */
    public static boolean checkEnvWithHosSdk() {
        List<EnvCheck> envCheckList = new ArrayList<>();
        envCheckList.add(new NodePathCheck());
        envCheckList.add(new OhpmPathCheck());
        envCheckList.add(new HosSdkCheck());
        return doCheck(envCheckList);
    }

    /**
     * 使用OhSdk场景，检查环境变量是否配置，如未配置，给出修复方案
     *
     * @return true 找到，false未找到
     */
    public static boolean checkEnvWithOhSdkAndRepair() {
        if (checkEnvWithOhSdk()) {
            return true;
        }
        if (doRepair()) {
            return checkEnvWithOhSdk();
        }
        return false;
    }

    /**
     * 普通校验场景（含安装解压缩），如果未校验通过，直接提示修复
     *
     * @return true 找到，false未找到
     */
    public static boolean checkBaseEnvPathAndRepair() {
        if (checkBaseEnvPath()) {
            return true;
        }
        if (doRepair()) {
            return checkBaseEnvPath();
        }
        return false;
    }

    /**
     * 使用OHSdk场景，检查环境变量是否配置
     *
     * @return true 找到，false未找到
     */
    public static boolean checkEnvWithOhSdk() {
        // getBaseEnvList builds a new list on each call, so appending OhSdkCheck here does not
        // change what other callers receive.
        List<EnvCheck> envCheckList = getBaseEnvList();
        envCheckList.add(new OhSdkCheck());
        return doCheck(envCheckList);
    }

    /**
     * 基本环境做校验（确保安装、解压缩场景都能进行下去）
     *
     * @return true 找到，false未找到
     */
    public static boolean checkBaseEnv() {
        return doCheck(getBaseEnvList());
    }

    /**
     * 基本环境做校验（确保安装、解压缩场景都能进行下去）
     *
     * @return true 找到，false未找到
     */
    public static boolean checkBaseEnvPath() {
        List<EnvCheck> envCheckList = new ArrayList<>();
        envCheckList.add(new NodePathCheck());
        envCheckList.add(new OhpmPathCheck());
        return doCheck(envCheckList);
    }

    /**
     * 基本环境校验列表
     *
     * @return envCheckList
     */
    public static List<EnvCheck> getBaseEnvList() {
        List<EnvCheck> envCheckList = new ArrayList<>();
        envCheckList.add(new NodeAndNpmCheck());
        envCheckList.add(new OhpmCheck());
        return envCheckList;
    }

    /**
     * 进行环境校验
     *
     * @param envCheckList 校验列表
     * @return true 通过，false不通过
     */
    public static boolean doCheck(List<EnvCheck> envCheckList) {
        // A null or empty list passes; checks run in list order and stop at the first failure, so
        // later checks are not run.
        if (envCheckList == null) {
            return true;
        }
        for (EnvCheck envCheck : envCheckList) {
            if (!envCheck.check()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 进行环境修复
     *
     * @return true 提示用户修复了并且无异常，false则不修复
     */
    public static boolean doRepair() {
        // OK/Cancel dialog with an empty title, shown over the window the builder guesses.
        boolean isOK = MessageDialogBuilder.okCancel("", ProjectMgmtBundle.message("env.check.warning.content"))
                .guessWindowAndAsk();
        if (isOK) {
            // The "Diagnose.Action" action runs with an empty event if it is registered;
            // acceptance returns true even when the action is not found.
            AnAction action = ActionManager.getInstance().getAction("Diagnose.Action");
            if (action != null) {
                action.actionPerformed(ActionUtil.createEmptyEvent());
            }
            return true;
        }
        return false;
    }
}
