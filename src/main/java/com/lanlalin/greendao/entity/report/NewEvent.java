/*
 * Holds one funnel step: an event id fixed at construction and a weight that stays 0 until
 * setWeight changes it.
 */
package com.lanlalin.greendao.entity.report;

/**
 * One funnel step: its id and its weight in the funnel.
 */
public class NewEvent {

    private String eventId;
    private int weight;

    public NewEvent(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
