/*
 * Enqueues LocationWorker jobs through WorkManager under three tags and restarts the local
 * location service. Each schedule method first cancels all work under its own tag, so the new
 * request replaces earlier ones of the same kind. Each request also carries a flag telling the
 * worker whether the run is live tracking.
 */
package app.location;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.eldevan.map.service.LocalLocationService;
import com.eldevan.map.service.LocationWorker;

import java.util.concurrent.TimeUnit;

/**
 * TrackingScheduler schedules location tracking work and starts the local location service.
 */
public class TrackingScheduler {

    public static String startNowTag = "START_NOW";
    public static String liveTrackingTag = "LIVE_TRACKING_WORK";
    public static String periodicTag = "PERIODIC_WORK";

    public static void scheduleLiveTracking() {
        WorkManager.getInstance().cancelAllWorkByTag(liveTrackingTag);

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(LocationWorker.class);
        builder.setInputData(createInputData(true));
        OneTimeWorkRequest workRequest = builder.addTag(liveTrackingTag).build();
        WorkManager.getInstance().enqueue(workRequest);
    }

    public static void scheduleStartNow() {
        WorkManager.getInstance().cancelAllWorkByTag(startNowTag);

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(LocationWorker.class);
        builder.setInputData(createInputData(false));
        OneTimeWorkRequest workRequest = builder.addTag(startNowTag).build();
        WorkManager.getInstance().enqueue(workRequest);
    }

    public static void schedulePeriodic(long interval) {
        WorkManager.getInstance().cancelAllWorkByTag(periodicTag);

        // The interval is in milliseconds and cast to int, so values above Integer.MAX_VALUE
        // (about 24.8 days) wrap around. WorkManager raises any period below its 15-minute
        // minimum, so 60000 ms runs every 15 minutes.
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(LocationWorker.class, (int) interval, TimeUnit.MILLISECONDS);
        builder.setInputData(createInputData(false));
        PeriodicWorkRequest workRequest = builder.addTag(periodicTag).build();
        WorkManager.getInstance().enqueue(workRequest);
    }

    public static void startLocalService(Context context) {
        // Any service started from the previously stored intent is stopped first. The new intent
        // is kept in LocalLocationService's static field for the next call.
        Intent intent = LocalLocationService.intent;
        if (intent != null) {
            context.stopService(intent);
        }
        LocalLocationService.intent = new Intent(context, LocalLocationService.class);

        // From API 26, a service started from the background must be started as a foreground
        // service. When ServiceChecker reports it already running, plain startService is used
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ServiceChecker.isServiceRunning(context)) {
            context.startForegroundService(LocalLocationService.intent);
        } else {
            context.startService(LocalLocationService.intent);
        }
    }

    public static Data createInputData(boolean isLiveTracking) {
        // Only live tracking passes true; start-now and periodic requests pass false.
        return new Data.Builder().putBoolean("IS_LIVE_TRACKING", isLiveTracking).build();
    }
}
