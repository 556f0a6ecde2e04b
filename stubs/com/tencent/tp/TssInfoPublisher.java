// Stand-in for Tencent's protection SDK (not served): holds the app's info receiver and hands it
// the info that is published.
package com.tencent.tp;

public class TssInfoPublisher {

    public interface TssInfoReceiver {
        void onReceive(int resultId, String msg);
    }

    private static TssInfoReceiver receiver;

    public static void registTssInfoReceiver(TssInfoReceiver infoReceiver) {
        receiver = infoReceiver;
    }

    public static void publish(int resultId, String msg) {
        if (receiver != null) {
            receiver.onReceive(resultId, msg);
        }
    }
}
