/*
 * Stand-in for the IDE's TrustedProjects: whether the user trusts a project's build scripts. A project starts
 * unsure; the trust question is printed and answered with its default button (trust), as a message dialog
 * stand-in does.
 */
package com.intellij.ide.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.util.ThreeState;

public final class TrustedProjects {
    private static final Key<ThreeState> TRUSTED = Key.create("TrustedProjects.state");

    private TrustedProjects() {
    }

    public static ThreeState getTrustedState(Project project) {
        ThreeState state = project.getUserData(TRUSTED);
        return state == null ? ThreeState.UNSURE : state;
    }

    public static void setTrusted(Project project, boolean trusted) {
        project.putUserData(TRUSTED, ThreeState.fromBoolean(trusted));
    }

    public static boolean isTrusted(Project project) {
        return getTrustedState(project) == ThreeState.YES;
    }

    public static boolean confirmLoadingUntrustedProject(Project project, String title, String message,
                                                         String trustButtonText, String distrustButtonText) {
        System.out.println("[dialog] " + title + ": " + message + " [" + trustButtonText + "] / ["
            + distrustButtonText + "] -> " + trustButtonText);
        setTrusted(project, true);
        return true;
    }
}
