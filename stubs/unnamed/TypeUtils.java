/*
 * Imitates Gson's type helpers; canonicalize returns its argument unchanged, unlike Gson, which
 * rebuilds types from its own classes.
 */
package unnamed;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public final class TypeUtils {
	public static Type canonicalize(Type type) {
		return type;
	}

	public static Class<?> getRawType(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) type).getRawType();
		}
		if (type instanceof GenericArrayType) {
			Type component = ((GenericArrayType) type).getGenericComponentType();
			return java.lang.reflect.Array.newInstance(getRawType(component), 0).getClass();
		}
		return Object.class;
	}

	public static boolean typesEqual(Type first, Type second) {
		return first.equals(second);
	}

	public static String typeToString(Type type) {
		return type instanceof Class ? ((Class<?>) type).getName() : type.toString();
	}
}
