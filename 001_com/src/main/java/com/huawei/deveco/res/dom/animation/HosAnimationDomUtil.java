package com.huawei.deveco.res.dom.animation;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public final class HosAnimationDomUtil {
    /**
     * Root tag names for animation XML, e.g. animation-list for AnimationList.
     */
    private static final String[] ANIMATION_ROOTS = {
        "animatorProperty",
        "animator",
        "animated-state-container",
        "animation-list"
    };

    private HosAnimationDomUtil() {

    }

    /**
     * Get root tags of Resource(Animation) XML.
     *
     * @return List of tags which can be the rootTag of Animation XML.
     */
    @NotNull
    public static List<String> getPossibleRoots() {
        // Builds a new list per call, so caller edits never reach ANIMATION_ROOTS.
        return Arrays.stream(ANIMATION_ROOTS).collect(Collectors.toList());
    }
}
