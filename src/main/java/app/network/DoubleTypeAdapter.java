package app.network;

import c.k.d.F;
import c.k.d.d.b_2;
import c.k.d.d.c_2;
import c.k.d.d.d_2;

import java.io.IOException;

public final class DoubleTypeAdapter extends F<Double> {
	@Override
	public void a(final d_2 out, final Double value) throws IOException {
		if (value == null) {
			out.g();
		} else {
			out.a(value);
		}
	}

	@Override
	public Double a(final b_2 in) throws IOException {
		if (in.A() == c_2.NULL) {
			in.x();
			return null;
		}
		final String strVal = in.y();
		Double doubVal;
		try {
			doubVal = Double.valueOf(strVal);
		} catch (final NumberFormatException e) {
			doubVal = null;
		}
		return doubVal;
	}
}
