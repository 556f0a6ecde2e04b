/*
 * First-time app funnel stored as funnel_new_app_number. A run must open at weight 8
 * (KEY_NEW_EVENT) and completes at 16, sharing the app weight map with the old app funnel.
 */
package com.lanlalin.report.strategy;

public class FunnelNewAppStrategy  extends BaseReportStrategy{

    public FunnelNewAppStrategy(boolean isLoadData){
        super(isLoadData);
    }

    @Override
    public String getEventType() {
        return "funnel_new_app_number";
    }

    @Override
    public String getPlatform() {
        return PLATFORM_APP;
    }

    @Override
    public int stepLength() {
        return LENGHT_START_NEW_APP;
    }

    @Override
    public int startWeight() {
        return WEIGHT_START_NEW_APP;
    }

    @Override
    public int endWeight() {
        return WEIGHT_END_NEW_APP;
    }

}
