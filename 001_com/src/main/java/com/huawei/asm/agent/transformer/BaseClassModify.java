package com.huawei.asm.agent.transformer;

import com.huawei.asm.agent.util.LogUtil;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.ClassNode;

/**
 * Base of the agent's class rewriters: reads a class file into a tree without its debug tables
 * (the methods the rewriters add share the local variables of the ones they replace, whose labels
 * are not theirs), lets the subclass change it, and writes it back (maximum stack and locals
 * computed again; the rewriters add no branches).
 */
public abstract class BaseClassModify {
    /**
     * Rewrites a class file.
     *
     * @param classfileBuffer the class file as loaded
     * @return the rewritten class file, or the given one when it cannot be rewritten
     */
    public byte[] getBytes(byte[] classfileBuffer) {
        try {
            ClassNode cn = new ClassNode();
            new ClassReader(classfileBuffer).accept(cn, ClassReader.SKIP_DEBUG);
            transform(cn);
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            cn.accept(writer);
            return writer.toByteArray();
        } catch (RuntimeException e) {
            LogUtil.errorLog("Failed to modify class: " + e.getMessage());
            return classfileBuffer;
        }
    }

    /**
     * Changes the class.
     *
     * @param cn the class as a tree
     */
    protected abstract void transform(ClassNode cn);
}
