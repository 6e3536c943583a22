// Stand-in for the host's JUnit starter, the main class of the test VM a JUnit run configuration forks (see
// execution.junit.TestObject): its arguments are the tests, each a test class or CLASS,METHOD. It runs them
// with the JUnit 4 on the class path and reports each class as a suite and each test's start, failure, skip and end as
// the service messages (##teamcity[...]) that the test console reads. Exit code 0 when all passed, else 1.
package com.intellij.rt.junit;

import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class JUnitStarter {
    private JUnitStarter() {
    }

    public static void main(String[] args) throws ClassNotFoundException {
        boolean passed = true;
        for (String arg : args) {
            int comma = arg.indexOf(',');
            Class<?> testClass = Class.forName(comma < 0 ? arg : arg.substring(0, comma));
            JUnitCore core = new JUnitCore();
            core.addListener(new Listener());
            String suite = testClass.getName();
            message("testSuiteStarted", "name", testClass.getSimpleName(), "locationHint", "java:suite://" + suite);
            Result result = core.run(comma < 0 ? Request.aClass(testClass)
                : Request.method(testClass, arg.substring(comma + 1)));
            message("testSuiteFinished", "name", testClass.getSimpleName());
            passed &= result.wasSuccessful();
        }
        System.exit(passed ? 0 : 1);
    }

    private static void message(String name, String... attributes) {
        StringBuilder line = new StringBuilder("\n##teamcity[").append(name);
        for (int i = 0; i < attributes.length; i += 2) {
            line.append(' ').append(attributes[i]).append("='").append(escape(attributes[i + 1])).append('\'');
        }
        System.out.println(line.append(']'));
        System.out.flush();
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("|", "||").replace("'", "|'").replace("\n", "|n")
            .replace("\r", "|r").replace("[", "|[").replace("]", "|]");
    }

    /** A test's events as service messages, the test named by its method. */
    private static final class Listener extends RunListener {
        private long started;

        @Override
        public void testStarted(Description description) {
            started = System.currentTimeMillis();
            message("testStarted", "name", description.getMethodName(), "locationHint",
                "java:test://" + description.getClassName() + "/" + description.getMethodName());
        }

        @Override
        public void testFailure(Failure failure) {
            StringWriter trace = new StringWriter();
            failure.getException().printStackTrace(new PrintWriter(trace));
            String name = failure.getDescription().getMethodName();
            if (name == null) {
                // the class itself failed (an initializer, a @BeforeClass): its failure stands as a test of the class
                name = "classMethod";
                message("testStarted", "name", name);
            }
            message("testFailed", "name", name, "message", String.valueOf(failure.getMessage()),
                "details", trace.toString(), "error", String.valueOf(!(failure.getException() instanceof AssertionError)));
            if ("classMethod".equals(name)) {
                message("testFinished", "name", name);
            }
        }

        @Override
        public void testIgnored(Description description) {
            message("testIgnored", "name", description.getMethodName());
        }

        @Override
        public void testFinished(Description description) {
            message("testFinished", "name", description.getMethodName(), "duration",
                String.valueOf(System.currentTimeMillis() - started));
        }
    }
}
