/*
 * Schedules upload broadcasts through the alarm manager, one per transport backend. The data URI
 * carries the backend name, so different backends get distinct pending intents, while repeats for
 * one backend match each other. Unless forced, an existing alarm is left alone.
 */
package scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import eventstore.EventStore;

import transport.TransportContext;

import uploader.UploadScheduler;

/**
 * Schedules uploads with the alarm manager: one pending alarm per transport context, which broadcasts ACTION_UPLOAD
 * to this package with the backend and the attempt. A pending alarm is kept unless forced.
 */
public final class ComponentBundle implements UploadScheduler {
    public static final String ACTION_UPLOAD = "scheduler.UPLOAD";
    private static final int ALARM_FLAGS = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
    private final Context context;
    private final EventStore eventStore;
    private final Component component;

    public ComponentBundle(Context context, EventStore eventStore, Component component) {
        this.context = context;
        this.eventStore = eventStore;
        this.component = component;
    }

    @Override
    public void schedule(TransportContext transport, int attempt, boolean force) {
        Intent intent = new Intent(ACTION_UPLOAD, Uri.fromParts("upload", transport.backendName, null))
                .setPackage(context.getPackageName());
        // FLAG_NO_CREATE only looks up a matching pending intent, and extras take no part in
        // matching, so the attempt is added after this check.
        if (!force && PendingIntent.getBroadcast(context, 0, intent, ALARM_FLAGS | PendingIntent.FLAG_NO_CREATE) != null) {
            return;
        }
        intent.putExtra("attempt", attempt);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent, so the new attempt
        // reaches the receiver; for example, attempt 3 fires 120000 ms after the clock's now.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, intent, ALARM_FLAGS | PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.RTC, eventStore.clock.getTime() + component.delayMillis(attempt), alarm);
    }
}
