package ohos.agp.components;

/** The legacy SDK's layout of components in a row or column (a test's SDK jar holds it compiled). */
public class DirectionalLayout extends ComponentContainer {
}
