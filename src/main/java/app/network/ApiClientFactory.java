package app.network;

import android.util.Log;

import app.logging.AppLog;

import c.k.d.A;
import c.k.d.b.r;
import c.k.d.p;
import c.k.d.q;
import c.k.d.t;
import c.k.d.u;
import c.k.d.v;
import c.k.d.y;
import c.k.d.z;

import com.crashlytics.android.Crashlytics;
import com.eldevan.map.utility_api.ApiService;
import com.google.gson.JsonParseException;

import common.util.CryptoUtils;

import h.B;
import h.F;
import h.I;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientFactory {
	public static final String TAG = "c.h.a.j.i";
	public static final String[] dateFormats = {"yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy",
			"yyyy-MM-dd", "MM/dd/yyyy HH:mm:ss a", "dd.MM.yyyy"};
	public static ApiClientFactory instance;
	public static p gson;

	public ApiService apiService;

	public ApiClientFactory() {
		createService();
	}

	public static ApiClientFactory getInstance() {
		if (instance == null) {
			instance = new ApiClientFactory();
		}
		return instance;
	}

	public static class DateDeserializer implements u<Date> {
		public DateDeserializer() {
		}

		public Date a(v json, Type typeOfT, t context) throws JsonParseException {
			try {
				long value = json.a().i();
				return new Date(value * 1000);
			} catch (Exception e) {
				for (String dateFormat : getDateFormats()) {
					try {
						SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.US);
						return format.parse(json.b());
					} catch (ParseException ex) {
						// try the next format
					}
				}
				throw new JsonParseException(CryptoUtils.newBuilder("Unparseable date: \"").append(json.b())
						.append("\". Supported formats: ").append(Arrays.toString(getDateFormats())).toString());
			}
		}
	}

	public static class DateSerializer implements A<Date> {
		public DateSerializer() {
			DateSerializer.class.getSimpleName();
		}

		@Override
		public v a(Date date, Type typeOfSrc, z context) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			formatter.setTimeZone(TimeZone.getDefault());
			String encodedDate = formatter.format(date);
			return new y(encodedDate);
		}
	}

	public static String[] getDateFormats() {
		return dateFormats;
	}

	public static p getGson() {
		if (gson == null) {
			q gsonBuilder = new q();
			r excluder = gsonBuilder.a.clone();
			excluder.e = true;
			gsonBuilder.a = excluder;

			gsonBuilder.a(Date.class, new DateDeserializer());
			gsonBuilder.a(Date.class, new DateSerializer());

			gsonBuilder.a(Double.class, new DoubleTypeAdapter());

			gson = gsonBuilder.a();
		}
		return gson;
	}

	public final ApiService createService() {
		h.b.a_2 logging = new h.b.a_2(s -> {
			AppLog.log(TAG, s);
			Crashlytics.log(Log.INFO, "RETROFIT_TAG", s);
		});
		h.b.a_2.a_3 level = h.b.a_2.a_3.BODY;
		if (level == null) {
			throw new NullPointerException("level == null. Use Level.NONE instead.");
		}
		logging.c_4 = level;

		F defaultClient = new F(new F.a_2());
		F.a_2 builder = new F.a_2(defaultClient);
		builder.x = F.a_2.a("timeout", 20L, TimeUnit.SECONDS);
		builder.y = F.a_2.a("timeout", 20L, TimeUnit.SECONDS);
		builder.z = F.a_2.a("timeout", 20L, TimeUnit.SECONDS);

		builder.e.add(logging);

		// Adds form content headers to every request and logs the request
		B integrityCheckInterceptor = chain -> {
			I.a_2 requestBuilder = ((h.a.c.g_2) chain).f.c();
			requestBuilder.a("Content-Type", "application/x-www-form-urlencoded");
			requestBuilder.a("Content-Language", "en-US");
			I request = requestBuilder.a();
			Crashlytics.log(Log.INFO, "RETROFIT_TAG", request.toString());
			h.a.c.g_2 realInterceptorChain = (h.a.c.g_2) chain;
			return realInterceptorChain.a(request,
					realInterceptorChain.b, realInterceptorChain.c_4, realInterceptorChain.d);
		};
		builder.e.add(integrityCheckInterceptor);

		defaultClient = new F(builder);
		apiService = new Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create(ApiClientFactory.getGson()))
				.client(defaultClient)
				.baseUrl("https://api.example/RestServiceImpl.svc/").build()
				.create(ApiService.class);
		return this.apiService;
	}
}
