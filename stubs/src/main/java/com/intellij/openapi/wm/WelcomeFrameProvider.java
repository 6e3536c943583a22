// Stand-in for the host's welcome-frame provider (extension point welcomeFrameProvider): makes the welcome frame.
package com.intellij.openapi.wm;

public interface WelcomeFrameProvider {
    IdeFrame createFrame();
}
