// Stand-in for the host's balloon builder: how long a balloon stays and its colour (kept by the balloon).
package com.intellij.openapi.ui.popup;

import java.awt.Color;

public interface BalloonBuilder {
    BalloonBuilder setFadeoutTime(long fadeoutTime);

    BalloonBuilder setFillColor(Color color);

    Balloon createBalloon();
}
