package com.huawei.deveco.common.trace.annotation;

import com.sun.tools.javac.api.JavacTrees;
import com.sun.tools.javac.processing.JavacProcessingEnvironment;
import com.sun.tools.javac.tree.TreeMaker;
import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.Names;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;

/**
 * Base of the trace annotation processors: what they rewrite a method's tree with, taken from the compiler that
 * runs them.
 */
public abstract class BaseProcessor extends AbstractProcessor {
    /**
     * Reports the processors' notes.
     */
    protected Messager messager;

    /**
     * Gives the tree of an annotated element.
     */
    protected JavacTrees trees;

    /**
     * Makes the new statements.
     */
    protected TreeMaker treeMaker;

    /**
     * Makes the names in them.
     */
    protected Names names;

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);
        messager = processingEnv.getMessager();
        trees = JavacTrees.instance(processingEnv);
        Context context = ((JavacProcessingEnvironment) processingEnv).getContext();
        treeMaker = TreeMaker.instance(context);
        names = Names.instance(context);
    }
}
