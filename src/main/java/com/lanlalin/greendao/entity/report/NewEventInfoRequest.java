/*
 * Holds one funnel request, keyed by event type and game id, as NewEventInfoRequestDao stores it
 * and ReportInfoApi uploads it. The full constructor fills every field and is the one the DAO uses
 * when it reads rows. The shorter constructors chain into it and give a new request no id, an
 * empty mutable events list, isUpdate false and the current time as timestamp.
 */
package com.lanlalin.greendao.entity.report;

import java.util.ArrayList;
import java.util.List;

/**
 * One funnel of one event type and game id, as stored and as uploaded.
 */
public class NewEventInfoRequest {

    private Long id;
    private String eventType;
    private String platform;
    private String gameId;
    private int statisticType;
    /**
     * Every constructor ends in the full one and overwrites this initializer; the list passed
     * there is kept as given, not copied.
     */
    private List<NewEvent> events = new ArrayList<>();
    private boolean isUpdate;
    private long timestamp;

    public NewEventInfoRequest(Long id, String eventType, String platform, String gameId, int statisticType,
                               List<NewEvent> events, boolean isUpdate, long timestamp) {
        this.id = id;
        this.eventType = eventType;
        this.platform = platform;
        this.gameId = gameId;
        this.statisticType = statisticType;
        this.events = events;
        this.isUpdate = isUpdate;
        this.timestamp = timestamp;
    }

    public NewEventInfoRequest(String eventType, String platform, String gameId) {
        this(eventType, platform, gameId, 0);
    }

    public NewEventInfoRequest(String eventType, String platform, String gameId, int statisticType) {
        // A null id makes the DAO insert a new row and have its id assigned.
        this(null, eventType, platform, gameId, statisticType, new ArrayList<>(), false, System.currentTimeMillis());
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEventType() {
        return eventType;
    }

    public String getPlatform() {
        return platform;
    }

    public String getGameId() {
        return gameId;
    }

    public int getStatisticType() {
        return statisticType;
    }

    public List<NewEvent> getEvents() {
        return events;
    }

    public boolean getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
