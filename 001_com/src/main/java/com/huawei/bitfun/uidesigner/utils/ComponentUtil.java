/*
 * Lists the component names the designer treats as built into the SDK, with one set for the ArkTS
 * components and one for the JavaScript ones. Each call builds a new immutable set with Set.of.
 */
package com.huawei.bitfun.uidesigner.utils;

import java.util.Set;

/**
 * Component util, used to get SDK components information like ets components
 */
public class ComponentUtil {
    /**
     * Names here are capitalised. Set.of rejects duplicates with IllegalArgumentException when it
     * is called, so adding a name already in the list breaks every caller.
     */
    public static Set<String> getEtsComponents() {
        return Set.of("Blank", "Button", "Checkbox", "CheckboxGroup", "DataPanel", "DatePicker", "Divider", "Gauge",
            "Image", "ImageAnimator", "LoadingProgress", "Marquee", "Navigation", "NavRouter", "NavDestination",
            "PatternLock", "PluginComponent", "Progress", "QRCode", "Radio", "Rating", "RemoteWindow", "RichText",
            "ScrollBar", "Search", "Select", "Slider", "Span", "Stepper", "StepperItem", "Text", "TextArea",
            "TextClock", "TextInput", "TextPicker", "TextTimer", "TimePicker", "Toggle", "Web", "XComponent",
            "AbilityComponent", "AlphabetIndexer", "Badge", "Column", "ColumnSplit", "Counter", "Flex", "FlowItem",
            "GridContainer", "GridCol", "GridRow", "Grid", "GridItem", "List", "ListItem", "ListItemGroup", "Navigator",
            "Panel", "Refresh", "RelativeContainer", "Row", "RowSplit", "Scroll", "SideBarContainer", "Stack", "Swiper",
            "Tabs", "TabContent", "WaterFlow", "Video", "Circle", "Ellipse", "Line", "Polyline", "Polygon", "Path",
            "Rect", "Shape");
    }

    /**
     * Names are case-sensitive. This set holds both "image" and "Image" as separate entries, so a
     * lookup for either succeeds while "IMAGE" does not.
     */
    public static Set<String> getJsComponents() {
        return Set.of(
            "badge", "dialog", "div", "form", "list", "listItem", "listItemGroup", "panel", "popup", "refresh",
            "stack", "stepper", "stepperItem", "swiper", "tabs", "tabBar", "tabContent", "button", "chart", "divider",
            "image", "imageAnimator", "input", "label", "marquee", "menu", "option", "picker", "pickeView", "piece",
            "progress", "qrcode", "rating", "richtext", "search", "select", "slider", "span", "switch", "text",
            "textarea", "toolbar", "toolbarItem", "toggle", "web", "xcomponent", "video", "canvas", "Image",
            "gridContainer", "gridRow", "gridCol", "svg", "rect", "circle", "ellipse", "path", "line", "polyline",
            "polygon", "tspan", "textPath", "animate", "animateMotion", "animateTransform");
    }
}
