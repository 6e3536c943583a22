/*
 * Stand-in for the Java plug-in's "Create inner class" fix of an unresolved class reference: only its type is used
 * here (a provider takes it out where a generated class stands for the reference); the start offers no Java fixes.
 */
package com.intellij.codeInsight.daemon.impl.quickfix;

import com.intellij.codeInsight.intention.IntentionAction;

public abstract class CreateInnerClassFromUsageFix implements IntentionAction {
}
