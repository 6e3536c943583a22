package com.huawei.ace.lsp.extensions;

import org.eclipse.lsp4j.Position;

/**
 * The position of an element in a JavaScript/ArkTS file whose native (C++) implementation is asked for.
 */
public class CheckCppElementParam {
    private String uri;

    private Position pos;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Position getPos() {
        return pos;
    }

    public void setPos(Position pos) {
        this.pos = pos;
    }
}
