/*
 * Builds a type adapter for any type whose raw class carries AdapterAnnotation, by instantiating
 * the class named in the annotation's value. create returns null when the annotation is absent and
 * otherwise hands off to createFromAnnotation. That method accepts a TypeAdapter, a factory, or a
 * serializer and/or deserializer. It rejects anything else and wraps the result null-safe when the
 * annotation asks for it.
 */
package unnamed;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public final class AnnotatedAdapterFactory implements AdapterFactory {
    /**
     * Builds the instance of the annotation's value class on every lookup.
     */
    private final ConstructorConstructor constructorConstructor;

    public AnnotatedAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @Override
    public <T> TypeAdapter<T> create(GsonContext gson, TypeReference<T> field$typeReference) {
        // Only the raw class is checked, so for List<String> the annotation is looked up on List.
        final AdapterAnnotation annotation = field$typeReference.getRawType().getAnnotation(AdapterAnnotation.class);
        if (annotation == null) {
            return null;
        }
        return (TypeAdapter<T>) createFromAnnotation(constructorConstructor, gson, field$typeReference, annotation);
    }

    TypeAdapter<?> createFromAnnotation(ConstructorConstructor constructorConstructor, GsonContext context,
                                        TypeReference<?> field$typeReference, AdapterAnnotation annotation) {
        Object $instance = constructorConstructor.get(TypeReference.of(annotation.value())).construct();
        TypeAdapter<?> typeAdapter;
        if ($instance instanceof TypeAdapter) {
            typeAdapter = (TypeAdapter<?>) $instance;
        } else if ($instance instanceof AdapterFactory) {
            AdapterFactory factory = (AdapterFactory)  $instance;
            // A factory may return null here; that null passes through untouched, since the
            // nullSafe step below checks for it.
            typeAdapter = factory.create(context, field$typeReference);
        } else {
            // hasAdapter only means "is a serializer". An instance that is both serializer and
            // deserializer fills both slots below.
            boolean hasAdapter = $instance instanceof JsonSerializer;
            if (!hasAdapter && !($instance instanceof JsonDeserializer)) {
                throw new IllegalArgumentException("Invalid attempt to bind an instance of "
                        + $instance.getClass().getName() + " as a @JsonAdapter for " + field$typeReference.toString()
                        + ". @JsonAdapter value must be a TypeAdapter, TypeAdapterFactory,"
                        + " JsonSerializer or JsonDeserializer.");
            }
            JsonSerializer<?> serializer = hasAdapter ? (JsonSerializer<?>) $instance : null;
            JsonDeserializer<?> deserializer = $instance instanceof JsonDeserializer ? (JsonDeserializer<?>) $instance : null;
            // At least one of the two is non-null here, because the check above throws otherwise.
            typeAdapter = new TreeTypeAdapter(serializer, deserializer, context, field$typeReference, null);
        }
        if (typeAdapter != null && annotation.nullSafe()) {
            typeAdapter = typeAdapter.nullSafe();
        }
        return typeAdapter;
    }
}
