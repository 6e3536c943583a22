/*
 * Rewrites, at compile time, the body of each method carrying the Trace annotation so that a start
 * trace call runs first and an end trace call runs however the body is left. process passes every
 * annotated element to createMethodBody, whose tree visitor swaps in the block from
 * createTraceMethod. That method derives the traced name and the call target, and generateJCTry
 * wraps the original statements in try/finally.
 */
package com.huawei.deveco.common.trace.annotation;

import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.model.JavacElements;
import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.tree.TreeTranslator;
import com.sun.tools.javac.util.List;
import com.sun.tools.javac.util.ListBuffer;
import com.sun.tools.javac.util.Name;

import java.util.Set;

import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;

/**
 * TraceProcessor
 *
 */
@SupportedAnnotationTypes("com.huawei.deveco.common.trace.annotation.Trace")
@SupportedSourceVersion(SourceVersion.RELEASE_8)
public class TraceProcessor extends BaseProcessor {
    /**
     * Returning true claims the Trace annotation for this round, so later processors are not
     * offered it, even when nothing was rewritten.
     */
    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        Set<? extends Element> set = roundEnv.getElementsAnnotatedWith(Trace.class);
        // Tree rewriting needs javac's internal element utilities, so under another compiler the
        // round ends with no method changed.
        if (!(processingEnv.getElementUtils() instanceof JavacElements)) {
            return true;
        }
        JavacElements elementUtils = (JavacElements) processingEnv.getElementUtils();

        set.forEach((Element e) -> {
            if (e != null) {
                createMethodBody(e, elementUtils);
            }
        });
        return true;
    }

    /**
     * Returns a block holding one try statement, or null when the element is not a method symbol
     * or has no method declaration tree. For method bar in class com.example.Foo the traced name
     * is com.example.Foo.bar(); flatName writes nested classes with $, as in
     * com.example.Foo$Inner.bar().
     */
    private JCTree.JCBlock createTraceMethod(JavacElements elementUtils, Element element) {
        if (!(element instanceof Symbol.MethodSymbol)) {
            return null;
        }
        String packageName = ((Symbol.MethodSymbol) element).owner.flatName().toString();
        String methodName = ((Symbol.MethodSymbol) element).name.toString() + "()";
        String allName = packageName + "." + methodName;

        // The target is spelled out as the fully qualified
        // com.huawei.deveco.common.trace.TraceUtil.trace, so the generated call needs no import in
        // the annotated source.
        JCTree.JCExpression sdkExpression = treeMaker.Ident(names.fromString("com"));
        sdkExpression = treeMaker.Select(sdkExpression, names.fromString("huawei"));
        sdkExpression = treeMaker.Select(sdkExpression, names.fromString("deveco"));
        sdkExpression = treeMaker.Select(sdkExpression, names.fromString("common"));
        sdkExpression = treeMaker.Select(sdkExpression, names.fromString("trace"));
        sdkExpression = treeMaker.Select(sdkExpression, names.fromString("TraceUtil"));
        sdkExpression = treeMaker.Select(sdkExpression, names.fromString("trace"));

        JCTree.JCTry jcTry = generateJCTry(sdkExpression, allName, elementUtils, element);
        if (jcTry == null) {
            return null;
        }
        ListBuffer<JCTree.JCStatement> tryJCStatements = new ListBuffer<>();
        tryJCStatements.append(jcTry);

        return treeMaker.Block(0, tryJCStatements.toList());
    }

    private void createMethodBody(Element element, JavacElements elementUtils) {
        JCTree jcTree = trees.getTree(element);
        if (jcTree != null) {
            // visitMethodDef does not call the superclass implementation, so the visit stops at
            // this declaration and methods nested in its body are not rewritten.
            jcTree.accept(new TreeTranslator() {
                @Override
                public void visitMethodDef(JCTree.JCMethodDecl jcMethod) {
                    // createTraceMethod reads the old statements before the assignment below
                    // overwrites jcMethod.body, so the original code is carried into the new try
                    // block.
                    messager.printMessage(Diagnostic.Kind.NOTE, "@Trace process [" + jcMethod.name.toString() + "] begin!");
                    // modify jcMethod body
                    jcMethod.body = createTraceMethod(elementUtils, element);
                    messager.printMessage(Diagnostic.Kind.NOTE, "@Trace process [" + jcMethod.name.toString() + "] end!");
                }
            });
        }
    }

    /**
     * Produces try { TraceUtil.trace(name, {"Start":""}); original statements } finally {
     * TraceUtil.trace(name, {"End":""}); } with no catch clause. The end call therefore runs on
     * normal completion, on an early return and when an exception leaves the method, and the
     * exception still propagates.
     */
    private JCTree.JCTry generateJCTry(JCTree.JCExpression sdkExpression, String allName, JavacElements elementUtils, Element element) {
        ListBuffer<JCTree.JCStatement> jcStatements = new ListBuffer<>();

        jcStatements.append(treeMaker.Exec(treeMaker.Apply(List.nil(), sdkExpression, List.of(treeMaker.Literal(allName),
                treeMaker.Literal("{\"Start\":\"\"}")))));

        if (!(elementUtils.getTree(element) instanceof JCTree.JCMethodDecl)) {
            return null;
        }
        JCTree.JCMethodDecl jcMethodDecl = (JCTree.JCMethodDecl) elementUtils.getTree(element);
        if (jcMethodDecl != null) {
            // The original statements keep their order and follow the start call; the statement
            // nodes themselves are appended, not copied.
            for (JCTree.JCStatement component : jcMethodDecl.body.stats) {
                jcStatements.append(component);
            }
        }

        ListBuffer<JCTree.JCStatement> finalizerJcStatements = new ListBuffer<>();
        finalizerJcStatements.append(treeMaker.Exec(treeMaker.Apply(List.nil(), sdkExpression, List.of(treeMaker.Literal(allName),
                treeMaker.Literal("{\"End\":\"\"}")))));

        JCTree.JCBlock jcBlock = treeMaker.Block(0, jcStatements.toList());
        JCTree.JCBlock finalizerJcBlock = treeMaker.Block(0, finalizerJcStatements.toList());

        return treeMaker.Try(jcBlock, List.<JCTree.JCCatch>nil(), finalizerJcBlock);
    }

    /**
     * member access
     *
     * @param components String
     * @return expr
     */
    private JCTree.JCExpression memberAccess(String components) {
        // Turns a dotted name into a field-access chain, for example "a.b.C" becomes
        // Select(Select(Ident(a), b), C).
        String[] componentArray = components.split("\\.");
        JCTree.JCExpression expr = treeMaker.Ident(getNameFromString(componentArray[0]));
        for (int i = 1; i < componentArray.length; i++) {
            expr = treeMaker.Select(expr, getNameFromString(componentArray[i]));
        }
        return expr;
    }

    private Name getNameFromString(String string) {
        return names.fromString(string);
    }

    private JCTree.JCVariableDecl makeVarDef(JCTree.JCModifiers modifiers, String name,
                                             JCTree.JCExpression vartype, JCTree.JCExpression init) {
        return treeMaker.VarDef(modifiers, getNameFromString(name), vartype, init);
    }
}
