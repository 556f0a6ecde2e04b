/*
 * Declares the funnel strategy contract together with shared constants: the platform names, the
 * game id used for app events, and a start weight, end weight and count for each funnel. Weights
 * run 1 to 7 for the app funnel and 8 to 16 for the first-time app funnel. Both game funnels use
 * 17 to 22.
 */
package com.lanlalin.report.strategy;

import com.lanlalin.greendao.entity.report.NewEvent;
import com.lanlalin.greendao.entity.report.NewEventInfoRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IReportStrategy {

    //app漏斗事件
    String PLATFORM_APP = "app_funnel";
    //game漏斗事件
    String PLATFORM_GAME = "game_funnel";
    //app事件使用的gameId
    String GAMEID_APP = "app";
    //全新游戏体验事件
    String KEY_NEW_EVENT = "new_event";

    //app漏斗事件开始权重
    int WEIGHT_START_APP = 1;
    //app漏斗事件结束权重
    int WEIGHT_END_APP = 7;
    //app漏斗事件个数
    int LENGHT_START_APP = 7;

    //首次app漏斗事件开始权重
    int WEIGHT_START_NEW_APP = 8;
    //首次app漏斗事件结束权重
    int WEIGHT_END_NEW_APP = 16;
    //首次app漏斗事件个数
    int LENGHT_START_NEW_APP = 9;

    //游戏漏斗事件开始权重
    int WEIGHT_START_GAME_NUM = 17;
    //游戏漏斗事件结束权重
    int WEIGHT_END_GAME_NUM = 22;
    //游戏漏斗事件个数
    int LENGHT_START_GAME_NUM = 6;

    //游戏频次漏斗事件开始权重
    int WEIGHT_START_GAME_FREQUENCY = 17;
    //游戏频次漏斗事件结束权重
    int WEIGHT_END_GAME_FREQUENCY = 22;
    //游戏频次漏斗事件个数
    int LENGTH_START_GAME_FREQUENCY = 6;

    /**
     * Interface fields are implicitly public static final, so these two maps are single instances
     * shared by every strategy. initEventWeight fills them and setEventWeight reads them.
     */
    Map<String, Integer> eventAppWeight = new HashMap<>();
    Map<String, Integer> eventGameWeight = new HashMap<>();

    void onLoadData();
    void onAppEvent(String eventId);
    /**
     * The implementations use uniqueFlag as the room id that keys the request.
     */
    void onGameEvent(String eventId, String uniqueFlag);
    List<NewEventInfoRequest> getEvents();
    void onRemove(List<NewEventInfoRequest> removes);
    /**
     * The argument holds the requests just reported, not requests to remove.
     */
    List<NewEventInfoRequest> clearEvents(List<NewEventInfoRequest> removes);

    boolean onFilter(List<NewEvent> events, NewEvent newEvent);
    String getEventType();
    String getPlatform();
    int stepLength();
    int startWeight();
    int endWeight();

    int getStatisticType();
    void setEventWeight(NewEvent event);
    void initEventWeight();
}
