package com.eldevan.map;

import android.app.Application;
import android.content.Context;

import b.r.a_2;

import c.p.a.k;

import com.crashlytics.android.Crashlytics;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import f.a.a.a.f_2;

public class App extends Application {
    public static String country;

    public static App instance;

    static {
        App.class.getName();
    }

    public final void initYandexMetrica() {
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_YANDEX_METRICA_API_KEY").build();
        YandexMetrica.activate(this, config);

        YandexMetrica.enableActivityAutoTracking(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a_2.b(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        country = getResources().getConfiguration().locale.getCountry();
        f_2.a(this, new Crashlytics());
        k.a(this);
        initYandexMetrica();
    }
}
