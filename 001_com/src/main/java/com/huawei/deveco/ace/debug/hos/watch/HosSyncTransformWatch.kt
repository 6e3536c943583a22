/*
 * Runs after a project sync. When an OhosProjectModel finishes a sync whose request code is one of
 * the listed ones, it schedules watch-expression transform initialization on a pool thread for
 * modules targeting HarmonyOS. Other project models and request codes are ignored. An exception
 * thrown from the scheduling call is logged at info level and not rethrown.
 */
package com.huawei.deveco.ace.debug.hos.watch

import com.huawei.deveco.panda.watch.ExpressionTransform
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel
import com.huawei.deveco.projectmodel.ohos.model.TargetManager
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PostSync
import com.huawei.deveco.sourcemap.util.ProjectUtils
import com.intellij.openapi.diagnostic.Logger

/**
 * 同步转译监听
 */
class HosSyncTransformWatch : PostSync {
    /**
     * The request-code constants must equal the codes carried by SyncRequest; any code not
     * gathered into REQUEST_CODE_SET, such as 12, leaves this listener idle.
     */
    companion object {
        private val LOG = Logger.getInstance(HosSyncTransformWatch::class.java)

        /**
         * 监听REQUEST_CODE
         */
        private const val CREATE_PROJECT = 1
        private const val OPEN_PROJECT = 2
        private const val ADD_MODULE = 3
        private const val ACTIVE_TRIGGERING = 11
        private const val MODIFY_BUILD_PROFILE = 13

        /**
         * 需要监听的SyncRequest REQUEST_CODE集合
         */
        private val REQUEST_CODE_SET = setOf(
            CREATE_PROJECT,
            OPEN_PROJECT,
            ADD_MODULE,
            ACTIVE_TRIGGERING,
            MODIFY_BUILD_PROFILE
        )
    }

    /**
     * 同步状态监听
     */
    override fun checkStatus(projectModel: ProjectModel, request: SyncRequest) {
        if (projectModel !is OhosProjectModel) {
            return
        }
        // For example, a sync with code 2 (OPEN_PROJECT) goes on to schedule work, while code 12
        // returns without doing anything.
        if (request.code in REQUEST_CODE_SET) {
            try {
                ExpressionTransform.executeTransformationOnPoolThread {
                    // distinctBy keeps only the first module for each isEts result, so at most one
                    // ArkTS and one JS module are considered. Modules whose current target is not
                    // HarmonyOS are filtered out before this step. The
                    // cast throws for modules that are not OhosModuleModel.
                    projectModel.moduleModelList
                        .filter { TargetManager.getInstance().getCurrentTarget(it)?.runtimeOS == "HarmonyOS" }
                        .distinctBy { ProjectUtils.isEts(it as OhosModuleModel) }
                        .forEach {
                            // The current target is fetched again for each module and rechecked,
                            // so only a module that still targets HarmonyOS at this point gets
                            // initialized.
                            it.let { module ->
                                TargetManager.getInstance().getCurrentTarget(module)?.let { target ->
                                    if (target.runtimeOS == "HarmonyOS") {
                                        // Every selected module is passed to initWatch with the
                                        // second argument set to true.
                                        ExpressionTransform
                                            .getInstance()
                                            .initWatch(module as OhosModuleModel, true)
                                    }
                                }
                            }
                        }
                }
            } catch (e: Exception) {
                // Only the exception message is logged, without the stack trace, and that message
                // may be null.
                LOG.info(e.message)
            }
        }
    }
}
