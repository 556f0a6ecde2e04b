/*
 * Collects funnel events per game id into NewEventInfoRequest objects, keeps them in eventMaps and
 * mirrors each change through NewEventReportHelper. Each event id is turned into a weight from the
 * shared weight maps. onFilter admits an event only if it continues the chain, so a request holds
 * an ordered run starting at startWeight. Until onLoadData's callback has refilled the map from
 * stored rows, incoming events are queued and replayed afterwards. Callers take changed requests
 * with getEvents, and after reporting pass them to clearEvents, which resets their flags and drops
 * finished or day-old requests.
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
import java.util.concurrent.locks.ReentrantReadWriteLock;

abstract class BaseReportStrategy implements IReportStrategy {

    private static final String TAG = BaseReportStrategy.class.getName();

    /**
     * Requests keyed by game id. All app events share GAMEID_APP, while game events use their room
     * id.
     */
    private Map<String, NewEventInfoRequest> eventMaps;

    /**
     * Its write lock guards the map rebuild in onLoadData against the event methods.
     */
    private ReentrantReadWriteLock readWriteLock;

    /**
     * App events that arrived before loading finished, kept in arrival order for replay.
     */
    private List<String> lostAppEvent;

    /**
     * Pending game events keyed by room id. A second event for the same room before loading
     * replaces the first.
     */
    private Map<String, String> lostgameEvent;

    /**
     * Becomes true once a load callback has run, on success or error, or at once when no load is
     * wanted. While it is false, events are queued.
     */
    private boolean isInit = false;

    /**
     * Leaves isInit false, so this constructor alone queues every event until a load completes.
     */
    public BaseReportStrategy(){

        eventMaps = new HashMap<>();
        readWriteLock = new ReentrantReadWriteLock();
        lostAppEvent = new ArrayList<>();
        lostgameEvent = new HashMap<>();
        initEventWeight();
    }

    /**
     * With isLoadData false, events are recorded immediately without stored rows. With true, they
     * wait for onLoadData's callback.
     */
    public BaseReportStrategy(boolean isLoadData){
        this();
        if(isLoadData)
        {
            onLoadData();
        }else{
            isInit = true;
        }
    }

    @Override
    public void onRemove(List<NewEventInfoRequest> removes) {

    }

    /**
     * Each reported request has its update flag cleared and is re-stored. It is then removed if
     * its last event reached endWeight, or if it was touched more than 24 hours ago (86,400,000
     * ms). Otherwise it goes into the returned list. Example: an app run 1..7 ends at
     * WEIGHT_END_APP and is removed, while 1..3 from an hour ago is returned.
     */
    @Override
    public List<NewEventInfoRequest> clearEvents(List<NewEventInfoRequest> needReports) {

        List<NewEventInfoRequest> needUpdate = new ArrayList<>();
        List<NewEventInfoRequest> needRemove = new ArrayList<>();
        for (NewEventInfoRequest infoRequest : needReports) {
            int count = infoRequest.getEvents().size();
            infoRequest.setIsUpdate(false);
            NewEventReportHelper.newInstance().insertOrReplace(infoRequest);
            //已上报成功，且为最后一个事件，就删除
            if(count > 0 && infoRequest.getEvents().get(count-1).getWeight() == endWeight()) {
                needRemove.add(infoRequest);
            }else if (System.currentTimeMillis() - infoRequest.getTimestamp() > 1000*3600*24){
                needRemove.add(infoRequest);
            }else{
                needUpdate.add(infoRequest);
            }
        }

        removeInTrue(needRemove);
        return needUpdate;

    }

    /**
     * Order: the subclass hook runs first, then the queued row delete, then a reload that rebuilds
     * eventMaps from stored rows.
     */
    protected void removeInTrue(List<NewEventInfoRequest> removes)
    {
        onRemove(removes);
        NewEventReportHelper.newInstance().removeEventList(removes);
        onLoadData();
    }

    /**
     * Fills the interface-level maps that all strategies share; each construction puts the same
     * values again. The app map holds both the old chain from WEIGHT_START_APP and the new chain
     * from KEY_NEW_EVENT at 8 up to 16, e.g. new_launch_mc gets 8+1 = 9. Each strategy picks its
     * chain through startWeight.
     */
    public void initEventWeight()
    {
        eventAppWeight.put("start_mc",WEIGHT_START_APP);
        eventAppWeight.put("launch_mc",WEIGHT_START_APP+1);
        eventAppWeight.put("land_mc_hall",WEIGHT_START_APP+2);
        eventAppWeight.put("land_hallgames_mc",WEIGHT_START_APP+3);
        eventAppWeight.put("open_mc_game_number",WEIGHT_START_APP+4);
        eventAppWeight.put("mc_game_loading",WEIGHT_START_APP+5);
        eventAppWeight.put("enter_mc_room",WEIGHT_START_APP+6);
        eventAppWeight.put("mc_game_operate",WEIGHT_END_APP);

        eventGameWeight.put("launch_mc", WEIGHT_START_GAME_NUM);
        eventGameWeight.put("land_mc",WEIGHT_START_GAME_NUM+1);
        eventGameWeight.put("land_mc_hall",WEIGHT_START_GAME_NUM+2);
        eventGameWeight.put("land_hallgames_mc",WEIGHT_START_GAME_NUM+3);
        eventGameWeight.put("open_mc_game_number",WEIGHT_START_GAME_NUM+4);
        eventGameWeight.put("mc_game_loading",WEIGHT_START_GAME_NUM+5);
        eventGameWeight.put("enter_mc_room",WEIGHT_END_GAME_NUM);

        eventAppWeight.put(KEY_NEW_EVENT,WEIGHT_START_NEW_APP);
        eventAppWeight.put("new_launch_mc",WEIGHT_START_NEW_APP+1);
        eventAppWeight.put("new_land_mc_hall",WEIGHT_START_NEW_APP+2);
        eventAppWeight.put("new_land_hallgames_mc",WEIGHT_START_NEW_APP+3);
        eventAppWeight.put("new_open_mc_room_number",WEIGHT_START_NEW_APP+4);
        eventAppWeight.put("new_open_mc_game_number",WEIGHT_START_NEW_APP+5);
        eventAppWeight.put("new_open_setup_number",WEIGHT_START_NEW_APP+6);
        eventAppWeight.put("new_mc_game_loading",WEIGHT_START_NEW_APP+7);
        eventAppWeight.put("new_mc_game__operate",WEIGHT_END_NEW_APP);

    }

    @Override
    public void setEventWeight(NewEvent event) {
        // Chooses the map by this strategy's platform. Ids missing from it get -1, which matches
        // no start weight and follows no positive weight. Any other platform leaves the weight
        // unchanged.
        switch (getPlatform())
        {
            case PLATFORM_APP:
                if(eventAppWeight.containsKey(event.getEventId()))
                {
                    event.setWeight(eventAppWeight.get(event.getEventId()));
                }else
                {
                    event.setWeight(-1);
                }

                break;
            case PLATFORM_GAME:
                if(eventGameWeight.containsKey(event.getEventId()))
                {
                    event.setWeight(eventGameWeight.get(event.getEventId()));
                }else
                {
                    event.setWeight(-1);
                }

                break;
            default:
                break;
        }
    }


    @Override
    public List<NewEventInfoRequest> getEvents()
    {
        // Returns only requests with events that changed since the last clearEvents. These are the
        // live stored objects, not copies.
        List<NewEventInfoRequest> list = new ArrayList<>();
        for (NewEventInfoRequest config : eventMaps.values()) {
            if (config.getEvents().size() > 0 && config.getIsUpdate()) {
                list.add(config);
            }
        }
        return list;
    }

    @Override
    public void onAppEvent(String eventId) {

        if(!isInit)
        {
            lostAppEvent.add(eventId);
            return;
        }

        // The read lock is shared with other event calls and waits only for a reload that holds
        // the write lock.
        readWriteLock.readLock().lock();

        NewEventInfoRequest infoRequest = eventMaps.get(GAMEID_APP);
        if (infoRequest == null) {
            // Unlike onGameEvent, this constructor call passes no statistic type.
            infoRequest = new NewEventInfoRequest(getEventType(),getPlatform(), GAMEID_APP);
            eventMaps.put(GAMEID_APP,infoRequest);
        }else{
            // An existing request's timestamp is refreshed even when the event is then rejected.
            infoRequest.setTimestamp(System.currentTimeMillis());
        }

        NewEvent event = new NewEvent(eventId);
        setEventWeight(event);
        List<NewEvent> newEvents = infoRequest.getEvents();
        // Only accepted events mark the request as changed and get stored.
        if(onFilter(newEvents, event)) {
            newEvents.add(event);
            infoRequest.setIsUpdate(true);
            NewEventReportHelper.newInstance().insertOrReplace(infoRequest);
        }

        readWriteLock.readLock().unlock();
    }

    /**
     * Accepts a weight exactly one above the last event's, or startWeight when the list is empty.
     * Example with startWeight 17: an empty list takes 17, and [17,18] takes 19 but not 17, 18 or
     * 20.
     */
    @Override
    public boolean onFilter(List<NewEvent> events, NewEvent newEvent) {

        boolean flag = false;
        if(events.size() > 0) {
            if(newEvent.getWeight() - events.get(events.size()-1).getWeight() == 1)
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

    @Override
    public void onGameEvent(String eventId, String roomId) {

        if(!isInit)
        {
            lostgameEvent.put(roomId, eventId);
            return;
        }

        readWriteLock.readLock().lock();
        NewEventInfoRequest infoRequest = eventMaps.get(roomId);
        if (infoRequest == null) {
            infoRequest = new NewEventInfoRequest(getEventType(),getPlatform(), roomId, getStatisticType());
            eventMaps.put(roomId,infoRequest);

        }else{
            infoRequest.setTimestamp(System.currentTimeMillis());
        }

        NewEvent newEvent = new NewEvent(eventId);
        setEventWeight(newEvent);

        List<NewEvent> newEvents = infoRequest.getEvents();
        if(onFilter(newEvents, newEvent)) {
            infoRequest.getEvents().add(newEvent);
            infoRequest.setIsUpdate(true);
            NewEventReportHelper.newInstance().insertOrReplace(infoRequest);
        }
        readWriteLock.readLock().unlock();
    }

    @Override
    public void onLoadData() {

        // Replaces the whole map with the stored rows of this event type. An error only marks the
        // strategy ready, so queued events stay queued until a later successful load.
        NewEventReportHelper.newInstance().loadByEventType(getEventType(), new DbCallback<List<NewEventInfoRequest>>() {
            @Override
            public void onError(int code, String message) {
                isInit = true;
            }

            @Override
            public void onSuccess(List<NewEventInfoRequest> result) {

                readWriteLock.writeLock().lock();
                eventMaps.clear();

                //根据权重从小到大排序，保证上报的事件events是有序的
                for (NewEventInfoRequest request : result)
                {
                    // -(o2-o1) equals o1-o2, so weights are sorted in ascending order. A frequency
                    // funnel (statistic type 1) repeats its weights, so it keeps its stored order.
                    if (getStatisticType() == 0)
                        Collections.sort(request.getEvents(),(o1, o2) -> -(o2.getWeight() - o1.getWeight()));
                    eventMaps.put(request.getGameId(), request);
                }

                readWriteLock.writeLock().unlock();

                // Set after the write lock is released, so the replayed events below take the
                // normal path instead of being queued again.
                isInit = true;

                if(lostAppEvent.size()>0){
                    for (String eventId:lostAppEvent) {
                        onAppEvent(eventId);
                    }
                    lostAppEvent.clear();
                }

                // Rooms replay in HashMap iteration order, not in the order their events arrived.
                for(Map.Entry<String, String> entry:lostgameEvent.entrySet())
                {
                    onGameEvent(entry.getValue(),entry.getKey());
                }
                lostgameEvent.clear();

            }
        });

    }

    /**
     * Returns 0, the single ordered run; the frequency strategy overrides this with 1.
     */
    @Override
    public int getStatisticType(){
        return 0;
    }

}
