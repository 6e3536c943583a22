/*
 * Rewrites a mock class so it holds one shared instance of itself and exposes its annotated mock
 * methods as public instance methods. transform adds a static field of the class's own type and
 * makes the static initializer store a new instance there. Methods carrying PreviewerMockMethod
 * lose private, protected and static, and calls inside them back to the mocked target method are
 * renamed with the _Previewer_Mock_Test suffix. SourceClassModify relies on that field and that
 * suffix when it redirects the target class to this instance.
 */
package com.huawei.asm.agent.transformer;

import com.huawei.asm.agent.util.ClassUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;

/**
 * Mock类修改
 */
public class MockClassModify extends BaseClassModify {
    /**
     * Invoke opcodes whose instructions are MethodInsnNode; INVOKEDYNAMIC is left out, which keeps
     * the cast in handleInstructionMock valid.
     */
    private final HashSet<Integer> invokeOps = new HashSet<>();

    public MockClassModify() {
        invokeOps.add(Opcodes.INVOKEVIRTUAL);
        invokeOps.add(Opcodes.INVOKESPECIAL);
        invokeOps.add(Opcodes.INVOKESTATIC);
        invokeOps.add(Opcodes.INVOKEINTERFACE);
    }

    @Override
    protected void transform(ClassNode cn) {
        Iterator<FieldNode> iterator = cn.fields.iterator();
        // 只检查第一个字段是否为已注入的实例字段
        if (iterator.hasNext() && "_PreviewerMockTest".equals(iterator.next().name)) {
            // Returning here keeps a class that already went through this rewrite from getting a
            // second field and a second initializer block.
            return;
        }
        cn.fields.add(new FieldNode(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "_PreviewerMockTest",
            ClassUtil.toByteCodeClassName(cn.name), null, null));
        MethodNode methodInit = null;
        for (MethodNode methodNode : cn.methods) {
            if (methodNode.name.equals("<clinit>")) {
                methodInit = methodNode;
            }
            transformMethod(methodNode);
        }
        InsnList insnList = insertInsNode(cn);
        // With no static initializer, a new one is created whose body is just these instructions
        // plus RETURN; an existing one already ends in its own return, so none is added.
        if (methodInit == null) {
            insnList.add(new InsnNode(Opcodes.RETURN));
            methodInit = new MethodNode(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
            cn.methods.add(methodInit);
        }
        // insert puts the block at the head of the initializer, so the instance is stored before
        // any other static code of the class runs.
        methodInit.instructions.insert(insnList);
    }

    private InsnList insertInsNode(ClassNode cn) {
        InsnList insns = new InsnList();
        insns.add(new TypeInsnNode(Opcodes.NEW, cn.name));
        insns.add(new InsnNode(Opcodes.DUP));
        // The instance is built with the no-argument constructor, so the mock class needs one for
        // its initializer to succeed.
        insns.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, cn.name, "<init>", "()V", false));
        insns.add(new FieldInsnNode(Opcodes.PUTSTATIC, cn.name, "_PreviewerMockTest",
            ClassUtil.toByteCodeClassName(cn.name)));
        return insns;
    }

    private void transformMethod(MethodNode mn) {
        List<String> visibleAnnotationNames = new ArrayList<>();
        if (mn.visibleAnnotations == null) {
            return;
        }
        for (AnnotationNode node : mn.visibleAnnotations) {
            visibleAnnotationNames.add(node.desc);
        }
        // Making annotated methods public and non-static lets the rewritten target class call them
        // with INVOKEVIRTUAL on the stored instance.
        if (visibleAnnotationNames.contains(
            ClassUtil.toByteCodeClassName("com.huawei.asm.core.annotation.PreviewerMockMethod"))) {
            // 去除private、protected修饰符
            mn.access &= ~Opcodes.ACC_PRIVATE;
            mn.access &= ~Opcodes.ACC_PROTECTED;
            // 设置public修饰符
            mn.access |= Opcodes.ACC_PUBLIC;
            // 去除static修饰符
            mn.access &= ~Opcodes.ACC_STATIC;
            handleInstructionMock(mn);
        }
    }

    private void handleInstructionMock(MethodNode mn) {
        AbstractInsnNode[] instructions = mn.instructions.toArray();
        for (int index = 0; index < instructions.length; index++) {
            if (invokeOps.contains(instructions[index].getOpcode())) {
                MethodInsnNode node = (MethodInsnNode) instructions[index];
                // For a mock descriptor such as (Lcom/a/Target;I)V the owner must be com/a/Target
                // and the descriptor (I)V, so only a call from the mock to the same-named target
                // method matches; it is then pointed at the renamed original instead of the
                // replacement that calls back into the mock.
                if (node.name.equals(mn.name) && node.owner.equals(getMockClass(mn.desc))
                    && node.desc.equals(getTargetMethodDesc(mn.desc))) {
                    node.name += "_Previewer_Mock_Test";
                }
            }
        }
    }

    private String getMockClass(String desc) {
        int pos = desc.indexOf(";");
        return pos < 0 ? "" : ClassUtil.toSlashSeparateFullClassName(desc.substring(1, pos + 1));
    }

    private String getTargetMethodDesc(String desc) {
        int pos = desc.indexOf(";");
        return pos < 0 ? "" : "(" + desc.substring(pos + 1);
    }
}
