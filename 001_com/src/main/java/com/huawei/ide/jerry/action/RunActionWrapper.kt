/*
 * Swaps IntelliJ's Run and Debug actions in the RunnerActions group for wrappers that forward to
 * the originals. The wrappers are disabled while the project's launcher status is neither STARTED
 * nor TERMINATED. replaceRunActions must run once to install them, and updateStatus bumps
 * ActivityTracker so the IDE calls update again after a status change.
 */
package com.huawei.ide.jerry.action

import com.huawei.ide.jerry.JerryLauncherManager
import com.huawei.ide.jerry.util.LauncherStatus
import com.intellij.ide.ActivityTracker
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.Project

class RunActionWrapper(text: String, private val referAction: AnAction) : AnAction(
    text, referAction.templatePresentation.description,
    referAction.templatePresentation.icon
) {
  companion object {
    /**
     * 修改IntelliJ默认提供的运行/调试的Action
     */
    @JvmStatic
    fun replaceRunActions() {
      val manager = ActionManager.getInstance()
      // The cast assumes RunnerActions is a DefaultActionGroup, which replaceAction needs.
      val parentAction = manager.getAction("RunnerActions") as DefaultActionGroup
      val actionArray = parentAction.childActionsOrStubs
      for (oldAction in actionArray) {
        val id = manager.getId(oldAction)
        if ("Run" == id || "Debug" == id) {
          // The wrapper reuses the old action's text, and its constructor copies the description
          // and icon, so the button looks unchanged.
          val newAction = RunActionWrapper(oldAction.templatePresentation.text, oldAction)
          parentAction.replaceAction(oldAction, newAction)
        }
      }
    }

    /**
     * 更新按钮禁用状态
     */
    @JvmStatic
    fun updateStatus() {
      // 触发所有action的更新
      ActivityTracker.getInstance().inc()

    }
  }

  override fun actionPerformed(event: AnActionEvent) {
    referAction.actionPerformed(event)
  }

  override fun update(event: AnActionEvent) {
    // The original update runs first so its presentation changes apply, then isEnabled is
    // overridden.
    referAction.update(event)
    val project = event.project
    event.presentation.isEnabled = project != null && isActive(project)
  }

  private fun isActive(project: Project): Boolean {
    // With no stored status, as before any launch, the action stays enabled; INITIALIZING, for
    // example, disables it.
    val currentStatus = JerryLauncherManager.getCurrentStatus(project) ?: return true
    return currentStatus == LauncherStatus.STARTED || currentStatus == LauncherStatus.TERMINATED
  }

}
