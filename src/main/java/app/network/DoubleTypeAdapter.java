/*
 * Reads Double values leniently. A null token gives null, and a numeric or string token is parsed;
 * unparseable text such as "abc" yields null instead of failing the whole response. Writing emits
 * null or the number as is.
 */
package app.network;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class DoubleTypeAdapter extends TypeAdapter<Double> {
	@Override
	public void write(final JsonWriter out, final Double value) throws IOException {
		if (value == null) {
			out.nullValue();
		} else {
			out.value(value);
		}
	}

	@Override
	public Double read(final JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		final String strVal = in.nextString();
		Double doubVal;
		try {
			doubVal = Double.valueOf(strVal);
		} catch (final NumberFormatException e) {
			doubVal = null;
		}
		return doubVal;
	}
}
