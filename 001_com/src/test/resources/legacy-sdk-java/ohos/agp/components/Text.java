package ohos.agp.components;

/** The legacy SDK's text component (a test's SDK jar holds it compiled). */
public class Text extends Component {
}
