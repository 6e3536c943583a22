/*
 * Finds the JavaScript and Java source positions that the debugger should step into when a call
 * crosses from JS into a Java ability, and keeps them as shared mutable sets in the companion
 * object. isFaStepIntoPoint and isCrossProcessInvoke inspect the text from the current position to
 * the end of its line. isCrossProcessInvoke also asks the debug adapter for the target's
 * bundleName and abilityName, finds the matching Java class, and stores the first statement lines
 * of its onStart and onNewIntent methods in stepIntoPoints. PA points are built lazily from the
 * inheritors of the PA_INTERFACES base classes, and resetPaStepIntoPoints forces them to be
 * rebuilt.
 */
package com.huawei.deveco.ace.debug.hos.run.dual

import com.huawei.ace.language.JavaScriptFileType
import com.huawei.dap.debug.DAPXDebugProcess
import com.huawei.dap.debug.stackframe.DAPStackFrame
import com.huawei.deveco.projectmodel.hos.utils.ModuleUtil
import com.intellij.lang.jvm.JvmMethod
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.impl.source.PsiMethodImpl
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.ProjectScope
import com.intellij.psi.search.searches.ClassInheritorsSearch
import com.intellij.util.concurrency.Semaphore
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import com.intellij.xdebugger.frame.XStackFrame

import java.nio.file.Paths
import java.util.function.Consumer

import kotlin.jvm.internal.Ref

import org.apache.commons.lang.ArrayUtils
import org.eclipse.lsp4j.debug.EvaluateArguments
import org.eclipse.lsp4j.debug.EvaluateResponse

/**
 * All behaviour lives in the companion object, so every caller in the process reads and writes the
 * same step-into sets.
 */
class DualAceSettings {

    companion object {
        /**
         * Lazily filled cache of onRemoteRequest implementations, built by initPaStepIntoPoints
         * and emptied by resetPaStepIntoPoints.
         */
        var paStepIntoPoints: Set<StepIntoPoint> = emptySet()
        /**
         * Replaced by isCrossProcessInvoke each time it finds a target class with at least one
         * usable onStart or onNewIntent method.
         */
        var stepIntoPoints: Set<StepIntoPoint> = emptySet()
        private val BASE_INTERFACE = Pair("ohos.rpc.RemoteObject", "onRemoteRequest")
        private val INTERNAL_INTERFACE = Pair("ohos.ace.ability.AceInternalAbility", "onRemoteRequest")
        /**
         * Each pair is a fully qualified base class and the method name whose implementations in
         * its project subclasses become PA step-into points.
         */
        val PA_INTERFACES = arrayOf(BASE_INTERFACE, INTERNAL_INTERFACE)

        private val LOG = Logger.getInstance(DualAceSettings::class.java)
        /**
         * These call prefixes are matched as plain substrings of the source line, not parsed.
         */
        private val CALL_ABILITY = "FeatureAbility.callAbility"
        private val SUBSCRIBE = "FeatureAbility.subscribeAbilityEvent"
        private val UNSUBSCRIBE = "FeatureAbility.unsubscribeAbilityEvent"

        /**
         * Whether it is a Fa crossing step into
         */
        fun isFaStepIntoPoint(position: XSourcePosition): Boolean {
            val file = position.file
            if (file.fileType == JavaScriptFileType.INSTANCE) {
                val canonicalPath = file.canonicalPath!!
                // Only JavaScript files under a src/main/js directory qualify, matched on the
                // canonical path with forward slashes.
                if (canonicalPath.contains("/src/main/js/")) {
                    // A negative offset means the position has no usable character offset, so no
                    // text range can be built.
                    if (position.offset < 0) {
                        return false
                    }
                    val document = FileDocumentManager.getInstance().getDocument(file)
                    if (document != null) {
                        // Only the text from the position's offset to the end of its line is
                        // checked, so a call that starts before the offset is missed. For example,
                        // with the caret at the start of "FeatureAbility.callAbility(req)" the
                        // result is true.
                        val end = document.getLineEndOffset(position.line)
                        val document1 = FileDocumentManager.getInstance().getDocument(file)
                        val content = document1
                            ?.getText(TextRange.create(position.offset, end))
                        if (content != null
                            && (content.contains(CALL_ABILITY)
                                || content.contains(SUBSCRIBE)
                                || content.contains(UNSUBSCRIBE))
                        ) {
                            return true
                        }
                        return false
                    } else {
                        return false
                    }
                }
            }
            return false
        }

        /**
         * Whether it is a cross process call
         */
        fun isCrossProcessInvoke(
            position: XSourcePosition,
            debugProcess: XDebugProcess?,
            currentStackFrame: XStackFrame?,
            project: Project
        ): Boolean {
            val file = position.file
            if (position.offset < 0) {
                return false
            }
            val document = FileDocumentManager.getInstance().getDocument(file)
            if (document != null) {
                // Same end-of-line slice as isFaStepIntoPoint, but this method checks for an
                // ability start call and does not filter by file type or path.
                val end = document.getLineEndOffset(position.line)
                val document1 = FileDocumentManager.getInstance().getDocument(file)
                val content = document1
                    ?.getText(TextRange.create(position.offset, end))
                if (content != null
                    && (content.contains("FeatureAbility.startAbility")
                        || content.contains("FeatureAbility.startAbilityForResult"))
                ) {
                    // Takes the text between the first '(' and the last ')', or to the end of the
                    // slice when no ')' exists. For example,
                    // "FeatureAbility.startAbility(target);" gives "target".
                    val s = content.substring(content.indexOf('(') + 1,
                        content.lastIndexOf(')').let { if (it < 0) content.length else it })
                    val parameterStr = s
                    val parameters = parameterStr.split(",")
                    // Only the text before the first comma is used, as an expression that names
                    // the Want-like argument object.
                    val target = parameters[0]
                    // Both fields are read through the live debug session, so they are null when
                    // the process is not a DAP process or the evaluation fails.
                    val bundleName = evaluate("${target}.bundleName", debugProcess, currentStackFrame)
                    val abilityName = evaluate("${target}.abilityName", debugProcess, currentStackFrame)

                    val modules = ModuleManager.getInstance(project).modules
                    var abilityFilePath = Paths.get("")
                    var abilityPath: String? = ""
                    // Modules named like the project are skipped. The first module containing a
                    // matching source file ends the search.
                    outer@ for (module in modules) {
                        if (module.project.name != module.name) {
                            // First attempt treats abilityName as fully qualified. For example,
                            // "com.example.MainAbility" maps to
                            // src/main/java/com/example/MainAbility.java.
                            abilityFilePath = Paths.get(
                                ModuleUtil.getModulePath(module),
                                *arrayOf("src", "main", "java",
                                    abilityName?.replace('.', '/') + ".java"))
                            var abilityFile = abilityFilePath.toFile()
                            if (abilityFile.exists()) {
                                abilityPath = abilityName
                                break@outer
                            } else {
                                // Second attempt prefixes the bundle. For example, bundleName
                                // "com.example" with abilityName "MainAbility" maps to
                                // com/example/MainAbility.java, giving the class name
                                // "com.example.MainAbility".
                                abilityFilePath =
                                    Paths.get(ModuleUtil.getModulePath(module),
                                        *arrayOf("src", "main", "java", bundleName.orEmpty().replace('.', '/'),
                                            abilityName?.replace('.', '/') + ".java"))
                                abilityFile = abilityFilePath.toFile()
                                if (abilityFile.exists()) {
                                    abilityPath = bundleName + "." + abilityName
                                    break@outer
                                }
                            }
                        }
                    }

                    // abilityFilePath still holds the last path tried, so this check fails when no
                    // module contained the file.
                    if (!abilityFilePath.toFile().exists()) {
                        return false
                    }
                    if (abilityPath != null) {
                        // The class is looked up by its qualified name across all scopes. Its
                        // virtual file anchors the step-into points.
                        JavaPsiFacade.getInstance(project)
                            .findClass(abilityPath, GlobalSearchScope.allScope(project))
                            ?.let {
                                val vFile = it.containingFile.originalFile.virtualFile
                                val methods = ArrayUtils.addAll(
                                    it.findMethodsByName("onStart"),
                                    it.findMethodsByName("onNewIntent")
                                )
                                val points = mutableSetOf<StepIntoPoint>()
                                methods.forEach { method ->
                                    if (method is JvmMethod) {
                                        val lineNum = getLineNum(vFile, method)
                                        if (lineNum != null) {
                                            points.add(StepIntoPoint(vFile, method, lineNum))
                                        }
                                    }
                                }
                                // An empty result keeps the previous stepIntoPoints. The method
                                // still reports a cross-process call once the class is found.
                                if (points.isNotEmpty()) {
                                    stepIntoPoints = points.toSet()
                                }
                                return true
                            }
                    }
                    return false
                } else {
                    return false
                }
            } else {
                return false
            }
        }


        /**
         * Blocks the calling thread until the debug adapter answers. The semaphore is lowered
         * before the request and raised on every completion path, so waitFor returns after exactly
         * one response, error or immediate fallback.
         */
        private fun evaluate(
            expression: String,
            debugProcess: XDebugProcess?,
            currentStackFrame: XStackFrame?
        ): String? {
            val semaphore = Semaphore()
            semaphore.down()
            val result: Ref.ObjectRef<String?> =
                Ref.ObjectRef<String?>()
            val evaluateArgs = EvaluateArguments()
            // The frame id is set only for DAP frames, so the expression is resolved in the
            // selected frame's scope when one is available.
            evaluateArgs.context = "watch"
            evaluateArgs.expression = expression
            if (currentStackFrame is DAPStackFrame) {
                evaluateArgs.frameId = currentStackFrame.id
            }
            if (debugProcess is DAPXDebugProcess) {
                debugProcess.remoteProxy.evaluate(evaluateArgs)
                    .thenAccept(
                        Consumer<EvaluateResponse> { evalResp: EvaluateResponse ->
                            if (evalResp.type != null && evalResp.type == "internal##error") {
                                LOG.warn("internal##error")
                                semaphore.up()
                            } else {
                                result.element = evalResp.result
                                semaphore.up()
                            }
                        }
                    )
                    .exceptionally {
                        LOG.warn(it)
                        semaphore.up()
                        null
                    }
            } else {
                // Non-DAP processes cannot evaluate, so the semaphore is released at once and null
                // is returned.
                semaphore.up()
            }
            semaphore.waitFor()
            return result.element
        }


        fun resetPaStepIntoPoints(project: Project) {
            // Clearing the set makes the next getPaStepIntoPoints call rebuild it from the current
            // project.
            paStepIntoPoints = setOf()
        }

        /**
         * 取paStepIntoPoints
         */
        fun getPaStepIntoPoints(project: Project): Set<StepIntoPoint> {
            // An empty set is also the "not built" marker, so a project with no PA implementations
            // is searched again on every call.
            if (paStepIntoPoints.isEmpty()) {
                paStepIntoPoints = initPaStepIntoPoints(project)
            }
            return paStepIntoPoints
        }

        /**
         * Returns whatever isCrossProcessInvoke stored last, even from an earlier call.
         */
        fun getStepIntoPoints(project: Project): Set<StepIntoPoint> {
            return stepIntoPoints
        }

        private fun initPaStepIntoPoints(project: Project): Set<StepIntoPoint> {
            return mutableSetOf<StepIntoPoint>().apply {
                PA_INTERFACES.forEach {
                    // Throws IllegalArgumentException when a base class from PA_INTERFACES cannot
                    // be resolved in the project.
                    requireNotNull(
                        JavaPsiFacade.getInstance(project)
                            .findClass(it.first, GlobalSearchScope.allScope(project))
                    ).let { baseClass ->
                        val classSet = ClassInheritorsSearch.search(
                            baseClass,
                            ProjectScope.getProjectScope(project), false
                        ).findAll()
                        val methodName = it.second
                        classSet.forEach { pc ->
                            val file = pc.containingFile.virtualFile
                            pc.findMethodsByName(methodName).forEach { method ->
                                val lineNum = getLineNum(file, method)
                                if (lineNum != null) {
                                    add(StepIntoPoint(file, method, lineNum))
                                }
                            }
                        }
                    }
                }
            }.toSet()
        }

        /**
         * Returns the zero-based document line of the method body's first statement. It returns
         * null when the body is missing or empty, or when the file has no document.
         */
        private fun getLineNum(vFile: VirtualFile, method: JvmMethod): Int? {
            val body = (method.sourceElement as PsiMethodImpl).body
            val statements = body?.statements
            val offset = statements?.firstOrNull()?.textOffset
            return FileDocumentManager.getInstance().getDocument(vFile)?.let { document ->
                offset?.let { document.getLineNumber(it) }
            }
        }

        /**
         * 移除StepIntoBreakpoints
         */
        fun removeStepIntoBreakpoints(stepIntoBreakpoints: MutableList<XLineBreakpoint<*>>, project: Project) {
            // Each removal runs in its own write action, because the breakpoint manager changes
            // shared model state. Afterwards the caller's list is cleared so it holds no removed
            // breakpoints.
            stepIntoBreakpoints.forEach { breakpoint ->
                ApplicationManager.getApplication().runWriteAction {
                    XDebuggerManager.getInstance(project).breakpointManager.removeBreakpoint(breakpoint)
                }
            }
            stepIntoBreakpoints.clear()
        }
    }

    /**
     * Data-class equality over file, method and line lets the sets drop duplicate points.
     */
    data class StepIntoPoint(
        val file: VirtualFile,
        val method: JvmMethod,
        val line: Int
    )
}
