/*
 * Works out where a paused JavaScript debuggee was one step before its current stop, and returns
 * that source position paired with a condition expression such as "i == 3", or an empty string
 * when none applies. getPreLinePosition drives the search: it tries the for-loop cases, then while
 * loops that walk ".next" chains, and finally falls back to the preceding statement in the PSI
 * tree. Loop values come from the paused program through DAP evaluate requests in the current
 * stack frame, so every case depends on a live DAP session. conditionMap is shared state: the
 * for-head case writes the loop variable's value and the for-body case reads it on a later call.
 */
package com.huawei.deveco.ace.debug.psi

import com.huawei.ace.language.psi.JavaScriptAssignExpression
import com.huawei.ace.language.psi.JavaScriptForStatement
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration
import com.huawei.ace.language.psi.JavaScriptIfPart
import com.huawei.ace.language.psi.JavaScriptMethodDefinition
import com.huawei.ace.language.psi.JavaScriptNamedElement
import com.huawei.ace.language.psi.JavaScriptWhileStatement
import com.huawei.dap.debug.DAPXDebugProcess
import com.huawei.dap.debug.stackframe.DAPStackFrame
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.impl.source.tree.LeafPsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.XDebuggerUtil
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.impl.XSourcePositionImpl

import java.util.Optional
import java.util.concurrent.ConcurrentHashMap

import kotlin.Pair

import org.eclipse.lsp4j.debug.EvaluateArguments
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer
import org.wso2.lsp4intellij.contributors.navigation.GotoDeclaration

object TimeDebugPsiHelper {
    /**
     * Keyed by the loop variable's name text. dealForStatementHead writes the evaluated value, and
     * dealForStatementBody reads it. The body case removes the entry whenever it reaches its end
     * without returning a position. Values persist across calls because the map lives in the
     * object.
     */
    private var conditionMap: ConcurrentHashMap<String, String?> = ConcurrentHashMap()
    /**
     * Result text that dealForStatementBody treats like a failed evaluation, meaning the variable
     * has no usable value.
     */
    private val UNDEFINED = "undefined"

    /**
     * Returns the position of the enclosing parent when the element at the offset is followed by a
     * leaf token other than "."; otherwise it returns the given position unchanged. It returns
     * null when the file has no PSI or no element sits at the offset. getPreLinePosition uses it
     * to refine its fallback position.
     */
    fun getPreviousPosition(sourcePosition: XSourcePosition, project: Project): XSourcePosition? {
        var preSourcePosition: XSourcePosition? = sourcePosition
        val psiManager = PsiManager.getInstance(project)
        val psiFile = psiManager.findFile(sourcePosition.file)
        psiFile?.findElementAt(sourcePosition.offset)?.let {
            if (it.nextSibling is LeafPsiElement && it.nextSibling.text != ".") {
                val parent = it.parent
                if (parent != null) {
                    preSourcePosition = XDebuggerUtil.getInstance().createPositionByElement(parent)
                }
            }
            return preSourcePosition
        }
        return null
    }

    /**
     * Resolves the statement on the line above to its declaration and climbs to the enclosing
     * method or function declaration. From the named element owning its body, it takes the last
     * child of the last child node and returns the line just above that token. Every step that
     * finds no child, declaration or line yields null.
     */
    fun getPreFunctionPosition(sourcePosition: XSourcePosition, project: Project): XSourcePosition? {
        val virtualFile = sourcePosition.file
        // A position built from a line number carries the line's start offset. The code therefore
        // reads the statement as the next sibling of the element found there.
        val xSourcePosition = XSourcePositionImpl.create(virtualFile, sourcePosition.line - 1)
        val psiManager = PsiManager.getInstance(project)
        val psiFile = psiManager.findFile(xSourcePosition.file)
        psiFile?.findElementAt(xSourcePosition.offset)?.let {
            // ifEmpty with return is a non-local return, so an empty child list ends the whole
            // method with null, not just the lambda.
            it.nextSibling.children.ifEmpty { return null }
            val declarationElement = it.nextSibling.children[0].children.ifEmpty { return null }[0]
            // When the first grandchild has several children, its second child is resolved;
            // otherwise the grandchild itself is.
            val childrenPsiElement =
                if (declarationElement.children.size > 1) declarationElement.children[1] else declarationElement
            //walk up the elements until the method or function declaration element
            var elementDeclaration = GotoDeclaration().getDeclarationTarget(childrenPsiElement)
            // Stops at the first method or function declaration above the resolved target. If none
            // exists the value becomes null and the method returns null.
            while (elementDeclaration != null && !(elementDeclaration is JavaScriptMethodDefinition || elementDeclaration is JavaScriptFunctionDeclaration)) {
                elementDeclaration = elementDeclaration.parent
            }
            elementDeclaration?.children?.let { nameAndBody ->
                if (nameAndBody.size > 1) {
                    // getParentOfType searches strictly above the body child, so this finds the
                    // named element that owns the body rather than the child itself.
                    val methodDefinition = PsiTreeUtil.getParentOfType(nameAndBody[1], JavaScriptNamedElement::class.java)
                    val target = methodDefinition?.node?.lastChildNode?.lastChildNode?.psi
                    val lineNumber = target?.let { element ->
                        val document = FileDocumentManager.getInstance()
                            .getDocument(virtualFile)
                        document!!.getLineNumber(element.textOffset)
                    }
                    if (lineNumber != null) {
                        return XSourcePositionImpl.create(virtualFile, lineNumber - 1)
                    }
                }

            }
            return null
        }
        return null
    }

    /**
     * Returns the first non-null result from the for handler, then the while handler; each returns
     * null when its case does not apply. Otherwise it returns the nearest preceding statement,
     * refined by getPreviousPosition, with an empty condition.
     */
    fun getPreLinePosition(
        remoteProxy: IDebugProtocolServer,
        debuggerSession: XDebugSession,
        project: Project
    ): Pair<XSourcePosition?, String> {
        var finalPosition: XSourcePosition?
        val sourcePosition = debuggerSession.currentPosition
        val psiManager = PsiManager.getInstance(project)
        val psiFile = sourcePosition?.let { psiManager.findFile(it.file) }
        var elementAt = sourcePosition?.let { psiFile?.findElementAt(it.offset) }
        // A for-loop result takes precedence, so the while handler runs only when the for handler
        // returns null.
        var whileConditon: Pair<XSourcePosition?, String>?
        whileConditon = elementAt?.let { dealForStatement(it, remoteProxy, debuggerSession, project) }
        if (whileConditon != null) {
            return whileConditon
        }
        whileConditon = elementAt?.let { dealWhileStatement(it, remoteProxy, debuggerSession, project) }
        if (whileConditon != null) {
            return whileConditon
        }

        // Walks backwards over whitespace and comments. It stops at the first other sibling, or at
        // null when no sibling is left.
        while (elementAt?.let { it is PsiWhiteSpace || it is PsiComment } == true) {
            elementAt = elementAt.prevSibling
        }

        // A closing brace ends a block. The statement before that block, the previous sibling of
        // the brace's parent, is used instead.
        if (elementAt != null && elementAt.text == "}") {
            elementAt = elementAt.parent.prevSibling
        }
        finalPosition = XDebuggerUtil.getInstance().createPositionByElement(elementAt)
        // getPreviousPosition can widen the position to the element's parent. It keeps it
        // unchanged when no qualifying leaf follows.
        finalPosition = finalPosition?.let { getPreviousPosition(it, project) }
        return Pair(finalPosition, "")
    }

    /**
     * Tries three for-loop cases in order. First, the statement on the current line is itself a
     * for statement (body case). Second, the current element lies inside a for statement (head
     * case). Third, the line above closes a for body (tail case). It returns null when the
     * statement after the current element has no children.
     */
    private fun dealForStatement(
        elementAt: PsiElement,
        remoteProxy: IDebugProtocolServer,
        debuggerSession: XDebugSession,
        project: Project
    ): Pair<XSourcePosition?, String>? {
        val sourcePosition = debuggerSession.currentPosition
        val psiManager = PsiManager.getInstance(project)
        val virtualFile = sourcePosition?.file
        val psiFile = sourcePosition?.let { psiManager.findFile(it.file) }
        val forStatement = PsiTreeUtil.getParentOfType(elementAt, JavaScriptForStatement::class.java)
        // Non-local return: an empty child list ends the method with null.
        elementAt.nextSibling.children.ifEmpty { return null }
        val nextSibling = elementAt.nextSibling.children.ifEmpty { return null }[0]
        val forNextSibling = nextSibling.children
        var condition: Pair<XSourcePosition?, String>?
        if (forNextSibling.isNotEmpty()) {
            val currentElement = nextSibling.children[0]
            if (currentElement is JavaScriptForStatement) {
                // The body case applies only when the current line's statement is itself a for
                // statement, i.e. the stop is on a loop head.
                condition = dealForStatementBody(currentElement, remoteProxy, debuggerSession, virtualFile)
                if (condition != null) {
                    return condition
                }
            }
            // dealForStatementHead always returns a pair, so once an enclosing for statement is
            // found the tail case below is never tried.
            if (forStatement != null) {
                condition =
                    dealForStatementHead(forStatement, remoteProxy, debuggerSession, virtualFile, sourcePosition, psiFile)
                if (condition != null) {
                    return condition
                }
            }
            condition =
                dealForstatementTail(remoteProxy, debuggerSession, virtualFile, sourcePosition, psiFile) ?: return null
            return condition
        }
        return null
    }

    /**
     * Called when stopped on a for head. It decides whether the previous step was the last body
     * line of the prior iteration. It evaluates the loop variable, the starting value and the
     * bound in the current frame. On success it returns the line above the loop's last token with
     * a condition pinning the variable's current value.
     */
    private fun dealForStatementBody(
        currentElement: PsiElement,
        remoteProxy: IDebugProtocolServer,
        debuggerSession: XDebugSession,
        virtualFile: VirtualFile?
    ): Pair<XSourcePosition?, String>? {
        // Text at the end of the first-child chain of the loop's first part, used as the loop
        // variable's name.
        val variableName = currentElement.children[0].children[0].children[0].children[0].text
        val condition = evaluate(
            remoteProxy,
            variableName,
            debuggerSession.debugProcess,
            debuggerSession.currentStackFrame
        )

        // The child just before the last child of the first part is evaluated as the starting
        // value.
        val initialConditons = evaluate(
            remoteProxy,
            currentElement.children[0].lastChild.prevSibling.text,
            debuggerSession.debugProcess,
            debuggerSession.currentStackFrame
        )

        // The second child of the loop's second part is evaluated as the bound.
        val finalConditons = evaluate(
            remoteProxy,
            currentElement.children[1].children[1].text,
            debuggerSession.debugProcess,
            debuggerSession.currentStackFrame
        )
        val preConditon = conditionMap[variableName]
        // This early exit leaves any stored value in conditionMap untouched, unlike the
        // fall-through path below.
        if (condition == null || condition == UNDEFINED) {
            return null
        }
        // Both tests compare integers. With i = 3,
        // initializer 0 and bound 10, 3 > 0 and 3 < 10, so the position is inside the body.
        // toInt and parseInt throw if the values are not integers.
        if (initialConditons != null && finalConditons != null && finalConditons != UNDEFINED && condition.toInt() > initialConditons.toInt() && condition.toInt() < Integer.parseInt(finalConditons)) {
            //debug for body
            if (preConditon.toString().compareTo(condition) >= 0) {
                // Reached when the stored value, compared as strings, is not below the current
                // one. Stored "3" against current "3" gives 0 and passes. With nothing stored,
                // toString yields "null", which sorts after digit strings and also passes.
                val lastElement = currentElement.lastChild.lastChild
                val lineNumber = lastElement?.let { element ->
                    val document = FileDocumentManager.getInstance().getDocument(virtualFile!!)
                    document!!.getLineNumber(element.textOffset)
                }
                if (lineNumber != null) {
                    val finalPosition = XSourcePositionImpl.create(virtualFile, lineNumber - 1)
                    return Pair(finalPosition, "$variableName == $condition")
                }
            }
        }
        // Reached when the range or string checks fail or no line is found; the stored value is
        // cleared so a later call starts without it.
        conditionMap.remove(variableName)
        return null
    }

    /**
     * Handles a stop inside a for statement. It records the loop variable's value in conditionMap
     * and checks whether the line above is the for head. If so, the previous step was either the
     * prior iteration's last body line or, on the first iteration, the head itself. Otherwise the
     * target is the line above. It always returns a pair.
     */
    private fun dealForStatementHead(
        forStatement: PsiElement,
        remoteProxy: IDebugProtocolServer,
        debuggerSession: XDebugSession,
        virtualFile: VirtualFile?,
        sourcePosition: XSourcePosition?,
        psiFile: PsiFile?
    ): Pair<XSourcePosition?, String>? {

        var finalPosition: XSourcePosition?
        var initialConditons: String?
        var newConditon: String?
        //debug for head
        val variableName = forStatement.children[0].children[0].children[0].children[0].text
        val condition = evaluate(
            remoteProxy,
            variableName,
            debuggerSession.debugProcess,
            debuggerSession.currentStackFrame
        )

        // Column 0 of the line above the current stop, which is also the fallback target.
        finalPosition = sourcePosition?.let {
            XDebuggerUtil.getInstance().createPosition(
                it.file,
                it.line - 1,
                0
            )
        }
        // Consumed by dealForStatementBody on a later call. A failed evaluation removes the entry
        // instead of storing null.
        if (condition != null) conditionMap[variableName] = condition else conditionMap.remove(variableName)
        val lastElement = forStatement.lastChild.lastChild
        // Only this position's 0-based line is used, appended to the fallback condition at the
        // end.
        val lastLine = XDebuggerUtil.getInstance().createPositionByElement(lastElement)
        finalPosition?.let { position ->
            val element =
                psiFile?.findElementAt(position.offset)?.nextSibling?.children?.firstOrNull()?.children?.firstOrNull()
            // The first grandchild of the statement after the line-start element is the statement
            // on the line above. A for statement there means the line above is the loop head.
            if (element is JavaScriptForStatement) {
                val lastElement = forStatement.lastChild.lastChild
                val lineNumber = lastElement?.let { element ->
                    val document = FileDocumentManager.getInstance().getDocument(virtualFile!!)
                    document!!.getLineNumber(element.textOffset)
                }

                if (lineNumber != null) {
                    finalPosition =
                        XSourcePositionImpl.create(virtualFile, lineNumber - 1)
                    // The prior iteration's value, e.g. i = 4 evaluates "i-1" to "3".
                    val executeCondition =
                        evaluate(
                            remoteProxy,
                            "$variableName-1",
                            debuggerSession.debugProcess,
                            debuggerSession.currentStackFrame
                        )
                    initialConditons = evaluate(
                        remoteProxy,
                        forStatement.children[0].lastChild.prevSibling.text,
                        debuggerSession.debugProcess,
                        debuggerSession.currentStackFrame
                    )

                    var nextPsiElement = finalPosition?.let { position ->
                        psiFile?.findElementAt(position.offset)?.nextSibling
                    }
                    // Climbs one line at a time past lines whose statement is only a closing
                    // brace. The target lands on the last line with other code before the loop's
                    // end.
                    while (nextPsiElement?.text == "}") {
                        val line = finalPosition!!.line
                        finalPosition = XSourcePositionImpl.create(virtualFile, line - 1)
                        nextPsiElement = finalPosition?.let { position ->
                            psiFile?.findElementAt(position.offset)?.nextSibling
                        }
                    }
                    if (executeCondition != null) {
                        // Compared as strings. "3" against initializer "0" is positive, so the
                        // prior iteration's last body line is returned with "i == 3". "-1" against
                        // "0" is negative, since "-" sorts before "0", so this is the first
                        // iteration.
                        if (executeCondition.compareTo(initialConditons.toString()) >= 0) {
                            return Pair(finalPosition, "$variableName == $executeCondition")
                        }
                        // position is the line above the current stop, i.e. the loop head,
                        // returned without a condition.
                        return Pair(position, "")
                    }
                }
            }
        }
        newConditon = "$variableName == $condition && ${lastLine?.line}"
        return Pair(finalPosition, newConditon)
    }

    /**
     * Handles a stop just after a for loop, where the line above must start with a closing brace
     * whose grandparent is a for statement. It climbs through consecutive closing braces of for
     * statements or if parts. The first line whose statement is not a brace is returned, pinned to
     * the bound minus one.
     */
    private fun dealForstatementTail(
        remoteProxy: IDebugProtocolServer,
        debuggerSession: XDebugSession,
        virtualFile: VirtualFile?,
        sourcePosition: XSourcePosition?,
        psiFile: PsiFile?
    ): Pair<XSourcePosition?, String>? {
        var finalPosition: XSourcePosition?
        var newConditon: String?
        //debug for tail
        val prePosition = sourcePosition?.let {
            XDebuggerUtil.getInstance().createPosition(
                it.file,
                it.line - 1,
                0
            )
        }
        var preElement = prePosition?.let { position ->
            psiFile?.findElementAt(position.offset)
        }
        preElement?.let { currentElement ->
            val parentElement = currentElement.nextSibling?.parent?.parent
            // && binds tighter than ||. The method returns null when there is no next sibling,
            // when it is not "}", or when neither the element nor the brace's grandparent is a for
            // statement.
            if (currentElement.nextSibling == null || currentElement.nextSibling.text != "}" || currentElement !is JavaScriptForStatement && parentElement !is JavaScriptForStatement) {
                return null
            }
            val variableName = parentElement!!.children[0].children[0].children[0].children[0].text
            // The text of the bound, reused below as the loop variable's final value plus one.
            val variableCondition = parentElement.children[1].children[1].text
            // Each pass requires a closing brace owned by a for statement or an if part; anything
            // else ends with null. The loop also ends, returning null, once preElement has no next
            // sibling.
            while (preElement!!.nextSibling != null) {
                if (preElement?.nextSibling?.text != "}") {
                    return null
                }
                val parentElement = preElement!!.nextSibling.parent.parent
                if (parentElement !is JavaScriptForStatement && parentElement !is JavaScriptIfPart) {
                    return null
                }
                val document = virtualFile?.let { FileDocumentManager.getInstance().getDocument(it) }
                // Looks up the element at the start of the line holding preElement's first
                // character. When that element begins on an earlier line, the search moves upward.
                val line = document!!.getLineNumber(preElement!!.textOffset)
                preElement = XSourcePositionImpl.create(virtualFile, line)?.let { position ->
                    psiFile?.findElementAt(position.offset)
                }
                if (preElement == null || preElement!!.nextSibling.text != "}") {
                    finalPosition = virtualFile?.let { XSourcePositionImpl.create(it, line) }
                    // A bound of "10" sends "10 - 1" and yields "i == 9". If the evaluation fails,
                    // the right side reads "null".
                    newConditon =
                        "${variableName} == ${
                            evaluate(
                                remoteProxy,
                                "$variableCondition - 1",
                                debuggerSession.debugProcess,
                                debuggerSession.currentStackFrame
                            )
                        }"

                    return Pair(finalPosition, newConditon)
                }
            }
        }
        return null
    }

    /**
     * Tries the body case only when the current element lies inside a while statement, then the
     * tail case. The tail search runs and may send evaluate requests even without an enclosing
     * while statement. Its result is then dropped and null returned.
     */
    private fun dealWhileStatement(
        elementAt: PsiElement,
        remoteProxy: IDebugProtocolServer,
        debuggerSession: XDebugSession,
        project: Project
    ): Pair<XSourcePosition?, String>? {
        var whileConditon: Pair<XSourcePosition?, String>?
        val psiManager = PsiManager.getInstance(project)
        val sourcePosition = debuggerSession.currentPosition
        val virtualFile = sourcePosition?.file
        val psiFile = sourcePosition?.let { psiManager.findFile(it.file) }
        val whileStatement = PsiTreeUtil.getParentOfType(elementAt, JavaScriptWhileStatement::class.java)
        if(whileStatement != null) {
            whileConditon = whileStatement?.let {
                dealWhileBodyStatement(
                    elementAt,
                    it,
                    remoteProxy,
                    debuggerSession,
                    virtualFile,
                    sourcePosition,
                    psiFile,
                    project
                )
            }
            if (whileConditon != null) {
                return whileConditon
            }
        }

        // Reached when there is no enclosing while statement or the body case gave null.
        whileConditon = dealWhileTailStatement(sourcePosition, psiFile, remoteProxy, debuggerSession, virtualFile, project)
        return if(whileStatement != null) {
            whileConditon
        } else {
            null
        }

    }

    /**
     * Handles while loops whose body advances the variable through ".next". It finds the
     * expression the variable started from and counts how many ".next" steps the current value
     * lies from it. It does so by evaluating ever longer comparisons in the debuggee, then lets
     * reachWhileHead pick the target from the line above.
     */
    private fun dealWhileBodyStatement(
        elementAt: PsiElement,
        whileStatement: PsiElement,
        remoteProxy: IDebugProtocolServer,
        debuggerSession: XDebugSession,
        virtualFile: VirtualFile?,
        sourcePosition: XSourcePosition?,
        psiFile: PsiFile?,
        project: Project
    ): Pair<XSourcePosition?, String>? {

        //debug for while body
        whileStatement.children.ifEmpty { return null }
        // The first child is treated as the loop variable and the second as the loop body.
        val loopVariable: PsiElement = whileStatement.children[0]
        val loopBody: PsiElement = whileStatement.children[1]
        // goToAssignExpression reads the current session's position itself; sourcePosition only
        // gates the call.
        val assignExpression =
            if (sourcePosition != null) {
                goToAssignExpression(loopVariable, project)
            } else {
                null
            }

        // The start expression is the right side of the latest ".head" assignment above the
        // current line. Failing that, it is the text under the declaration's second child.
        val previousPosition = if (assignExpression != null) {
            goToAssignExpression(loopVariable, project)?.children?.get(1)?.text
        } else {
            GotoDeclaration().getDeclarationTarget(loopVariable)?.children?.get(1)?.children?.get(0)?.text
        }
        if (previousPosition == null) {
            return null
        }

        // Only bodies whose text contains "<variable>.next" are handled; any other body gives
        // null.
        if (loopBody.text.contains(loopVariable.text + ".next")) {
            var newCondition = loopVariable.text + " == " + previousPosition
            //append ".next" until the comparison holds or can no longer be evaluated
            while (true) {
                // With start list.head this evaluates "node == list.head", then "node ==
                // list.head.next", and so on. It ends only on "true" or on a failed evaluation,
                // keeping the last expression tried.
                val cycleCondition =
                    evaluate(
                        remoteProxy,
                        newCondition,
                        debuggerSession.debugProcess,
                        debuggerSession.currentStackFrame
                    )
                if (cycleCondition == null || cycleCondition == "true") {
                    break
                }
                newCondition += ".next"
            }
            // Column 0 of the line above the stop. A missing current position ends the method with
            // null.
            val finalPosition = sourcePosition?.let { position ->
                XDebuggerUtil.getInstance().createPosition(
                    position.file,
                    position.line - 1, 0
                )
            } ?: return null
            return reachWhileHead(
                elementAt,
                remoteProxy,
                debuggerSession,
                psiFile,
                finalPosition,
                loopVariable,
                whileStatement,
                virtualFile,
                previousPosition,
                newCondition
            )
        }
        return null
    }

    /**
     * If the line above is the while head and the variable still equals its start value, this is
     * the first iteration, so the target is the head with no condition. Otherwise the target is a
     * line near the end of the loop body, pinned to the current chain, or to the chain one
     * step before it when that line advances the variable.
     */
    private fun reachWhileHead(
        elementAt: PsiElement,
        remoteProxy: IDebugProtocolServer,
        debuggerSession: XDebugSession,
        psiFile: PsiFile?,
        position: XSourcePosition,
        loopVariable: PsiElement,
        whileStatement: PsiElement,
        virtualFile: VirtualFile?,
        condition: String,
        newCondition: String
    ): Pair<XSourcePosition?, String>? {
        var currentCondition = newCondition
        val element =
            psiFile?.findElementAt(position.offset)?.nextSibling?.children?.firstOrNull()?.children?.firstOrNull()
        // The line above is the while head when its statement is a while statement.
        if (element is JavaScriptWhileStatement) {
            val executeCondition = loopVariable.text + " == " + condition
            val cycleCondition = evaluate(
                remoteProxy,
                executeCondition,
                debuggerSession.debugProcess,
                debuggerSession.currentStackFrame
            )
            if (cycleCondition != null && cycleCondition == "true") {
                return Pair(position, "")
            }

            // The loop's last token must be a closing brace with nothing after it; otherwise the
            // method returns null.
            val lastPsiElement = whileStatement.lastChild.lastChild
            val lineNumber = lastPsiElement?.let { element ->
                val document = FileDocumentManager.getInstance().getDocument(virtualFile!!)
                document!!.getLineNumber(element.textOffset)
            }

            if (lastPsiElement != null && lineNumber != null && lastPsiElement.text == "}" && lastPsiElement.nextSibling == null) {
                val finalPosition = XSourcePositionImpl.create(virtualFile, lineNumber - 1)
                psiFile!!.findElementAt(finalPosition.offset)
                if (psiFile.findElementAt(finalPosition.offset)?.nextSibling!!.text == "}") {
                    val finalPosition =
                        XSourcePositionImpl.create(virtualFile, lineNumber - 2)
                    val lastIndex = currentCondition.lastIndexOf(".next")
                    return Pair(finalPosition, currentCondition)
                }
                // Otherwise the last body line is the target. A line that advances the variable
                // runs one ".next" step before the current value, so its last ".next" is dropped.
                val lastIndex = currentCondition.lastIndexOf(".next")
                if (lastIndex > 0 && psiFile.findElementAt(finalPosition.offset)?.nextSibling?.text?.contains(loopVariable.text + ".next") == true) {
                    return Pair(finalPosition, currentCondition.substring(0, lastIndex))
                }
                return Pair(finalPosition, currentCondition)
            }
            return null
        }
        val preElement = psiFile?.findElementAt(position.offset)
        // Reached when the line above is not the while head. Trimming applies only when that line
        // advances the loop variable.
        preElement?.let { currentElement ->
            if (currentElement.nextSibling.text.contains(loopVariable.text + ".next")) {
                val executeCondition = loopVariable.text + " == " + condition
                val cycleCondition = evaluate(
                    remoteProxy,
                    executeCondition,
                    debuggerSession.debugProcess,
                    debuggerSession.currentStackFrame
                )
                // Example chain "node == list.head.next.next". If the current line also advances
                // and the variable is not at its start, ".next" is appended then dropped, leaving
                // the chain as is. Otherwise it becomes "node == list.head.next".
                if (elementAt.nextSibling.text.contains(loopVariable.text + ".next") && cycleCondition != "true") {
                    currentCondition += ".next"
                }
                val lastIndex = currentCondition.lastIndexOf(".next")
                // lastIndexOf gives -1 when the chain has no ".next"; the chain is then returned
                // unchanged below.
                if (lastIndex > 0) {
                    return Pair(position, currentCondition.subSequence(0, lastIndex).toString())
                }
            }
        }
        return Pair(position, currentCondition)
    }

    /**
     * Handles a stop just after a while loop, where the line above must start with "}". It climbs
     * past consecutive brace-only lines to the first line with other code, whose grandparent must
     * be a while statement or if part. It then searches the ".next" chain as the body case does
     * and returns that line with the chain one step shorter.
     */
    private fun dealWhileTailStatement(sourcePosition: XSourcePosition?, psiFile: PsiFile?, remoteProxy: IDebugProtocolServer, debuggerSession: XDebugSession, virtualFile: VirtualFile?, project: Project): Pair<XSourcePosition?, String>? {
        var preWhilePosition = sourcePosition?.let {
            XDebuggerUtil.getInstance().createPosition(
                it.file,
                it.line - 1,
                0
            )
        }
        var preWhileElement =
            preWhilePosition?.let { position ->
                psiFile?.findElementAt(position.offset)
            }
        if (preWhileElement != null && preWhileElement.nextSibling.text == "}") {
            // Each pass moves one line up; the loop stops when no element is found.
            while (preWhileElement != null && preWhileElement.nextSibling.text == "}") {
                if (preWhilePosition == null) {
                    return null
                }
                preWhilePosition = XSourcePositionImpl.create(virtualFile, preWhilePosition.line - 1)
                preWhileElement = preWhilePosition?.let { psiFile?.findElementAt(it.offset) }
            }
            // && binds tighter than ||, so null is returned unless the grandparent is a while
            // statement or an if part.
            if (preWhileElement == null || preWhileElement!!.parent.parent !is JavaScriptWhileStatement && preWhileElement!!.parent.parent !is JavaScriptIfPart) {
                return null
            }
            preWhileElement!!.parent.parent.children.ifEmpty { return null }
            // The first child of that grandparent is used as the loop variable, for an if part as
            // well.
            val loopVariable: PsiElement = preWhileElement!!.parent.parent.children[0]
            val condition = if (goToAssignExpression(loopVariable, project) != null) {
                goToAssignExpression(loopVariable, project)?.children?.get(1)?.text
            } else {
                GotoDeclaration().getDeclarationTarget(loopVariable)?.children?.get(1)?.children?.get(0)?.text
            }
            var newCondition = loopVariable.text + " == " + condition
            // If "node == list.head.next" is true, the result is "node == list.head" at
            // preWhilePosition. If "node == list.head" is true at once, there is no ".next" to
            // drop, so the loop breaks and null is returned.
            while (true) {
                val cycleCondition =
                    evaluate(remoteProxy, newCondition, debuggerSession.debugProcess, debuggerSession.currentStackFrame)
                if (cycleCondition == null || cycleCondition == "true") {
                    val lastIndex = newCondition.lastIndexOf(".next")
                    if (lastIndex > 0) {
                        return Pair(preWhilePosition, newCondition.subSequence(0, lastIndex).toString())
                    }
                    break
                }
                newCondition += ".next"
            }
        }
        return null
    }

    /**
     * Uses the project's current debug session, not one passed in. Within the nearest named
     * element enclosing the current position, it finds the latest assignment above the current
     * line whose left side text equals the loop variable and whose right side contains ".head". It
     * returns null when there is no session, position, PSI element or match.
     */
    private fun goToAssignExpression(loopVariable: PsiElement, project: Project): PsiElement? {
        var assignElement: Optional<JavaScriptAssignExpression>
        val debugSession = XDebuggerManager.getInstance(project).currentSession ?: return null
        debugSession.currentPosition ?: return null
        val line = debugSession.currentPosition!!.line
        val file = debugSession.currentPosition!!.file
        val psiManager = PsiManager.getInstance(project)
        val psiFile = psiManager.findFile(file)
        psiFile?.findElementAt(debugSession.currentPosition!!.offset)?.let {
            val methodDefinition = PsiTreeUtil.getParentOfType(it, JavaScriptNamedElement::class.java)
            val assignmentExpression =
                PsiTreeUtil.findChildrenOfType(methodDefinition, JavaScriptAssignExpression::class.java)
            assignElement = assignmentExpression.stream().filter { expression ->
                val psiPosition = XDebuggerUtil.getInstance().createPositionByElement(expression)
                // The strict comparison excludes assignments starting on the current line itself.
                return@filter psiPosition != null && expression.children[0].text == loopVariable.text && expression.children[1].text.contains(
                    ".head"
                ) && psiPosition.line < line
            }.max { o1, o2 ->
                val o1Position = XDebuggerUtil.getInstance().createPositionByElement(o1)
                val o2Position = XDebuggerUtil.getInstance().createPositionByElement(o2)
                if (o1Position != null && o2Position != null) {
                    o1Position.line - o2Position.line
                } else {
                    -1
                }

            }
            if (assignElement.isPresent) {
                return assignElement.get()
            }
            return null
        }
        return null
    }

    /**
     * Sends a DAP evaluate request in "watch" context. The frame id is set only for a
     * DAPStackFrame. get() blocks the calling thread until the response arrives. Returns the
     * result text, such as "true", "3" or "undefined". Returns null for a non-DAP process or an
     * "internal##error" response type; the ".next" searches stop on that null.
     */
    private fun evaluate(
        remoteProxy: IDebugProtocolServer,
        expression: String,
        debugProcess: XDebugProcess,
        currentStackFrame: XStackFrame?
    ): String? {
        val evaluateArgs = EvaluateArguments()
        evaluateArgs.context = "watch"
        evaluateArgs.expression = expression
        if (currentStackFrame is DAPStackFrame) {
            evaluateArgs.frameId = currentStackFrame.id
        }
        if (debugProcess is DAPXDebugProcess) {
            // Waiting on the future means any request failure surfaces here as an exception from
            // get().
            val evalResp = remoteProxy.evaluate(evaluateArgs).get()
            if (evalResp.type != null && evalResp.type == "internal##error") {
                return null
            }
            return evalResp.result
        }
        return null
    }
}
