/*
 * Adds one throwable as suppressed to another through reflection, using a
 * Throwable.addSuppressed(Throwable) method looked up when the nested holder class is first
 * loaded. If no such method is found, the call does nothing. Any failure, including reflection
 * errors, is rethrown unchanged through an unchecked generic cast. createStrategy returns a new
 * strategy object on each call.
 */
package unnamed;

import java.lang.reflect.Method;

public class ThrowableSuppressor {
    public void addSuppressedSafely(Throwable cause, Throwable exception) {
        try {
            Checks.checkParameterNotNull(cause, "cause");
            Checks.checkParameterNotNull(exception, "exception");
            // The first access loads the holder class and runs its lookup; later calls reuse the
            // stored result.
            Method addSuppressed = SuppressedMethodHolder.addSuppressedMethod;
            if (addSuppressed != null) {
                addSuppressed.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // Reflection failures such as InvocationTargetException are rethrown as they are, not
            // unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    public SuppressionStrategy createStrategy() {
        return new SuppressionStrategyImpl();
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class SuppressedMethodHolder {
        public static final Method addSuppressedMethod;

        static {
            // Scans the public methods for the first one named addSuppressed whose only parameter
            // type is Throwable. found ends as null when the loop runs past the last method.
            Method found;
            Method[] methods = Throwable.class.getMethods();
            Checks.checkValueNotNull(methods, "throwableMethods");
            int length = methods.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    found = null;
                    break;
                }
                found = methods[i];
                boolean matches = false;
                if (Checks.areEqual(found.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = found.getParameterTypes();
                    Checks.checkValueNotNull(parameterTypes, "it.parameterTypes");
                    // singleOrNull yields null unless there is exactly one parameter type, so
                    // overloads with other parameter counts never match.
                    if (Checks.areEqual(ClassArrays.singleOrNull(parameterTypes), Throwable.class)) {
                        matches = true;
                    }
                }
                if (matches) {
                    break;
                }
                i++;
            }
            addSuppressedMethod = found;
            int length2 = methods.length;
            int i2 = 0;
            while (true) {
                if (i2 < length2) {
                    Method candidate = methods[i2];
                    if (Checks.areEqual(candidate.getName(), "getSuppressed")) {
                        break;
                    }
                    i2++;
                } else {
                    break;
                }
            }
        }
    }
}
