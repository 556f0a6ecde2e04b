/*
 * Per-room game funnel over weights 17 to 22. Each room id gets its own request, which is removed
 * once its last event reaches WEIGHT_END_GAME_NUM or it ages past a day.
 */
package com.lanlalin.report.strategy;

public class FunnelGameNumStrategy extends BaseReportStrategy {

    public FunnelGameNumStrategy(boolean isLoadData){
        super(isLoadData);
    }

    @Override
    public String getEventType() {
        return "funnel_game_number";
    }

    @Override
    public String getPlatform() {
        return PLATFORM_GAME;
    }

    @Override
    public int stepLength() {
        return LENGHT_START_GAME_NUM;
    }

    @Override
    public int startWeight() {
        return WEIGHT_START_GAME_NUM;
    }

    @Override
    public int endWeight() {
        return WEIGHT_END_GAME_NUM;
    }
}
