package com.huawei.deveco.panda.watch;

import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;

import java.util.List;

/**
 * get commands generate for ets or js
 */
public interface GetCommondsUtils {
    /**
     * get commands to watch
     *
     * @param watchCommands watchCommands
     * @param module module
     * @return commands to watch
     */
    List<String> getCommands(String watchCommands, OhosModuleModel module);

    /**
     * get watch tsc service commands
     *
     * @param isEts isEts
     * @param watchApiAndPath watchApiAndPath
     * @return watch tsc service commands
     */
    List<String> getTscServiceCommands(boolean isEts, WatchApiAndPath watchApiAndPath);

    /**
     * get watch es2abc transform commands
     *
     * @param watchCommands watchCommands
     * @return watch esToAbc transform commands
     */
    List<String> getEsToAbcCommands(String watchCommands);

    /**
     * get change watch api and path
     *
     * @param path file path
     * @param sdkInfoHandler sdkInfoHandler
     * @return watch api and path
     */
    WatchApiAndPath getChangeWatchApiAndPath(String path, SdkInfoHandler sdkInfoHandler);
}
