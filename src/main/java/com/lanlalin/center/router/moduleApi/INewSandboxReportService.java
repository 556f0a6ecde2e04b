/*
 * Pairs onCreate and onDestroy for the service's lifecycle with calls that take app events, game
 * events tagged by a game id, and the report interval as an int.
 */
package com.lanlalin.center.router.moduleApi;

import android.content.Context;

/**
 * The funnel-event report service: events in, batched uploads out.
 */
public interface INewSandboxReportService {

    void onCreate(Context context);

    void onDestroy();

    void onAppEvent(String eventType, String event);

    void onGameEvent(String eventType, String event, String gameId);

    int getReportInternal();

    void setReportInternal(int interval);
}
