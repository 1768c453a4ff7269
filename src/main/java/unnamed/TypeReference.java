/*
 * Captures a full generic Type at runtime. The type comes either from a subclass's type argument,
 * as in new TypeReference<List<String>>() {}, or from a Type passed to of or ofType. Each
 * constructor canonicalizes the type through TypeUtils and stores its raw class and hash once.
 * Equality delegates to TypeUtils.typesEqual.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeReference<T> {
  final Type type;

  final Class<? super T> rawType;

  final int hash;

  protected TypeReference() {
    // getClass() returns the runtime subclass, so this only works through a subclass that names T,
    // such as an anonymous class.
    this.type = extractSuperTypeArgument(getClass());
    this.rawType = (Class<? super T>)TypeUtils.getRawType(this.type);
    this.hash = this.type.hashCode();
  }

  public static <T> TypeReference<T> of(Class<T> type) {
    return new TypeReference<T>(type);
  }

  public static TypeReference<?> ofType(Type type) {
    return new TypeReference<Object>(type);
  }

  static Type extractSuperTypeArgument(Class<?> subclass) {
    Type superclass = subclass.getGenericSuperclass();
    // A plain Class here means the direct superclass has no type arguments, for example a subclass
    // of raw TypeReference, so T cannot be recovered.
    if (superclass instanceof Class)
      throw new RuntimeException("Missing type parameter."); 
    return TypeUtils.canonicalize(((ParameterizedType)superclass)
        .getActualTypeArguments()[0]);
  }

  public final Class<? super T> getRawType() {
    return this.rawType;
  }

  public final Type getType() {
    return this.type;
  }

  @Override
  public final boolean equals(Object o) {
    return (o instanceof TypeReference && TypeUtils
      .typesEqual(this.type, ((TypeReference)o).type));
  }

  @Override
  public final int hashCode() {
    return this.hash;
  }

  @Override
  public final String toString() {
    return TypeUtils.typeToString(this.type);
  }

  TypeReference(Type type) {
    this.type = TypeUtils.canonicalize(Checks.checkNotNull(type));
    this.rawType = (Class<? super T>)TypeUtils.getRawType(this.type);
    this.hash = this.type.hashCode();
  }
}
