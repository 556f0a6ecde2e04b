/*
 * Stamps funnel events with the milliseconds since the previous funnel event, using one static
 * timestamp shared by all callers. Entry events start a new chain with an interval of 0.
 */
package com.lanlalin.report;

import com.lanlalin.greendao.entity.report.EventInfoRequest;

public class TimeManager {

    private static long lastStepTime = 0;

    public static boolean insertExecuteTime(EventInfoRequest request) {
        String eventType = request.getEventType();
        String event = request.getEvent();
        // Requests with a null event or event type are rejected and left unstamped.
        if (event == null || eventType == null) {
            return false;
        }
        if (eventType.contains("_funnel")) {
            long currentTime = System.currentTimeMillis();
            long interval = 0;
            if ((!event.contains("new_click_enter_game_") && !event.contains("new_home_game_") && !event.contains("new_click_hall_enter_game_"))) {
                // The first call sees lastStepTime 0, so the interval is the full epoch time. For
                // example, a previous step at 1000 and now 4500 gives "3500".
                interval = currentTime - lastStepTime;
            }
            // This is updated for every funnel event, entry events included.
            lastStepTime = currentTime;
            request.setData(interval+"");
        }
        return true;
    }

}
