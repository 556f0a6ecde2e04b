/*
 * Receives the MessageBundle of each hub message sent to a token it was registered for.
 */
package com.lanlalin.messager.callback;

import com.lanlalin.messager.data.MessageBundle;

public interface MessageListener {

    void onCall(MessageBundle bundle);
}
