/*
 * Keeps the watch services in step with UniOh SDK changes for the whole application, and stops
 * them when the IDE closes. On startup it subscribes to the application message bus for SDK
 * change, install and uninstall events, each of which leads to the three-argument
 * terminateAndRestartService. That method chooses keys from the ShellCommandsUtils start map and
 * then starts or stops each matching service through RunShellUtils. Install events are handled on
 * the publishing thread. Uninstall events run on the cached pool, and the publisher waits for them
 * through dealWithFutureTask.
 */
package com.huawei.deveco.ace.debug.hos.watch

import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhEtsInstallListener
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhEtsUninstallListener
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhJsInstallListener
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhJsUninstallListener
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhSdkChangeListener
import com.huawei.deveco.panda.watch.ExpressionTransform
import com.huawei.deveco.panda.watch.RunShellUtils
import com.huawei.deveco.panda.watch.ShellCommandsUtils
import com.huawei.deveco.sdkmanager.hos.idea.api.IdeaUniOhSdkInfoHandler
import com.intellij.ide.AppLifecycleListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * application startup listening
 */
class WatchApplicationListener : AppLifecycleListener {
    private val LOG = Logger.getInstance(WatchApplicationListener::class.java)
    /**
     * Runs only the uninstall handlers, so that dealWithFutureTask can bound their run time and
     * cancel them.
     */
    private val threadExecutor: ExecutorService = Executors.newCachedThreadPool()
    /**
     * Used both as the cancel threshold in the polling loop and as the timeout of the final get.
     */
    private val TIMEOUT_SECOND: Long = 5

    override fun appStarted() {
        super.appStarted()
        // The connection is never disconnected, so these subscriptions stay active for the whole
        // application lifetime.
        val connection = ApplicationManager.getApplication().messageBus.connect()
        // A generic SDK change carries no api or type, so every service in the start map is
        // stopped and then started again.
        connection.subscribe(
            UniOhSdkChangeListener.TOPIC,
            UniOhSdkChangeListener { terminateAndRestartService() }
        )
        connection.subscribe(
            UniOhEtsInstallListener.TOPIC,
            UniOhEtsInstallListener {
                LOG.info("unioh ets sdk install start")
                // A missing apiVersion gives null, which widens the filter to all services. A
                // value that is not an Int makes the cast throw.
                val api = it.params.getOrDefault("apiVersion",  null)
                terminateAndRestartService(api as Int?, true, true)
                LOG.info("unioh ets sdk install end")
            }
        )
        connection.subscribe(
            UniOhEtsUninstallListener.TOPIC,
            UniOhEtsUninstallListener { context ->
                val submit: Future<*> = threadExecutor.submit {
                    LOG.info("unioh ets sdk uninstall start")
                    val api = context.params.getOrDefault("apiVersion", null)
                    terminateAndRestartService(api as Int?, true, false)
                    LOG.info("unioh ets sdk uninstall end")
                }
                // Blocks the publishing thread until the uninstall task finishes or is cancelled.
                dealWithFutureTask(submit)
            }
        )
        connection.subscribe(
            UniOhJsInstallListener.TOPIC,
            UniOhJsInstallListener {
                LOG.info("unioh js sdk install start")
                val api = it.params.getOrDefault("apiVersion", null)
                terminateAndRestartService(api as Int?, false, true)
                LOG.info("unioh ets sdk install end")
            }
        )
        connection.subscribe(
            UniOhJsUninstallListener.TOPIC,
            UniOhJsUninstallListener { context ->
                val submit: Future<*> = threadExecutor.submit {
                    LOG.info("unioh js sdk uninstall start")
                    val api = context.params.getOrDefault("apiVersion", null)
                    terminateAndRestartService(api as Int?, false, false)
                    LOG.info("unioh js sdk uninstall end")
                }
                dealWithFutureTask(submit)
            }
        )
    }

    override fun appWillBeClosed(isRestart: Boolean) {
        // Every entry is stopped whatever its isStart value is. Keys with no registered path are
        // skipped.
        for ((packageName, isStart) in ShellCommandsUtils.getInstance().getServiceStartMap()) {
            val path = ShellCommandsUtils.getInstance().getServiceMap().get(packageName)
            if (path != null) {
                ExpressionTransform.executeTransformationOnPoolThread {
                    LOG.info("ark watch:stop watch service at " + path.getIndex())
                    RunShellUtils.getInstance().executeShellCommandAsync(
                        false, path, packageName,
                        ShellCommandsUtils.getInstance()
                    )
                }
            }
        }
    }

    /**
     * terminate and restart service
     */
    private fun terminateAndRestartService() {
        // stop all services and restart
        terminateAndRestartService(false)
        // Stops come first so that old services are asked to shut down before new ones are
        // started. Both calls are asynchronous, though, so the order of completion is not
        // guaranteed.
        terminateAndRestartService(true)
    }

    /**
     * stop and restart service
     *
     * @param isInstall whether to start the services or to stop them
     */
    private fun terminateAndRestartService(isInstall: Boolean) {
        // Null api and type select the whole start map.
        terminateAndRestartService(null, null, isInstall)
    }

    /**
     * stop and restart service
     *
     * @param isEts is ets or js services
     */
    private fun terminateAndRestartService(api: Int?, isEts: Boolean?, isInstall: Boolean) {
        // Keys are read as the api number, then "ets" or "js", then "|", then a boolean. For
        // "9ets|false", index is 4 and pos is 1, so the type is "ets" and the api is 9. The flag
        // is false, so the key passes the filter. A key such as "10js|true" has a true flag and is
        // dropped.
        val serviceStartMap = if (api == null || isEts == null) {
            ShellCommandsUtils.getInstance().getServiceStartMap()
        } else {
            // A map whose key contains the api and type that needed to be stopped or installed
            ShellCommandsUtils.getInstance().getServiceStartMap()
                .filter { (packageName, isStart) ->
                    val index = packageName.indexOf("|")
                    // Takes whichever of the two type markers is present, because the missing one
                    // returns -1.
                    val pos = maxOf(packageName.indexOf("ets"), packageName.indexOf("js"))
                    val isStableType = packageName.substring(pos, index) == ("ets")
                    val packageIsStable = isStableType == isEts
                    if (!packageIsStable) {
                        return@filter false
                    }
                    // A prefix that is not numeric makes toInt throw NumberFormatException.
                    val packageApi =
                        packageName.substring(0, pos).toInt()
                    val isValidApi = packageApi == api
                    if (!isValidApi) {
                        return@filter false
                    }
                    // Any suffix other than exactly "true" or "false" makes toBooleanStrict throw.
                    val isAdd = !packageName.substring(index + 1).toBooleanStrict()
                    isAdd
                }
        }
        for ((packageName, isStart) in serviceStartMap) {
            if (isInstall) {
                // The path is looked up on the pool thread. A null path means nothing is started
                // for that key.
                ExpressionTransform.executeTransformationOnPoolThread {
                    val path = ShellCommandsUtils.getInstance()
                        .getChangeWatchApiAndPath(packageName, IdeaUniOhSdkInfoHandler())
                    if (path != null) {
                        LOG.info("ark watch:start watch service at " + path.getIndex())
                        RunShellUtils.getInstance().executeShellCommandAsync(
                            true, path, packageName,
                            ShellCommandsUtils.getInstance()
                        )
                    }
                }
            } else {
                // stop
                val path = ShellCommandsUtils.getInstance().getServiceMap().get(packageName)
                // Only services with a recorded path can be stopped. Others are skipped silently.
                if (path != null) {
                    LOG.info("ark watch:stop watch service at " + path.getIndex())
                    RunShellUtils.getInstance().executeShellCommandAsync(
                        false, path, packageName,
                        ShellCommandsUtils.getInstance()
                    )
                }
            }
        }
    }

    /**
     * stop the service which has already started execution.
     *
     * @param future the future to be canceled
     */
    private fun dealWithFutureTask(future: Future<*>) {
        val startTime = System.currentTimeMillis()
        // Polls every 200 ms. A cancelled future also reports isDone, which ends the loop.
        while (!future.isDone) {
            TimeUnit.MILLISECONDS.sleep(200)
            val elapsedTimeInSec = System.currentTimeMillis() - startTime
            LOG.info("Task execution takes " + elapsedTimeInSec + " milliseconds.")
            // Integer division means cancellation happens only after a full 6 seconds. At 5800 ms,
            // 5800/1000 gives 5, which is not above 5. At 6000 ms, it gives 6, which triggers
            // cancel(true) and interrupts the task.
            if (elapsedTimeInSec / 1000 > TIMEOUT_SECOND) {
                // Cancel the future task
                future.cancel(true)
            }
        }
        // The task is already done here, so get returns at once. Its only effect is to rethrow any
        // exception from the task as an ExecutionException.
        if (!future.isCancelled) {
            future.get(TIMEOUT_SECOND, TimeUnit.SECONDS)
        } else {
            LOG.warn("The service stopped by watch is canceled.")
        }
    }
}
