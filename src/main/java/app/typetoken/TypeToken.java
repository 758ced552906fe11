/*
 * Captures a full generic type together with its raw class so that it can be compared and used at
 * runtime. Gson's internal helpers canonicalize the type, extract the raw class and print it.
 */
package app.typetoken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

public class TypeToken<T> {
  final Class<? super T> rawType;

  final Type type;

  /**
   * Cached at construction and consistent with equals, which compares the canonical types.
   */
  final int hashValue;

  /**
   * Reachable only from a subclass: new TypeToken<List<String>>() {} records List<String> from the
   * anonymous class's generic superclass.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  protected TypeToken() {
    this.type = captureSuperclassType(getClass());
    this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
    this.hashValue = type.hashCode();
  }

  TypeToken(Type type) {
    this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull((type)));
    this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
    this.hashValue = this.type.hashCode();
  }

  public static <T> TypeToken<T> get(Class<T> type) {
    return new TypeToken<>(type);
  }

  public static TypeToken<?> fromType(Type type) {
    return new TypeToken<>(type);
  }

  /**
   * Fails when the subclass gives no type argument, because its superclass is then a plain Class.
   */
  static Type captureSuperclassType(Class<?> cls) {
    Type superClass = cls.getGenericSuperclass();
    if (superClass instanceof Class) {
      throw new RuntimeException("Missing type parameter.");
    }
    ParameterizedType parameterizedType = (ParameterizedType) superClass;
    return $Gson$Types.canonicalize(parameterizedType.getActualTypeArguments()[0]);
  }

  public final Class<? super T> getRawType() {
    return rawType;
  }

  public final Type getType() {
    return type;
  }

  @Override public final boolean equals(Object o) {
    return o instanceof TypeToken<?>
        && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
  }

  @Override public final int hashCode() {
    return this.hashValue;
  }

  @Override public final String toString() {
    return $Gson$Types.typeToString(type);
  }
}
