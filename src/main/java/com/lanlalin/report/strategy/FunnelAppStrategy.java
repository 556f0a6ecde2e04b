/*
 * Old app funnel stored as funnel_app_number under the app game id. A run must open at
 * WEIGHT_START_APP and counts as finished once its last event reaches WEIGHT_END_APP.
 */
package com.lanlalin.report.strategy;

public class FunnelAppStrategy  extends BaseReportStrategy{

    public FunnelAppStrategy(boolean isLoadData){
        super(isLoadData);
    }

    @Override
    public String getEventType() {
        return "funnel_app_number";
    }

    @Override
    public String getPlatform() {
        return PLATFORM_APP;
    }

    @Override
    public int stepLength() {
        return LENGHT_START_APP;
    }

    @Override
    public int startWeight() {
        return WEIGHT_START_APP;
    }

    @Override
    public int endWeight() {
        return WEIGHT_END_APP;
    }

}
