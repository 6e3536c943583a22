// Part of the stand-in for the Gradle build a sync runs (no Gradle runs here, see LocalBuildController): as Gradle's
// tooling API hands the IDE a model built in the build as an object of the model interface the IDE asked for, this
// makes an object of a model interface from the values a model builder gave, by property name (getName / isX read
// "name" / "x"; setX writes "x"). Nested values are adapted to the types the interface's methods return: a map of
// values to the interface it stands for, the elements of lists, collections and maps to their element types, map
// keys to enum constants of the same name. A property without a value reads as empty (a collection or map) or null.
package local.gradle;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

public final class ModelAdapter {
  private ModelAdapter() {
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public static <T> T adapt(@NotNull Class<T> type, @NotNull Map<String, Object> values) {
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
      String name = method.getName();
      switch (name) {
        case "toString": return type.getSimpleName() + values;
        case "hashCode": return System.identityHashCode(proxy);
        case "equals": return proxy == args[0];
        default: break;
      }
      if (name.startsWith("set") && args != null && args.length == 1) {
        values.put(property(name, 3), args[0]);
        return null;
      }
      String property = name.startsWith("is") ? property(name, 2) : name.startsWith("get") ? property(name, 3) : name;
      return convert(values.get(property), method.getGenericReturnType());
    });
  }

  private static String property(String methodName, int prefix) {
    String rest = methodName.substring(prefix);
    return rest.isEmpty() ? rest : Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
  }

  @SuppressWarnings("unchecked")
  private static Object convert(Object value, Type type) {
    Class<?> raw = raw(type);
    if (Map.class.isAssignableFrom(raw)) {
      Map<Object, Object> converted = new LinkedHashMap<>();
      if (value instanceof Map) {
        for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) value).entrySet()) {
          converted.put(convert(entry.getKey(), argument(type, 0)), convert(entry.getValue(), argument(type, 1)));
        }
      }
      return converted;
    }
    if (Collection.class.isAssignableFrom(raw)) {
      List<Object> converted = new ArrayList<>();
      if (value instanceof Collection) {
        for (Object element : (Collection<Object>) value) {
          converted.add(convert(element, argument(type, 0)));
        }
      }
      return converted;
    }
    if (value instanceof Map && raw.isInterface()) {
      return adapt(raw, (Map<String, Object>) value);
    }
    if (value instanceof String && raw.isEnum()) {
      return Enum.valueOf((Class<? extends Enum>) raw, (String) value);
    }
    if (value == null && raw == boolean.class) {
      return Boolean.FALSE;
    }
    return value;
  }

  private static Type argument(Type type, int index) {
    if (type instanceof ParameterizedType) {
      Type argument = ((ParameterizedType) type).getActualTypeArguments()[index];
      if (argument instanceof java.lang.reflect.WildcardType) {
        return ((java.lang.reflect.WildcardType) argument).getUpperBounds()[0];
      }
      return argument;
    }
    return Object.class;
  }

  private static Class<?> raw(Type type) {
    if (type instanceof Class) {
      return (Class<?>) type;
    }
    if (type instanceof ParameterizedType) {
      return (Class<?>) ((ParameterizedType) type).getRawType();
    }
    return Object.class;
  }
}
