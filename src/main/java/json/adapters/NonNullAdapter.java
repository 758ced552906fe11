/*
 * Wraps another Moshi adapter so that a JSON null while reading, or a null value while writing,
 * raises JsonDataException naming the current path. Every non-null value goes straight to the
 * delegate.
 */
package json.adapters;

import java.io.IOException;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

public final class NonNullAdapter<T> extends JsonAdapter<T> {

    private final JsonAdapter<T> delegate;

    public NonNullAdapter(JsonAdapter<T> delegate){
        this.delegate = delegate;
    }

    @Override
    public T fromJson(JsonReader reader) throws IOException {
        // peek does not consume the token, so the delegate still reads the value from the start.
        if (reader.peek() == JsonReader.Token.NULL) {
            throw new JsonDataException("Unexpected null at " + reader.getPath());
        }
        return delegate.fromJson(reader);
    }

    @Override
    public void toJson(JsonWriter writer, T value) throws IOException {
        if (value == null) {
            throw new JsonDataException("Unexpected null at " + writer.getPath());
        }
        delegate.toJson(writer, value);
    }

    @Override
    public String toString() {
        return delegate + ".nonNull()";
    }
}
