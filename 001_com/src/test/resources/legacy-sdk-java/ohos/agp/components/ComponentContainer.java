package ohos.agp.components;

/** The legacy SDK's base of components that hold others (a test's SDK jar holds it compiled). */
public class ComponentContainer extends Component {
}
