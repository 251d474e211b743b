/*
 * One-line static helpers for notification channels and builders, receiver registration and an
 * in-memory dex class loader. They let callers reach API 26 and later methods through a single
 * class after doing their own version check. Channel IDs are fixed strings, so every use of the
 * same ID refers to one channel.
 */
package compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;

import dalvik.system.InMemoryDexClassLoader;

import java.nio.ByteBuffer;

/**
 * Static wrappers around platform calls; NotificationChannel, the channel-aware
 * Notification.Builder methods and InMemoryDexClassLoader exist only from API 26, so callers must
 * check the version first.
 */
public abstract class PlatformCalls {
    public static void k() {
    }

    public static void w() {
    }

    /**
     * Creating the object does not register the channel. It takes effect only once passed to
     * NotificationManager.createNotificationChannel.
     */
    public static NotificationChannel newOfflineNotificationChannel() {
        // Importance 2 is NotificationManager.IMPORTANCE_LOW.
        return new NotificationChannel("offline_notification_channel", "AdMob Offline Notifications", 2);
    }

    /**
     * Badge, light and lockscreen settings on a channel apply only before the channel is first
     * created. After that the system keeps the user's choices.
     */
    public static void showBadge(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    public static void hideBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    /**
     * Returns null when no channel with this ID has been created.
     */
    public static NotificationChannel getOfflineNotificationChannel(NotificationManager manager) {
        return manager.getNotificationChannel("offline_notification_channel");
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager manager) {
        return manager.getNotificationChannel("com.google.android.gms.availability");
    }

    /**
     * The app's own channel. Its ID matches the one setAppChannel gives a builder, so such a
     * builder posts to this channel.
     */
    public static NotificationChannel newAppChannel() {
        return new NotificationChannel("com.game.wifitalkie2", "channelName", 2);
    }

    public static Notification.Builder clearTimeout(Notification.Builder builder) {
        return builder.setTimeoutAfter(0L);
    }

    public static Notification.Builder newBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static void showOnLockscreen(NotificationChannel channel) {
        // 1 is Notification.VISIBILITY_PUBLIC.
        channel.setLockscreenVisibility(1);
    }

    public static Notification.Builder hideBadgeIcon(Notification.Builder builder) {
        // Badge icon type 0 is Notification.BADGE_ICON_NONE.
        return builder.setBadgeIconType(0);
    }

    public static void alertWholeGroup(Notification.Builder builder) {
        // Group alert behaviour 0 is Notification.GROUP_ALERT_ALL, so every notification in the
        // group may alert.
        builder.setGroupAlertBehavior(0);
    }

    public static void setAppChannel(Notification.Builder builder) {
        builder.setChannelId("com.game.wifitalkie2");
    }

    /**
     * The three-argument registerReceiver exists from API 26. The receiver gets broadcasts
     * matching intentFilter until it is unregistered.
     */
    public static void registerNotExported(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        // Flag 4 is Context.RECEIVER_NOT_EXPORTED, honoured from API 33.
        context.registerReceiver(receiver, intentFilter, 4);
    }

    public static void setRedLight(NotificationChannel channel) {
        channel.setLightColor(Color.RED);
    }

    public static Notification.Builder clearShortcutId(Notification.Builder builder) {
        return builder.setShortcutId(null);
    }

    public static Notification.Builder clearSettingsText(Notification.Builder builder) {
        return builder.setSettingsText(null);
    }

    /**
     * Uses the same flag as registerNotExported, but with no receiver it is only a one-time read.
     */
    public static Intent getStickyBroadcast(Context context, IntentFilter filter) {
        // With a null receiver nothing is registered; the call returns the current sticky
        // broadcast matching the filter, or null.
        return context.registerReceiver(null, filter, 4);
    }

    /**
     * The loader defines classes from the dex bytes in buffer. They are reachable only through the
     * returned loader or loaders that delegate to it.
     */
    public static InMemoryDexClassLoader newDexClassLoader(ByteBuffer buffer, ClassLoader parent) {
        // Classes are looked up through parent first, the usual delegation order.
        return new InMemoryDexClassLoader(buffer, parent);
    }

    public static void enableLights(NotificationChannel notificationChannel) {
        notificationChannel.enableLights(true);
    }
}
