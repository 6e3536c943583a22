package com.huawei.bitfun.uidesigner.sketch.entity;

import java.util.List;

/**
 * What the designer's page gives back once it converted a Sketch file (JSON): the pages and the components made from
 * its artboards, each with its visual file and ArkTS code
 */
public class SketchBundle {
    private List<Component> pages;

    private List<Component> comps;

    public List<Component> getPages() {
        return pages;
    }

    public List<Component> getComps() {
        return comps;
    }

    /**
     * A page or component made: the ability it belongs to, its path (file name without extension) and the
     * contents of its .visual and .ets files
     */
    public static class Component {
        private String ability;

        private String pagePath;

        private String visual;

        private String ets;

        public String getAbility() {
            return ability;
        }

        public String getPagePath() {
            return pagePath;
        }

        public String getVisual() {
            return visual;
        }

        public String getEts() {
            return ets;
        }
    }
}
