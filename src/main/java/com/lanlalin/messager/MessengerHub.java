/*
 * Each registration creates a receiver for the action ACTION_PREFIX plus the token and files it
 * under an owner class, so unregister can drop all of that owner's receivers at once. Sending
 * builds an intent with that action, limits it to this package, copies the bundle's extras and
 * broadcasts it. Every receiver registered for the token then calls its listener with those
 * extras, or with an empty bundle if there are none.
 */
package com.lanlalin.messager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.messager.callback.MessageListener;
import com.lanlalin.messager.data.MessageBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages by token between all processes of the app, the sending one included: each message is
 * a broadcast kept to the app's own package, and each registration a receiver of its token.
 */
public class MessengerHub {

    private static final String ACTION_PREFIX = "com.lanlalin.messager.";

    private final Context context;
    private final Map<Class<?>, List<BroadcastReceiver>> receivers = new HashMap<>();

    private MessengerHub(Context context) {
        this.context = context;
    }

    public static MessengerHub getDefault() {
        return BaseApplication.getApp().getInstance(MessengerHub.class, () -> new MessengerHub(BaseApplication.getContext()));
    }

    /**
     * Registering the same token twice adds a second receiver, so the listener runs once per
     * registration.
     */
    public synchronized void register(Class<?> owner, String token, MessageListener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                listener.onCall(new MessageBundle(extras != null ? extras : new Bundle()));
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ACTION_PREFIX + token),
                Context.RECEIVER_NOT_EXPORTED);
        List<BroadcastReceiver> list = receivers.get(owner);
        if (list == null) {
            list = new ArrayList<>();
            receivers.put(owner, list);
        }
        list.add(receiver);
    }

    /**
     * Unregistering an owner that has nothing registered does nothing.
     */
    public synchronized void unregister(Class<?> owner) {
        List<BroadcastReceiver> list = receivers.remove(owner);
        if (list != null) {
            for (BroadcastReceiver receiver : list) {
                context.unregisterReceiver(receiver);
            }
        }
    }

    /**
     * The broadcast is asynchronous: listeners run later, on the main thread of each receiving
     * process, not inside this call.
     */
    public void sendMessage(String token, MessageBundle bundle) {
        Intent intent = new Intent(ACTION_PREFIX + token).setPackage(context.getPackageName());
        intent.putExtras(bundle.getBundle());
        context.sendBroadcast(intent);
    }

    public void sendEmptyMessage(String token) {
        sendMessage(token, new MessageBundle());
    }
}
