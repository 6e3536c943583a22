/*
 * The test loads Greeter through its own class loader, which passes the bytes of each class
 * outside java.* to a PreviewerMockTransformer built with the mock class's name and defines the
 * result. GreeterMock and the annotation load through the same loader. On that copy of Greeter,
 * greet answers from the mock, and greet_Previewer_Mock_Test keeps the original body.
 */
package com.huawei.asm.agent.transformer;

import static org.junit.Assert.assertEquals;

import com.huawei.asm.core.annotation.PreviewerMockMethod;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The previewer's Java agent: a method of a class that a mock class mocks answers with the mock method, which the
 * original stays reachable from under its renamed name.
 */
public class PreviewerMockTransformerTest {
    /** A class of the app under preview. */
    public static class Greeter {
        /**
         * The original body, expected back from the renamed method: "hello app" for "app".
         */
        public String greet(String name) {
            return "hello " + name;
        }
    }

    /** Its mock: the mocked object first, then the target method's parameters. */
    public static class GreeterMock {
        /**
         * The annotation marks the method that replaces greet, whose parameters are the Greeter
         * itself, then greet's own.
         */
        @PreviewerMockMethod
        public String greet(Greeter greeter, String name) {
            return "mocked " + name;
        }
    }

    @Test
    public void aMockedMethodAnswersWithTheMockMethod() throws Exception {
        String mock = GreeterMock.class.getName();
        PreviewerMockTransformer transformer = new PreviewerMockTransformer(mock);
        // A null parent means no delegation to the test's class loader, which would return Greeter
        // untransformed.
        ClassLoader loader = new ClassLoader(null) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                // The transformer takes internal names with slashes, as ClassFileTransformer does:
                // a.b.C becomes a/b/C, also the resource path.
                String slashName = name.replace('.', '/');
                try (InputStream in = PreviewerMockTransformerTest.class.getClassLoader()
                    .getResourceAsStream(slashName + ".class")) {
                    if (in == null) {
                        throw new ClassNotFoundException(name);
                    }
                    byte[] bytes = in.readAllBytes();
                    // Arguments: this loader, the internal name, no class being redefined, no
                    // protection domain, then the class bytes.
                    byte[] changed = transformer.transform(this, slashName, null, null, bytes);
                    // An empty result is taken as "no change", so the class is defined from its
                    // original bytes.
                    byte[] used = changed.length == 0 ? bytes : changed;
                    return defineClass(name, used, 0, used.length);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }

            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // defineClass refuses names in java.* packages, so those classes come from the
                // system loader.
                if (name.startsWith("java.")) {
                    return ClassLoader.getSystemClassLoader().loadClass(name);
                }
                // The per-name lock and findLoadedClass make a repeated request return the class
                // already defined instead of defining it twice, which would fail with a
                // LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        };
        Class<?> greeter = loader.loadClass(Greeter.class.getName());
        Object instance = greeter.getDeclaredConstructor().newInstance();
        // Called by reflection because this Greeter is a different class from the test's own
        // Greeter.
        assertEquals("mocked app", greeter.getMethod("greet", String.class).invoke(instance, "app"));
        // The transformer keeps the original method under this name.
        Method original = greeter.getMethod("greet_Previewer_Mock_Test", String.class);
        assertEquals("hello app", original.invoke(instance, "app"));
    }
}
