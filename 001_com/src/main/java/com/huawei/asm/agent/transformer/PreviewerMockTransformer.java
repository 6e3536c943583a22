/*
 * Java agent transformer that pairs mock classes with the classes they replace methods in. The
 * constructor reads each mock class named in the agent arguments and records every method carrying
 * PreviewerMockMethod under the class given by its first parameter type. transform then sends each
 * loaded mock class to MockClassModify and each recorded target class to SourceClassModify with
 * its list of mocks; other classes get an empty array.
 */
package com.huawei.asm.agent.transformer;

import com.huawei.asm.agent.tool.ImmutablePair;
import com.huawei.asm.agent.util.ClassUtil;
import com.huawei.asm.agent.util.LogUtil;
import com.huawei.asm.agent.util.MockMethodInfo;

import java.io.IOException;
import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * 预览器类Mock方法转换器
 */
public class PreviewerMockTransformer implements ClassFileTransformer {
    /**
     * Maps a target's slash-separated internal name to the mock methods registered for it; filled
     * only during construction.
     */
    private HashMap<String, List<MockMethodInfo>> methodMap = new HashMap<>();
    private List<String> mockClassList;


    public PreviewerMockTransformer(String agentArgs) {
        initMockMethods(agentArgs);
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
        ProtectionDomain protectionDomain, byte[] classfileBuffer) {
        // className arrives in internal slash form, so it is compared directly with the converted
        // agent arguments; mock classes are checked before targets.
        if (isMockClass(className)) {
            return new MockClassModify().getBytes(classfileBuffer);
        } else if (methodMap.size() == 0) {
            return new byte[0];
        } else {
            if (!methodMap.containsKey(className)) {
                return new byte[0];
            }
            return new SourceClassModify(methodMap.get(className)).getBytes(classfileBuffer);
        }
    }

    private void initMockMethods(String agentArgs) {
        // For example com.a.MockA,com.b.MockB becomes com/a/MockA and com/b/MockB.
        mockClassList = Arrays.asList(agentArgs.replace(".", "/").split(","));
        for (String mockClass : mockClassList) {
            getMockMethods(mockClass);
        }
    }

    private void getMockMethods(String className) {
        try {
            ClassNode cn = new ClassNode();
            // ClassReader's name-based constructor looks the class file up as a resource, so a
            // mock class that cannot be read is logged and skipped while the others are still
            // processed.
            new ClassReader(className).accept(cn, 0);
            for (MethodNode mn : cn.methods) {
                checkMethodAnnotation(mn, className);
            }
        } catch (IOException | IllegalStateException e) {
            LogUtil.errorLog("Failed to convert byte code to classNode.");
        }
    }

    private void checkMethodAnnotation(MethodNode mn, String className) {
        ImmutablePair<String, String> methodDescPair = extractFirstParameter(mn.desc);
        // Methods whose descriptor contains no ';', and so no reference type, are never
        // registered.
        if (methodDescPair == null || mn.visibleAnnotations == null) {
            return;
        }
        for (AnnotationNode an : mn.visibleAnnotations) {
            String fullClassName = ClassUtil.toDotSeparateFullClassName(an.desc);
            if (fullClassName.equals("com.huawei.asm.core.annotation.PreviewerMockMethod")) {
                addMockMethod(mn, methodDescPair, className);
                break;
            }
        }
    }

    private void addMockMethod(MethodNode mn, ImmutablePair<String, String> methodDescPair, String className) {
        // For the pair from (Lcom/a/Target;I)V the key is com/a/Target; mocks for the same target
        // share one list.
        String targetClass = ClassUtil.toSlashSeparateFullClassName(methodDescPair.left);
        if (methodMap.containsKey(targetClass)) {
            methodMap.get(targetClass).add(
                new MockMethodInfo(mn.name, mn.desc, className, methodDescPair.right));
        } else {
            List<MockMethodInfo> mockMethodInfos = new ArrayList<>();
            mockMethodInfos.add(new MockMethodInfo(mn.name, mn.desc, className, methodDescPair.right));
            methodMap.put(targetClass, mockMethodInfos);
        }
    }

    private boolean isMockClass(String className) {
        if (mockClassList.contains(className)) {
            return true;
        }
        return false;
    }

    private ImmutablePair<String, String> extractFirstParameter(String desc) {
        int pos = desc.indexOf(";");
        // For (Lcom/a/Target;I)V this yields Lcom/a/Target; and (I)V, the first parameter type and
        // the descriptor without it.
        return pos < 0 ? null : ImmutablePair.of(desc.substring(1, pos + 1), "(" + desc.substring(pos + 1));
    }

}
