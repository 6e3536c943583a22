// Stand-in for the host's JUnitConfiguration (JUnit plug-in): a run configuration of JUnit tests, by what they are (a
// class, a method, a package, a directory, a pattern or a category) and where they are searched, kept in its data and
// stored in the configuration's XML. Its state is the test object its data gives.
package com.intellij.execution.junit;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.JavaRunConfigurationModule;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.testframework.TestSearchScope;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.junit2.configuration.JUnitConfigurable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import org.jdom.Element;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class JUnitConfiguration extends ModuleBasedConfiguration<JavaRunConfigurationModule, Element> {
    /**
     * Only four kinds are named here; the platform's class also names pattern, category and
     * others.
     */
    public static final String TEST_CLASS = "class";

    public static final String TEST_METHOD = "method";

    public static final String TEST_PACKAGE = "package";

    public static final String TEST_DIRECTORY = "directory";

    private final Data data;

    public JUnitConfiguration(String name, Project project, ConfigurationFactory factory) {
        this(project, new Data(), factory);
        setName(name);
    }

    protected JUnitConfiguration(Project project, Data data, ConfigurationFactory factory) {
        super(new JavaRunConfigurationModule(project, true), factory);
        this.data = data;
    }

    public Data getPersistentData() {
        return data;
    }

    public String getTestType() {
        return data.TEST_OBJECT;
    }

    public TestSearchScope getTestSearchScope() {
        return data.getScope();
    }

    public void setSearchScope(TestSearchScope scope) {
        data.scope = scope;
    }

    public String getPackage() {
        return data.getPackageName();
    }

    public Collection<Module> getAllModules() {
        return Arrays.asList(ModuleManager.getInstance(getProject()).getModules());
    }

    @Override
    public Collection<Module> getValidModules() {
        return getAllModules();
    }

    @Override
    public TestObject getState(Executor executor, ExecutionEnvironment environment) throws ExecutionException {
        return data.getTestObject(this);
    }

    public SMTRunnerConsoleProperties createTestConsoleProperties(Executor executor) {
        // Plain SM-runner properties named JUnit here; the platform's class returns JUnit's own
        // console properties.
        return new SMTRunnerConsoleProperties(this, "JUnit", executor);
    }

    @Override
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        return new JUnitConfigurable<>(getProject());
    }

    /** Named after its tests: the class (and method), the package, the directory or the pattern. */
    @Override
    public String suggestedName() {
        switch (StringUtil.notNullize(data.TEST_OBJECT)) {
            case TEST_CLASS:
                return StringUtil.getShortName(StringUtil.notNullize(data.MAIN_CLASS_NAME));
            case TEST_METHOD:
                return StringUtil.getShortName(StringUtil.notNullize(data.MAIN_CLASS_NAME)) + "." + data.METHOD_NAME;
            case TEST_PACKAGE:
                return StringUtil.isEmpty(data.PACKAGE_NAME) ? "All in " + getProject().getName()
                    : "Tests in '" + data.PACKAGE_NAME + "'";
            case TEST_DIRECTORY:
                return "All in " + data.DIR_NAME;
            default:
                return String.join("||", data.patterns);
        }
    }

    @Override
    public void readExternal(Element element) {
        super.readExternal(element);
        Element tests = element.getChild("tests");
        if (tests != null) {
            data.TEST_OBJECT = tests.getAttributeValue("kind", data.TEST_OBJECT);
            data.PACKAGE_NAME = tests.getAttributeValue("package");
            data.MAIN_CLASS_NAME = tests.getAttributeValue("class");
            data.METHOD_NAME = tests.getAttributeValue("method");
            data.DIR_NAME = tests.getAttributeValue("directory");
            data.CATEGORY_NAME = tests.getAttributeValue("category");
            for (TestSearchScope scope : new TestSearchScope[] {TestSearchScope.WHOLE_PROJECT,
                TestSearchScope.SINGLE_MODULE, TestSearchScope.MODULE_WITH_DEPENDENCIES}) {
                if (scope.toString().equals(tests.getAttributeValue("scope"))) {
                    data.scope = scope;
                }
            }
            for (Object pattern : tests.getChildren("pattern")) {
                data.patterns.add(((Element) pattern).getText());
            }
        }
    }

    @Override
    public void writeExternal(Element element) {
        super.writeExternal(element);
        Element tests = new Element("tests").setAttribute("kind", data.TEST_OBJECT)
            .setAttribute("scope", data.scope.toString());
        String[][] values = {{"package", data.PACKAGE_NAME}, {"class", data.MAIN_CLASS_NAME},
            {"method", data.METHOD_NAME}, {"directory", data.DIR_NAME}, {"category", data.CATEGORY_NAME}};
        for (String[] value : values) {
            if (value[1] != null) {
                tests.setAttribute(value[0], value[1]);
            }
        }
        for (String pattern : data.patterns) {
            tests.addContent(new Element("pattern").setText(pattern));
        }
        element.addContent(tests);
    }

    /** What the configuration runs. */
    public static class Data {
        public String TEST_OBJECT = TEST_CLASS;

        public String PACKAGE_NAME;

        public String MAIN_CLASS_NAME;

        public String METHOD_NAME;

        public String DIR_NAME;

        public String CATEGORY_NAME;

        private final Set<String> patterns = new LinkedHashSet<>();

        private TestSearchScope scope = TestSearchScope.SINGLE_MODULE;

        /** The state that runs these tests. */
        public TestObject getTestObject(JUnitConfiguration configuration) {
            // Gives the same kind of state for every test kind; the platform's picks a different
            // state for a class, a method, a package and the other kinds.
            return new TestObject(configuration, null);
        }

        public String getPackageName() {
            return StringUtil.notNullize(PACKAGE_NAME);
        }

        public String getMainClassName() {
            return StringUtil.notNullize(MAIN_CLASS_NAME);
        }

        public String getMethodName() {
            return StringUtil.notNullize(METHOD_NAME);
        }

        public String getDirName() {
            return StringUtil.notNullize(DIR_NAME);
        }

        public void setDirName(String dirName) {
            DIR_NAME = dirName;
        }

        public String getCategory() {
            return StringUtil.notNullize(CATEGORY_NAME);
        }

        public Set<String> getPatterns() {
            return patterns;
        }

        public TestSearchScope getScope() {
            return scope;
        }
    }
}
