/*
 * Rewrites, at compile time, each method carrying the TraceSimple annotation so that it first
 * calls TraceUtil.trace with the method's name and the fixed detail {"Trace":""}, then runs its
 * original body. process hands every annotated element to createMethodBody, whose visitor assigns
 * the block built by createTraceSimpleMethod as the new body. Unlike the Trace processor, there is
 * no end call and no try/finally.
 */
package com.huawei.deveco.common.trace.annotation;

import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.model.JavacElements;
import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.tree.TreeTranslator;
import com.sun.tools.javac.util.List;

import java.util.Set;

import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;

/**
 * TraceSimpleProcessor
 *
 */
@SupportedAnnotationTypes("com.huawei.deveco.common.trace.annotation.TraceSimple")
@SupportedSourceVersion(SourceVersion.RELEASE_8)
public class TraceSimpleProcessor extends BaseProcessor {
    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        Set<? extends Element> set = roundEnv.getElementsAnnotatedWith(TraceSimple.class);
        // Without javac's element utilities no tree can be edited, so the round ends with every
        // method unchanged.
        if (!(processingEnv.getElementUtils() instanceof JavacElements)) {
            return true;
        }
        JavacElements elementUtils = (JavacElements) processingEnv.getElementUtils();

        set.forEach(element -> {
            createMethodBody(element, elementUtils);
        });
        return true;
    }

    private void createMethodBody(Element element, JavacElements elementUtils) {
        JCTree jcTree = trees.getTree(element);
        if (jcTree != null) {
            jcTree.accept(new TreeTranslator() {
                @Override
                public void visitMethodDef(JCTree.JCMethodDecl jcMethod) {
                    // createTraceSimpleMethod obtains the original body before the assignment
                    // below replaces it, and the old body is then nested inside the new block.
                    messager.printMessage(Diagnostic.Kind.NOTE, "@Trace process [" + jcMethod.name.toString() + "] begin!");
                    // modify jcMethod body
                    jcMethod.body = createTraceSimpleMethod(elementUtils, element);
                    messager.printMessage(Diagnostic.Kind.NOTE, "@Trace process [" + jcMethod.name.toString() + "] end!");
                }
            });
        }
    }

    /**
     * Builds { TraceUtil.trace(name, {"Trace":""}); { original body } }. Keeping the old body as
     * an inner block keeps its locals scoped as before and puts the trace call ahead of every
     * original statement. For method run in class com.example.Task the name is
     * com.example.Task.run(). Returns null when the element is not a method symbol or has no
     * method declaration tree.
     */
    private JCTree.JCBlock createTraceSimpleMethod(JavacElements elementUtils, Element element) {
        JCTree.JCExpression sdkExpression = treeMaker.Ident(names.fromString("com"));
        sdkExpression = treeMaker.Select(sdkExpression, names.fromString("huawei"));
        sdkExpression = treeMaker.Select(sdkExpression, names.fromString("deveco"));
        sdkExpression = treeMaker.Select(sdkExpression, names.fromString("common"));
        sdkExpression = treeMaker.Select(sdkExpression, names.fromString("trace"));
        sdkExpression = treeMaker.Select(sdkExpression, names.fromString("TraceUtil"));
        sdkExpression = treeMaker.Select(sdkExpression, names.fromString("trace"));

        if (!(element instanceof Symbol.MethodSymbol)) {
            return null;
        }
        String packageName = ((Symbol.MethodSymbol) element).owner.flatName().toString();
        String methodName = ((Symbol.MethodSymbol) element).name.toString() + "()";
        String allName = packageName + "." + methodName;

        List<JCTree.JCExpression> paramsList = List.nil();
        // javac's List is immutable and append returns a new list, so each result is reassigned;
        // the arguments end up in call order, name then detail.
        paramsList = paramsList.append(treeMaker.Literal(allName));
        paramsList = paramsList.append(treeMaker.Literal("{\"Trace\":\"\"}"));

        if (!(elementUtils.getTree(element) instanceof JCTree.JCMethodDecl)) {
            return null;
        }
        JCTree.JCMethodDecl jcMethodDecl = (JCTree.JCMethodDecl) elementUtils.getTree(element);
        if (jcMethodDecl != null) {
            return treeMaker.Block(0, List.of(treeMaker.Exec(treeMaker.Apply(List.nil(), sdkExpression, paramsList)),
                    jcMethodDecl.body));
        }
        return null;
    }
}
