package ohos.agp.components;

/** The legacy SDK's base of UI components, a layout's tags (a test's SDK jar holds it compiled). */
public class Component {
}
