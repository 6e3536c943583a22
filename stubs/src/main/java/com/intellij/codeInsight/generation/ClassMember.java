/*
 * Stand-in for the host's ClassMember: a member chooser entry under the node of its class.
 */
package com.intellij.codeInsight.generation;

public interface ClassMember extends MemberChooserObject {
    MemberChooserObject getParentNodeDelegate();
}
