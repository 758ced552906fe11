/*
 * Converts JSON arrays to and from Java arrays of any component type, handing each element to the
 * adapter Moshi resolves for that component type. The factory answers only for unannotated array
 * types and wraps the adapter with nullSafe, so a JSON null reads as a null array and a null array
 * writes as JSON null.
 */
package com.squareup.moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class ArrayJsonAdapter extends JsonAdapter<Object> {
    public static final JsonAdapter.Factory FACTORY = new JsonAdapter.Factory() {
        @Override
        public JsonAdapter<?> create(Type type, Set<? extends Annotation> set, Moshi moshi) {
            // A null component type means the requested type is not an array, and returning null
            // lets Moshi try its other factories.
            Type arrayComponentType = Types.arrayComponentType(type);
            if (arrayComponentType == null) {
                return null;
            }
            // Array types carrying qualifier annotations are left to other factories.
            if (!set.isEmpty()) {
                return null;
            }
            return new ArrayJsonAdapter(Types.getRawType(arrayComponentType), moshi.adapter(arrayComponentType)).nullSafe();
        }
    };
    private final Class<?> componentType;
    private final JsonAdapter<Object> elementAdapter;

    ArrayJsonAdapter(Class<?> componentType, JsonAdapter<Object> elementAdapter) {
        this.componentType = componentType;
        this.elementAdapter = elementAdapter;
    }

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        // The element count is unknown until endArray, so elements are buffered in a list first;
        // reading [1,2,3] for int[] allocates an int array of length 3, and Array.set unboxes each
        // Integer into it.
        ArrayList arrayList = new ArrayList();
        reader.beginArray();
        while (reader.hasNext()) {
            arrayList.add(this.elementAdapter.fromJson(reader));
        }
        reader.endArray();
        Object newInstance = Array.newInstance(this.componentType, arrayList.size());
        for (int i = 0; i < arrayList.size(); i++) {
            Array.set(newInstance, i, arrayList.get(i));
        }
        return newInstance;
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        writer.beginArray();
        // Array.getLength and Array.get also accept primitive arrays, boxing each element before
        // it reaches the element adapter.
        int length = Array.getLength(value);
        for (int i = 0; i < length; i++) {
            this.elementAdapter.toJson(writer, Array.get(value, i));
        }
        writer.endArray();
    }

    @Override
    public String toString() {
        return this.elementAdapter + ".array()";
    }
}
