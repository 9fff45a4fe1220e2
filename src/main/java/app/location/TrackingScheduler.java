package app.location;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import b.A.e_2;
import b.A.j_2;
import b.A.q;
import b.A.r;

import com.eldevan.map.service.LocalLocationService;
import com.eldevan.map.service.LocationWorker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * TrackingScheduler schedules location tracking work and starts the local location service.
 */
public class TrackingScheduler {

    public static String startNowTag = "START_NOW";
    public static String liveTrackingTag = "LIVE_TRACKING_WORK";
    public static String periodicTag = "PERIODIC_WORK";

    /**
     * The same tag goes first on its own, then onto the built request.
     */
    public static void scheduleLiveTracking() {
        q.a().a(liveTrackingTag);

        r.a_2 builder = new j_2.a_2(LocationWorker.class);
        // IS_LIVE_TRACKING is true only for this request. scheduleStartNow and schedulePeriodic
        // pass false.
        e_2 inputData = createInputData(true);
        // input data goes straight into the work spec
        builder.c.f = inputData;
        j_2 workRequest = (j_2) ((j_2.a_2) builder.a(liveTrackingTag)).a();
        q.a().a(workRequest);
    }

    public static void scheduleStartNow() {
        q.a().a(startNowTag);

        r.a_2 builder = new j_2.a_2(LocationWorker.class);
        e_2 inputData = createInputData(false);
        builder.c.f = inputData;
        j_2 workRequest = (j_2) ((j_2.a_2) builder.a(startNowTag)).a();
        q.a().a(workRequest);
    }

    public static void schedulePeriodic(long interval) {
        q.a().a(periodicTag);

        // The interval is cast from long to int milliseconds. Values above Integer.MAX_VALUE,
        // about 24.8 days, wrap around.
        r.a_2 builder = new b.A.m.a_2(LocationWorker.class, (int) interval, TimeUnit.MILLISECONDS);
        e_2 inputData = createInputData(false);
        builder.c.f = inputData;
        builder.c();
        b.A.m workRequest = (b.A.m) ((b.A.m.a_2) ((b.A.m.a_2) builder).a(periodicTag)).a();
        q.a().a(workRequest);
    }

    /**
     * Stops the previously kept intent before storing a new one, so LocalLocationService.intent
     * holds only the latest.
     */
    public static void startLocalService(Context context) {
        Intent intent = LocalLocationService.intent;
        if (intent != null) {
            context.stopService(intent);
        }
        LocalLocationService.intent = new Intent(context, LocalLocationService.class);

        // On Android O and later, a service that is not yet running starts in the foreground.
        // Otherwise startService is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ServiceChecker.isServiceRunning(context)) {
            context.startForegroundService(LocalLocationService.intent);
        } else {
            context.startService(LocalLocationService.intent);
        }
    }

    /**
     * The map holds a single boolean under IS_LIVE_TRACKING.
     */
    public static e_2 createInputData(boolean isLiveTracking) {
        Map<String, Object> values = new HashMap<>();
        values.put("IS_LIVE_TRACKING", isLiveTracking);
        e_2 data = new e_2(values);
        e_2.a(data);
        return data;
    }
}
