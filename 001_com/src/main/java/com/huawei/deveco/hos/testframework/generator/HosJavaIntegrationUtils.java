/*
 * Builds IntelliJ live templates that insert a set-up, tear-down, test, parameter or class method
 * into a target class from the test framework's code templates, and runs them in the editor
 * through the platform's TestIntegrationUtils. A MethodKind picks the framework's
 * FileTemplateDescriptor, and that descriptor's file name looks up a code template.
 * getTemplateText expands that template with the source class as CLASS_NAME. A method name that is
 * free in the model's existing-names set is chosen and reserved there, and getTemplate turns every
 * ${NAME} into one shared editable variable.
 */
package com.huawei.deveco.hos.testframework.generator;

import com.huawei.deveco.hos.testframework.framework.HosJavaFramework;
import com.huawei.deveco.hos.testframework.framework.HosTestFramework;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.testIntegration.TestIntegrationUtils;

import java.io.IOException;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HosJavaIntegrationUtils extends Object {
	/**
	 * Used only to record an IOException while expanding a template, before falling back to the
	 * template's raw text.
	 */
	private static final Logger LOG = Logger.getInstance(HosJavaIntegrationUtils.class);

	public HosJavaIntegrationUtils() {
		return;
	}

	/**
	 * Builds the template and passes it to TestIntegrationUtils together with the model's editor
	 * and target class, passing null when no template could be built; psiMethod and isAutomatic
	 * are handed through unchanged.
	 */
	public static void runOhosTestMethodTemplate(@NotNull final HosJavaIntegrationUtils.MethodKind methodKind,
			final CreateJavaGenerator.FieldModel fieldModel, final PsiMethod psiMethod,
			@Nullable final String name, final boolean isAutomatic) {
		// A null kind is rejected with an IllegalArgumentException naming the methodKind
		// parameter, before any template work starts.
		if (methodKind == null) {
			HosJavaIntegrationUtils.reportNullArgument(0);
		}

		TestIntegrationUtils.runTestMethodTemplate(fieldModel.getEditor(), fieldModel.getTargetClass(),
				psiMethod, isAutomatic,
				HosJavaIntegrationUtils.createOhosTestMethodTemplate(methodKind, fieldModel, name, isAutomatic)
						.orElse(null));
	}

	/**
	 * Returns empty when fieldModel or its target class is null, or when methodKind is null or has
	 * no descriptor for the framework. It is also empty when the template text has no ${NAME},
	 * which includes the empty text used when the file template is missing. A text with nothing
	 * after the last ${NAME} makes getTemplate throw StringIndexOutOfBoundsException.
	 */
	public static Optional<Template> createOhosTestMethodTemplate(final HosJavaIntegrationUtils.MethodKind javaMethodKind,
			final CreateJavaGenerator.FieldModel fieldModel, @Nullable final String name, final boolean isAutomatic) {
		if ((fieldModel == null) || (fieldModel.getTargetClass() == null)) {
			return Optional.empty();
		}

		PsiClass psiClass = fieldModel.getTargetClass();
		// The model's descriptor is the framework here; if it is null, the chosen MethodKind's own
		// null check throws IllegalArgumentException instead of this method returning empty.
		String fileTemplateName = HosJavaIntegrationUtils.getTemplateName(javaMethodKind, fieldModel.getDescriptor())
				.orElse("");
		if (StringUtil.isEmpty(fileTemplateName)) {
			return Optional.empty();
		}
		// The descriptor's file name is the key of a code template held by the project's
		// FileTemplateManager.
		FileTemplate fileTemplate = FileTemplateManager.getInstance(psiClass.getProject())
				.getCodeTemplate(fileTemplateName);
		String templateText = HosJavaIntegrationUtils
				.getTemplateText(fileTemplate, psiClass, fieldModel.getSourceClass()).orElse("");
		if (!templateText.contains("${NAME}")) {
			return Optional.empty();
		}

		// Without an explicit name, the kind's own name is the default, for example "setup" for
		// SET_UP.
		String methodName = name;
		if (name == null) {
			methodName = javaMethodKind.getName();
		}
		Set<String> existingNames = fieldModel.getExistingNames();
		// add both tests the name and reserves it. A free name is claimed in the set, while a
		// taken name sends the search to getDefaultName, which also claims whatever it picks, so
		// later calls sharing this set get distinct names.
		if ((existingNames != null) && !existingNames.add(methodName)) {
			methodName = HosJavaIntegrationUtils.getDefaultName(methodName, existingNames, 1);
		}

		// Drops the body placeholder together with its line break so the inserted method has an
		// empty body; a ${BODY} that is not followed by a newline stays in the text.
		templateText = StringUtil.replace(templateText, "${BODY}\n", "");
		// Starts from an empty template with blank key and group, which getTemplate then fills
		// segment by segment.
		Template template = TemplateManager.getInstance(psiClass.getProject()).createTemplate("", "");

		return Optional.of(HosJavaIntegrationUtils.getTemplate(template, templateText, methodName, isAutomatic));
	}

	// Finds a free name: first tries a "test" prefix, then numbered suffixes.
	private static String getDefaultName(final String defaultName, final Set<String> existingNames,
			final int idx) {
		// Trace with the set {"setup", "testSetup"} and the name "setup": the prefix step gives
		// "testSetup", which is taken, so the suffix step tries "testSetup1" (count 1) and claims
		// it. A name that already starts with "test", such as "test" itself, skips the prefix step
		// and goes straight to "test1", "test2" and so on.
		int count = idx;
		String name = defaultName;
		while (existingNames.contains(name)) {
			// The check is case-sensitive, so a taken "TestFoo" becomes "testTestFoo".
			if (!name.startsWith("test")) {
				name = "test" + StringUtil.capitalize(name);
				if (existingNames.add(name)) {
					break;
				}
			}

			// Once the prefixed name has been found taken, later passes keep it and only the
			// counter grows.
			String newName = name + count++;
			if (existingNames.add(newName)) {
				name = newName;

				break;
			}
		}

		return name;
	}

	private static Optional<String> getTemplateText(FileTemplate template, final PsiClass targetClass,
			final PsiClass sourceClass) {
		// An empty result here makes the caller find no ${NAME} and return empty.
		if ((template == null) || (targetClass == null)) {
			return Optional.empty();
		}

		String templateText;
		try {
			// Starts from the manager's default template properties and adds CLASS_NAME to them.
			Properties properties = FileTemplateManager.getInstance(targetClass.getProject())
					.getDefaultProperties();

			// A missing or invalid source class leaves CLASS_NAME unset. A valid source class with
			// no qualified name, such as an anonymous or local class, stops template creation.
			if ((sourceClass != null) && sourceClass.isValid()) {
				String varSourceClassQualifiedName = sourceClass.getQualifiedName();
				if (varSourceClassQualifiedName == null) {
					return Optional.empty();
				}

				properties.setProperty("CLASS_NAME", varSourceClassQualifiedName);
			}

			templateText = template.getText(properties);
		} catch (IOException e) {
			LOG.warn(e);
			// On a processing failure the unexpanded text is used, so ${NAME} is still present for
			// getTemplate to split on.
			templateText = template.getText();
		}

		return Optional.of(templateText);
	}

	private static Optional<String> getTemplateName(HosJavaIntegrationUtils.MethodKind methodKind,
			HosJavaFramework framework) {
		if (methodKind == null) {
			return Optional.empty();
		}

		// Dispatches to the override on the MethodKind constant, which chooses the framework
		// getter for its kind.
		FileTemplateDescriptor descriptor = methodKind.getTestFileTemplateDescriptor(framework).orElse(null);
		if (descriptor == null) {
			return Optional.empty();
		}

		return Optional.of(descriptor.getFileName());
	}

	private static Template getTemplate(final Template template, final String templateText,
			final String defaultName, final boolean isAutomatic) {
		// Walks the text left to right: each chunk before a ${NAME} becomes a plain text segment,
		// and each ${NAME} becomes a segment of the "name" variable. Trace "void test${NAME}() {}"
		// with "setup": the text "void test" comes first, then the variable with default "Setup"
		// because 't' precedes it, then "() {}".
		int start = 0;
		String shortName = defaultName;
		while (true) {
			int index = templateText.indexOf("${NAME}", start);
			if (index == -1) {
				break;
			}

			template.addTextSegment(templateText.substring(start, index));
			// A name glued to a preceding character is capitalized to read as camel case, and one
			// after whitespace or at the very start is decapitalized; only the casing chosen at
			// the first occurrence reaches the default value.
			if ((index > 0) && !Character.isWhitespace(templateText.charAt(index - 1))) {
				shortName = StringUtil.capitalize(shortName);
			} else {
				shortName = StringUtil.decapitalize(shortName);
			}

			// start is 0 only at the first match, so the variable is declared once, with the
			// constant as both its expression and its default. The last argument makes the editor
			// stop on the name only when the run is not automatic. Later matches reuse the
			// variable, so all copies change together.
			if (start == 0) {
				Expression expression = new ConstantNode(shortName);
				template.addVariable("name", expression, expression, isAutomatic == false);
			} else {
				template.addVariableSegment("name");
			}

			// Moves past the seven characters of the placeholder.
			start = index + "${NAME}".length();
		}

		if ((start <= 0) || (start >= templateText.length())) {
			throw new StringIndexOutOfBoundsException("String index out of range: " + start);
		}

		template.addTextSegment(templateText.substring(start));
		// Names are shortened and the code is reformatted and indented after insertion, so
		// template text may use fully qualified names and ignore indentation.
		template.setToShortenLongNames(true);
		template.setToReformat(true);
		template.setToIndent(true);
		return template;
	}

	/**
	 * Always throws; the index is ignored, and the message names the methodKind parameter of
	 * runOhosTestMethodTemplate.
	 */
	private static void reportNullArgument(final int index) {
		String msg = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null",
				new Object[] { "methodKind",
						"com/huawei/deveco/hos/testframework/generator/HosJavaIntegrationUtils",
						"runOhosTestMethodTemplate" });

		throw new IllegalArgumentException(msg);
	}

	/**
	 * Maps each kind of generated method to its default name and to the framework getter for its
	 * code template. SET_UP, TEAR_DOWN, TEST and PARAMETER use HosJavaFramework getters and return
	 * empty for any other HosTestFramework. CLASS asks any framework for its test class
	 * descriptor. Each constant rejects a null framework with IllegalArgumentException through its
	 * own reportNullArgument.
	 */
	public static enum MethodKind {
		SET_UP("setup") {
			public Optional<FileTemplateDescriptor> getTestFileTemplateDescriptor(
					@NotNull final HosTestFramework framework) {
				if (framework == null) {
					reportNullArgument(0);
				}

				if (framework instanceof HosJavaFramework) {
					return ((HosJavaFramework) framework).getSetUpMethodFileTemplateDescriptor();
				}

				return Optional.empty();
			}

			private static void reportNullArgument(final int index) {
				String msg = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null",
						new Object[] { "framework",
								"com/huawei/deveco/hos/testframework/generator/HosJavaIntegrationUtils$MethodKind$1",
								"getTestFileTemplateDescriptor" });

				throw new IllegalArgumentException(msg);
			}
		},
		TEAR_DOWN("teardown") {
			public Optional<FileTemplateDescriptor> getTestFileTemplateDescriptor(
					@NotNull final HosTestFramework framework) {
				if (framework == null) {
					reportNullArgument(0);
				}

				if (framework instanceof HosJavaFramework) {
					return ((HosJavaFramework) framework).getTearDownMethodFileTemplateDescriptor();
				}

				return Optional.empty();
			}

			private static void reportNullArgument(final int index) {
				String msg = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null",
						new Object[] { "framework",
								"com/huawei/deveco/hos/testframework/generator/HosJavaIntegrationUtils$MethodKind$2",
								"getTestFileTemplateDescriptor" });

				throw new IllegalArgumentException(msg);
			}
		},
		TEST("test") {
			public Optional<FileTemplateDescriptor> getTestFileTemplateDescriptor(
					@NotNull final HosTestFramework framework) {
				if (framework == null) {
					reportNullArgument(0);
				}

				if (framework instanceof HosJavaFramework) {
					return ((HosJavaFramework) framework).getTestMethodFileTemplateDescriptor();
				}

				return Optional.empty();
			}

			private static void reportNullArgument(final int index) {
				String msg = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null",
						new Object[] { "framework",
								"com/huawei/deveco/hos/testframework/generator/HosJavaIntegrationUtils$MethodKind$3",
								"getTestFileTemplateDescriptor" });

				throw new IllegalArgumentException(msg);
			}
		},
		CLASS("class") {
			public Optional<FileTemplateDescriptor> getTestFileTemplateDescriptor(
					@NotNull final HosTestFramework framework) {
				if (framework == null) {
					reportNullArgument(0);
				}

				// No cast is needed here because the class descriptor getter is on
				// HosTestFramework itself.
				return framework.getTestClassFileTemplateDescriptor();
			}

			private static void reportNullArgument(final int index) {
				String msg = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null",
						new Object[] { "framework",
								"com/huawei/deveco/hos/testframework/generator/HosJavaIntegrationUtils$MethodKind$4",
								"getTestFileTemplateDescriptor" });

				throw new IllegalArgumentException(msg);
			}
		},
		PARAMETER("parameter") {
			public Optional<FileTemplateDescriptor> getTestFileTemplateDescriptor(
					@NotNull final HosTestFramework framework) {
				if (framework == null) {
					reportNullArgument(0);
				}

				if (framework instanceof HosJavaFramework) {
					return ((HosJavaFramework) framework).getParametersMethodFileTemplateDescriptor();
				}

				return Optional.empty();
			}

			private static void reportNullArgument(final int index) {
				String msg = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null",
						new Object[] { "framework",
								"com/huawei/deveco/hos/testframework/generator/HosJavaIntegrationUtils$MethodKind$5",
								"getTestFileTemplateDescriptor" });

				throw new IllegalArgumentException(msg);
			}
		};
		@NotNull
		private final String name;

		/**
		 * A null name is rejected by the enum-level reportNullArgument, whose message names the
		 * constructor's name parameter.
		 */
		private MethodKind(@NotNull final String name) {
			if (name == null) {
				HosJavaIntegrationUtils.MethodKind.reportNullArgument(0);
			}

			this.name = name;
		}

		public String getName() {
			return this.name;
		}

		public abstract Optional<FileTemplateDescriptor> getTestFileTemplateDescriptor(
				@NotNull HosTestFramework framework);

		private static void reportNullArgument(final int index) {
			String msg = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null",
					new Object[] { "name",
							"com/huawei/deveco/hos/testframework/generator/HosJavaIntegrationUtils$MethodKind",
							"<init>" });

			throw new IllegalArgumentException(msg);
		}
	}
}
