package com.huawei.deveco.res.dom.graphic;

import com.huawei.deveco.res.dom.HosDomElement;

/**
 * Base interface for Graphic dom element.
 */
@SuppressWarnings("AbstractClassNeverImplemented")
public interface GraphicDomElement extends HosDomElement {
}
