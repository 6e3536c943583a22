// Stand-in for the host's marker of a group whose entries show a check mark.
package com.intellij.openapi.actionSystem;

public interface CheckedActionGroup {
}
