/*
 * Keeps a list of recipient, token and action registrations. sendNoMsg runs every action whose
 * token matches, and unregister drops all entries of one recipient. The default instance is shared
 * through BaseApplication's registry.
 */
package com.lanlalin.common.messenger;

import com.lanlalin.common.base.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

/**
 * Messages by token within this process, run at once on the sending thread.
 */
public class Messenger {

    private final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final Object recipient;
        final String token;
        final Action0 action;

        Registration(Object recipient, String token, Action0 action) {
            this.recipient = recipient;
            this.token = token;
            this.action = action;
        }
    }

    public static Messenger getDefault() {
        return BaseApplication.getApp().getInstance(Messenger.class, Messenger::new);
    }

    public synchronized void register(Object recipient, String token, Action0 action) {
        // Duplicates are kept, so an action registered twice runs twice per message.
        registrations.add(new Registration(recipient, token, action));
    }

    public void sendNoMsg(String token) {
        // Matching entries are copied under the lock and run after it, so an action may register
        // or unregister without a ConcurrentModificationException or a deadlock.
        List<Registration> targets = new ArrayList<>();
        synchronized (this) {
            for (Registration registration : registrations) {
                if (registration.token.equals(token)) {
                    targets.add(registration);
                }
            }
        }
        for (Registration registration : targets) {
            registration.action.call();
        }
    }

    public synchronized void unregister(Object recipient) {
        // Compares by identity, so a recipient that is equal but a different object is not
        // removed.
        registrations.removeIf(registration -> registration.recipient == recipient);
    }
}
