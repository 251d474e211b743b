package com.facebook.ads.internal.dynamicloading;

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
public abstract class b_2 {
    public static void k() {
    }

    public static void w() {
    }

    public static NotificationChannel e() {
        // Importance 2 is NotificationManager.IMPORTANCE_LOW.
        return new NotificationChannel("offline_notification_channel", "AdMob Offline Notifications", 2);
    }

    public static void C(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    public static void m(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static NotificationChannel f(NotificationManager manager) {
        return manager.getNotificationChannel("offline_notification_channel");
    }

    public static NotificationChannel v(NotificationManager manager) {
        return manager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel u() {
        return new NotificationChannel("com.game.wifitalkie2", "channelName", 2);
    }

    public static Notification.Builder B(Notification.Builder builder) {
        return builder.setTimeoutAfter(0L);
    }

    public static Notification.Builder d(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static void D(NotificationChannel channel) {
        // 1 is Notification.VISIBILITY_PUBLIC.
        channel.setLockscreenVisibility(1);
    }

    public static Notification.Builder c(Notification.Builder builder) {
        return builder.setBadgeIconType(0);
    }

    public static void x(Notification.Builder builder) {
        builder.setGroupAlertBehavior(0);
    }

    public static void l(Notification.Builder builder) {
        builder.setChannelId("com.game.wifitalkie2");
    }

    public static void o(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        // Flag 4 is Context.RECEIVER_NOT_EXPORTED, honoured from API 33.
        context.registerReceiver(receiver, intentFilter, 4);
    }

    public static void A(NotificationChannel channel) {
        channel.setLightColor(Color.RED);
    }

    public static Notification.Builder z(Notification.Builder builder) {
        return builder.setShortcutId(null);
    }

    public static Notification.Builder t(Notification.Builder builder) {
        return builder.setSettingsText(null);
    }

    public static Intent h(Context context, IntentFilter filter) {
        // With a null receiver nothing is registered; the call returns the current sticky
        // broadcast matching the filter, or null.
        return context.registerReceiver(null, filter, 4);
    }

    public static InMemoryDexClassLoader j(ByteBuffer buffer, ClassLoader parent) {
        // Classes are looked up through parent first, the usual delegation order.
        return new InMemoryDexClassLoader(buffer, parent);
    }

    public static void y(NotificationChannel notificationChannel) {
        notificationChannel.enableLights(true);
    }
}
