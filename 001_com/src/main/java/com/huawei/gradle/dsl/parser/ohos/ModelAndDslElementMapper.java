/*
 * Uses reflection to build rows of property and method semantics from the values of a class's
 * static String fields. Each value yields two four-item rows: one for assigning the value as a
 * property, and one for a one-argument set call. A single set of constants can therefore drive
 * both forms. The two public entry points differ only in the call name used in the second row.
 */
package com.huawei.gradle.dsl.parser.ohos;

import com.android.tools.idea.gradle.dsl.parser.semantics.ArityHelper;
import com.android.tools.idea.gradle.dsl.parser.semantics.MethodSemanticsDescription;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertySemanticsDescription;
import com.intellij.openapi.diagnostic.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InaccessibleObjectException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 根据模型自动构建对应的DSL节点对象属性
 */
public final class ModelAndDslElementMapper {

  private static final Logger LOG = Logger.getInstance(ModelAndDslElementMapper.class);

  // 映射基类
  public static Object[][] mapperKitsToModelName(Class<?> objClass) {
    return mapper(objClass, true);
  }

  // 映射DSL ELEMENT基类
  public static Object[][] mapperGroovyToModelName(Class<?> objClass) {
    return mapper(objClass, false);
  }

  /**
   * Rows come in pairs, one pair per field; non-String, instance, inaccessible or null fields add
   * nothing. For a constant valued "path" the rows are {"path", property, "path", VAR} and
   * {"setPath" or "path", exactly(1), "path", SET}.
   */
  private static Object[][] mapper(Class<?> objClass, boolean isAddSet) {
    Field[] fields = objClass.getDeclaredFields();
    try {
      List<Object[]> fieldList = new ArrayList<>();
      for (Field field : fields) {
        try {
          field.setAccessible(true);
        } catch (InaccessibleObjectException e) {
          // Fields the module system refuses to open are skipped, so one such field does not stop
          // the whole mapping.
          continue;
        }
        if (field.getType().equals(String.class) && Modifier.isStatic(field.getModifiers())) {
          // The argument is ignored for static fields, so passing the Class object works.
          Object value = field.get(objClass);
          if (value instanceof String objValue) {
            fieldList.add(toObjectPropertyArray(objValue));
            fieldList.add(toObjectExactlyArray(objValue, isAddSet));
          }
        }
      }
      return fieldList.toArray(new Object[0][0]);
    } catch (IllegalAccessException e) {
      LOG.error("error to mapper:" + objClass.toString(), e);
    }
    // Reached only after an IllegalAccessException has been logged; any rows already collected are
    // dropped.
    return new Object[][]{};
  }

  private static Object[] toObjectPropertyArray(String objValue) {
    List<Object> fieldMapper = new ArrayList<>();
    fieldMapper.add(objValue);
    fieldMapper.add(ArityHelper.property);
    fieldMapper.add(objValue);
    fieldMapper.add(PropertySemanticsDescription.VAR);
    return fieldMapper.toArray();
  }

  private static Object[] toObjectExactlyArray(String objValue, boolean isAddSet) {
    List<Object> fieldMapper = new ArrayList<>();
    fieldMapper.add(isAddSet ? toSetMethodName(objValue) : objValue);
    fieldMapper.add(ArityHelper.exactly(1));
    fieldMapper.add(objValue);
    fieldMapper.add(MethodSemanticsDescription.SET);
    return fieldMapper.toArray();
  }

  /**
   * Requires a non-empty name, because the first character is upper-cased in place; "path" becomes
   * "setPath".
   */
  private static String toSetMethodName(String name) {
    char[] charArray = name.toCharArray();
    charArray[0] = String.valueOf(charArray[0]).toUpperCase(Locale.ENGLISH).charAt(0);
    return "set" + new String(charArray);
  }

}
