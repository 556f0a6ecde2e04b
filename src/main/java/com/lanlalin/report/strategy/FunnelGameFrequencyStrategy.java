/*
 * Game funnel that counts repeated runs per room. onFilter also accepts the start weight after any
 * event, so one room's list can grow to 17,18,17,18,19. A second set of rows under
 * EVENT_TYPE_REPORTED therefore records, per room, the events already sent. getEvents hands out
 * only events past that count. clearEvents maps the sent copies back to the stored requests and
 * extends the record. onRemove drops the record whenever the base removes a request.
 */
package com.lanlalin.report.strategy;

import com.lanlalin.greendao.c.DbCallback;
import com.lanlalin.greendao.entity.report.NewEvent;
import com.lanlalin.greendao.entity.report.NewEventInfoRequest;
import com.lanlalin.report.helper.NewEventReportHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunnelGameFrequencyStrategy extends BaseReportStrategy {

    private static final String EVENT_TYPE_REPORTED = "funnel_game_frequency_report";
    /**
     * Events already sent, keyed by game id. They are loaded in the constructor and extended by
     * clearEvents.
     */
    private Map<String, NewEventInfoRequest> hasReportEvents;

    public FunnelGameFrequencyStrategy(boolean isLoadData){
        super(isLoadData);

        hasReportEvents = new HashMap<>();
        // A load error leaves this map empty, so each room's full list is offered again.
        NewEventReportHelper.newInstance().loadByEventType(EVENT_TYPE_REPORTED, new DbCallback<List<NewEventInfoRequest>>() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onSuccess(List<NewEventInfoRequest> result) {
                hasReportEvents.clear();
                for (NewEventInfoRequest request : result)
                {
                    // Sorted by ascending weight, since -(o2-o1) equals o1-o2.
                    Collections.sort(request.getEvents(),(o1, o2) -> -(o2.getWeight() - o1.getWeight()));
                    hasReportEvents.put(request.getGameId(), request);
                }
            }
        });

    }

    @Override
    public String getEventType() {
        return "funnel_game_frequency";
    }

    @Override
    public String getPlatform() {
        return PLATFORM_GAME;
    }

    @Override
    public int getStatisticType(){
        return 1;
    }

    @Override
    public int stepLength() {
        return LENGTH_START_GAME_FREQUENCY;
    }

    @Override
    public int startWeight() {
        return WEIGHT_START_GAME_FREQUENCY;
    }

    @Override
    public int endWeight() {
        return WEIGHT_END_GAME_FREQUENCY;
    }

    /**
     * Cuts infoAll down to the events after the first N, where N is the number already sent.
     * Example: 5 stored and 3 sent gives a new request holding events 3 and 4, while 3 stored and
     * 3 sent gives an empty one. When nothing has been sent, the empty record itself is returned.
     */
    private NewEventInfoRequest filterHasReportEvents(NewEventInfoRequest infoRequest, NewEventInfoRequest infoAll){

        NewEventInfoRequest hasReportRequest = infoRequest;
        if(hasReportRequest.getEvents().size() > 0)
        {
            NewEventInfoRequest filterEvents = new NewEventInfoRequest(infoAll.getEventType(), infoAll.getPlatform(), infoAll.getGameId());
            int count = infoAll.getEvents().size();
            int countRe = hasReportRequest.getEvents().size();
            for (int i = countRe; i < count; i++) {
                filterEvents.getEvents().add(infoAll.getEvents().get(i));
            }
            hasReportRequest = filterEvents;
        }

        return hasReportRequest;
    }

    @Override
    public List<NewEventInfoRequest> clearEvents(List<NewEventInfoRequest> needReports) {
        // The reported copies stand for the stored requests they were cut from.
        List<NewEventInfoRequest> reported = new ArrayList<>();
        for (NewEventInfoRequest request : super.getEvents()) {
            for (NewEventInfoRequest report : needReports) {
                if (request.getGameId().equals(report.getGameId())) {
                    reported.add(request);
                }
            }
        }
        // The base pass resets flags, removes finished or day-old requests and returns the rest.
        List<NewEventInfoRequest> needUpdateList = super.clearEvents(reported);
        // Nothing left to report or track, so both row types of this funnel are deleted.
        if(needUpdateList.size() == 0 && super.getEvents().size() == 0)
        {
            NewEventReportHelper.newInstance().removeByEventType(getEventType());
            NewEventReportHelper.newInstance().removeByEventType(EVENT_TYPE_REPORTED);
            return new ArrayList<>();
        }

        try {
            for (NewEventInfoRequest request : needUpdateList) {
                NewEventInfoRequest hasReportEvent = hasReportEvents.get(request.getGameId());
                if (hasReportEvent == null) {
                    // First report for this room: its whole current list counts as sent.
                    hasReportEvent = new NewEventInfoRequest(EVENT_TYPE_REPORTED, request.getPlatform(), request.getGameId());
                    hasReportEvent.getEvents().addAll(request.getEvents());
                    hasReportEvents.put(hasReportEvent.getGameId(), hasReportEvent);
                } else {
                    // Appending the newly reported events makes the next getEvents skip them.
                    hasReportEvent.getEvents().addAll(request.getEvents().subList(hasReportEvent.getEvents().size(), request.getEvents().size()));
                }
                // Persists the record so the sent count survives a restart.
                NewEventReportHelper.newInstance().insertOrReplace(hasReportEvent);
            }
        }catch (OutOfMemoryError error)
        {
            // On memory exhaustion, all stored rows of both types are deleted, while the in-memory
            // maps are left as they are.
            error.printStackTrace();
            NewEventReportHelper.newInstance().removeByEventType(getEventType());
            NewEventReportHelper.newInstance().removeByEventType(EVENT_TYPE_REPORTED);
        }
        return needUpdateList;
    }

    /**
     * Rooms without a record are returned whole. Rooms with one yield a fresh copy of only the
     * unsent tail, and are left out when that tail is empty. Callers report these copies and later
     * pass them to clearEvents.
     */
    @Override
    public List<NewEventInfoRequest> getEvents() {
        List<NewEventInfoRequest> infoAll = super.getEvents();
        List<NewEventInfoRequest> infoFiltered = new ArrayList<>();
        for(NewEventInfoRequest require:infoAll)
        {
            NewEventInfoRequest infoRequest = hasReportEvents.get(require.getGameId());
            if(infoRequest != null){

                infoRequest = filterHasReportEvents(infoRequest, require);
                if(infoRequest.getEvents().size() > 0)
                {
                    infoFiltered.add(infoRequest);
                }
            }else{
                infoFiltered.add(require);
            }
        }

        return infoFiltered;
    }

    @Override
    public boolean onFilter(List<NewEvent> events, NewEvent newEvent) {

        boolean flag = false;
        if(events.size() > 0) {
            // A new run may begin at any point. Example: after 19, weight 17 is accepted and 19 is
            // rejected.
            if(newEvent.getWeight() - events.get(events.size()-1).getWeight() == 1 || newEvent.getWeight() == startWeight())
            {
                flag = true;
            }
        }else {
            if (newEvent.getWeight() == startWeight()) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Keeps the sent records in step with base removals, both in memory and in storage.
     */
    @Override
    public void onRemove(List<NewEventInfoRequest> removes) {

        for (NewEventInfoRequest request : removes)
        {
            hasReportEvents.remove(request.getGameId());
            NewEventReportHelper.newInstance().removeByEventTypeAndGameId(EVENT_TYPE_REPORTED, request.getGameId());
        }

    }
}
