/*
 * Application subclass that sets up process-wide services. Multidex is installed as the base
 * context is attached. onCreate then stores the instance and the device country code in static
 * fields before starting Crashlytics, the VK SDK and Yandex Metrica.
 */
package com.eldevan.map;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.vk.sdk.VKSdk;

import io.fabric.sdk.android.Fabric;

public class App extends Application {
    public static String country;

    public static App instance;

    public final void initYandexMetrica() {
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("00000000-0000-0000-0000-000000000000").build();
        YandexMetrica.activate(this, config);

        // Activity auto tracking is turned on after activate, for the same application object.
        YandexMetrica.enableActivityAutoTracking(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, ahead of onCreate, so classes held in secondary dex files can
        // load during start-up.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Two-letter country code of the device locale, read once when the process starts.
        country = getResources().getConfiguration().locale.getCountry();
        Fabric.with(this, new Crashlytics());
        VKSdk.initialize(this);
        initYandexMetrica();
    }
}
