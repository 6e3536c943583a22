/*
 * Rewrites a target class so each method with a registered mock calls that mock instead. The
 * original is renamed with the _Previewer_Mock_Test suffix, and a new method with the original
 * name, access and descriptor reads the mock class's static _PreviewerMockTest instance, loads the
 * arguments, calls the mock with INVOKEVIRTUAL and returns its result. The call works only after
 * MockClassModify has made the mock method public and non-static and set up that instance.
 */
package com.huawei.asm.agent.transformer;

import com.huawei.asm.agent.util.ClassUtil;
import com.huawei.asm.agent.util.MockMethodInfo;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * 源类修改
 */
public class SourceClassModify extends BaseClassModify {
    private static final int METHOD_NODE_INDEX = 3;
    private final List<MockMethodInfo> injectMethods;

    public SourceClassModify(List<MockMethodInfo> injectMethods) {
        this.injectMethods = injectMethods;
    }

    @Override
    protected void transform(ClassNode cn) {
        // New methods are gathered first and appended after the loop, because adding to cn.methods
        // inside the for-each would change the list being iterated.
        List<MethodNode> addMethodList = new ArrayList<>();
        for (MethodNode mn : cn.methods) {
            transformMethod(mn, addMethodList);
        }
        for (MethodNode mn : addMethodList) {
            cn.methods.add(mn);
        }
    }

    private void transformMethod(MethodNode mn, List<MethodNode> addMethodList) {
        MockMethodInfo mockMethodInfo = getInjectMethod(mn);
        if (mockMethodInfo == null) {
            return;
        }
        MethodNode methodNode = new MethodNode(mn.access, mn.name, mn.desc, mn.signature, null);
        methodNode.instructions.add(new FieldInsnNode(Opcodes.GETSTATIC, mockMethodInfo.getMockClazz(),
                "_PreviewerMockTest", ClassUtil.toByteCodeClassName(mockMethodInfo.getMockClazz())));
        // The replacement shares the original's local variable list object instead of building its
        // own.
        methodNode.localVariables = mn.localVariables;
        // A static target has no this, so null fills the mock's first parameter and the target's
        // arguments start at slot 0; an instance target passes this from slot 0. For
        // (Lcom/a/Target;Ljava/lang/String;)V the count is 2, giving ACONST_NULL, ALOAD 0 for a
        // static target and ALOAD 0, ALOAD 1 otherwise.
        if ((mn.access & Opcodes.ACC_STATIC) == Opcodes.ACC_STATIC) {
            methodNode.instructions.add(new InsnNode(Opcodes.ACONST_NULL));
            for (int i = 0; i < getParameterSize(mockMethodInfo.getDesc()) - 1; i++) {
                methodNode.instructions.add(new VarInsnNode(Opcodes.ALOAD, i));
            }
        } else {
            for (int i = 0; i < getParameterSize(mockMethodInfo.getDesc()); i++) {
                methodNode.instructions.add(new VarInsnNode(Opcodes.ALOAD, i));
            }
        }
        methodNode.instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, mockMethodInfo.getMockClazz(),
                mockMethodInfo.getName(), mockMethodInfo.getDesc(), false));
        addReturnNode(methodNode, mockMethodInfo);
        addMethodList.add(methodNode);
        // Renaming frees the original name for the replacement while keeping the old body callable
        // under the suffixed name.
        mn.name += "_Previewer_Mock_Test";

    }

    private void addReturnNode(MethodNode methodNode, MockMethodInfo mockMethodInfo) {
        String returnStr = getReturn(mockMethodInfo.getDesc());
        // The descriptor's return part picks the opcode: for (Lcom/a/Target;)J it is J and
        // LRETURN; arrays, object types and an empty result all fall to ARETURN.
        switch (returnStr) {
            case "V":
                // void
                methodNode.instructions.add(new InsnNode(Opcodes.RETURN));
                break;
            case "Z":
            case "S":
            case "I":
            case "B":
            case "C":
                methodNode.instructions.add(new InsnNode(Opcodes.IRETURN));
                break;
            case "J":
                methodNode.instructions.add(new InsnNode(Opcodes.LRETURN));
                break;
            case "D":
                methodNode.instructions.add(new InsnNode(Opcodes.DRETURN));
                break;
            case "F":
                methodNode.instructions.add(new InsnNode(Opcodes.FRETURN));
                break;
            default:
                // 其余为引用类型 返回A
                methodNode.instructions.add(new InsnNode(Opcodes.ARETURN));
                break;
        }
    }

    private MockMethodInfo getInjectMethod(MethodNode mn) {
        for (MockMethodInfo methodInfoNew : injectMethods) {
            // The first registered mock with the same name and matching descriptor wins; later
            // duplicates are ignored.
            if (mn.name.equals(methodInfoNew.getName()) && mn.desc.equals(methodInfoNew.getMockDesc())) {
                return methodInfoNew;
            }
        }
        return null;
    }

    private int getParameterSize(String desc) {
        int index1 = desc.indexOf("(");
        int index2 = desc.indexOf(")");
        if (index1 < 0 || index2 < 0 || index1 >= index2) {
            return 0;
        }
        String descPara = desc.substring(index1 + 1, index2);
        // Java's split drops the trailing empty piece, so Lcom/a/Target;Ljava/lang/String; splits
        // on ';' into 2 pieces.
        return descPara.split(";").length;
    }

    private String getReturn(String desc) {
        int index = desc.indexOf(")");
        if (index < 0) {
            return "";
        }
        return desc.substring(index + 1);
    }
}
