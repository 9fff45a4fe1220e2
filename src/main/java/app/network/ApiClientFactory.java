/*
 * Builds the one Retrofit ApiService the app uses to reach its server, plus the shared Gson that
 * converts request and response bodies. The constructor calls createService, which puts a logging
 * interceptor and a header interceptor on an OkHttpClient with 20-second timeouts. It then binds
 * Retrofit to getGson and the base URL. The Gson and the instance are each created on their first
 * call and reused afterwards.
 */
package app.network;

import android.util.Log;

import com.eldevan.map.util.AppLog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.crashlytics.android.Crashlytics;
import com.eldevan.map.utility_api.ApiService;
import com.google.gson.JsonParseException;

import common.util.CommonUtils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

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
	/**
	 * The deserializer keeps the first pattern that parses the start of the text, because
	 * SimpleDateFormat.parse does not have to consume the whole string. "2020-01-05 10:00:00"
	 * matches the first pattern, while "2020-01-05" fails it for lack of a time and falls to the
	 * third; putting "yyyy-MM-dd" first would drop the time of full timestamps.
	 */
	public static final String[] dateFormats = {"yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss a",
			"yyyy-MM-dd", "MM/dd/yyyy", "dd.MM.yyyy"};
	/** The setting that points the app at its server; the code's own address is the default. */
	public static final String SERVER_URL_PROPERTY = "app.server.url";
	public static ApiClientFactory instance;
	public static Gson gson;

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

	public static class DateDeserializer implements JsonDeserializer<Date> {
		public DateDeserializer() {
		}

		@Override
		public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			try {
				// A number, or a string of digits, is taken as seconds since the epoch and scaled
				// to milliseconds, so 1600000000 becomes 1600000000000 ms; anything getAsLong
				// rejects goes on to the text patterns.
				long value = json.getAsJsonPrimitive().getAsLong();
				return new Date(value * 1000);
			} catch (Exception e) {
				for (String dateFormat : getDateFormats()) {
					try {
						// Locale.US keeps parsing of AM/PM independent of the device language; the
						// device's default time zone applies.
						SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.US);
						return format.parse(json.getAsString());
					} catch (ParseException ex) {
						// try the next format
					}
				}
				throw new JsonParseException(CommonUtils.newBuilder("Unparseable date: \"").append(json.getAsString())
						.append("\". Supported formats: ").append(Arrays.toString(getDateFormats())).toString());
			}
		}
	}

	public static class DateSerializer implements JsonSerializer<Date> {
		public DateSerializer() {
		}

		@Override
		public JsonElement serialize(Date date, Type typeOfSrc, JsonSerializationContext context) {
			// Only the date part is written, in the default zone, so a Date read from a full
			// timestamp loses its time when sent back.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			formatter.setTimeZone(TimeZone.getDefault());
			String encodedDate = formatter.format(date);
			return new JsonPrimitive(encodedDate);
		}
	}

	public static String[] getDateFormats() {
		return dateFormats;
	}

	public static Gson getGson() {
		if (gson == null) {
			GsonBuilder gsonBuilder = new GsonBuilder();
			// Only fields marked with @Expose are read or written; a model field without it is
			// silently skipped in both directions.
			gsonBuilder.excludeFieldsWithoutExposeAnnotation();

			gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
			gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());

			gsonBuilder.registerTypeAdapter(Double.class, new DoubleTypeAdapter());

			gson = gsonBuilder.create();
		}
		return gson;
	}

	public final ApiService createService() {
		HttpLoggingInterceptor logging = new HttpLoggingInterceptor(s -> {
			AppLog.log(TAG, s);
			Crashlytics.log(Log.INFO, "RETROFIT_TAG", s);
		});
		// BODY level sends full request and response bodies to both the app log and the
		// Crashlytics log.
		logging.setLevel(HttpLoggingInterceptor.Level.BODY);

		OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.connectTimeout(20L, TimeUnit.SECONDS)
				.readTimeout(20L, TimeUnit.SECONDS)
				.writeTimeout(20L, TimeUnit.SECONDS);

		// Application interceptors run in the order they are added, so this one logs each request
		// before the header interceptor below sets its headers.
		builder.addInterceptor(logging);

		// Adds form content headers to every request and logs the request
		Interceptor headerInterceptor = chain -> {
			Request.Builder requestBuilder = chain.request().newBuilder();
			requestBuilder.header("Content-Type", "application/x-www-form-urlencoded");
			requestBuilder.header("Content-Language", "en-US");
			Request request = requestBuilder.build();
			Crashlytics.log(Log.INFO, "RETROFIT_TAG", request.toString());
			return chain.proceed(request);
		};
		builder.addInterceptor(headerInterceptor);

		OkHttpClient defaultClient = builder.build();
		apiService = new Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create(ApiClientFactory.getGson()))
				.client(defaultClient)
				.baseUrl(System.getProperty(SERVER_URL_PROPERTY, "https://api.example/RestServiceImpl.svc/")).build()
				.create(ApiService.class);
		return this.apiService;
	}
}
