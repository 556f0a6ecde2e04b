/*
 * Collects funnel analytics events into per-type strategies and uploads them in batches on a
 * timer, but only in the main process. Other processes forward each event through MessengerHub,
 * and the main process listens for those messages only while reporting is active. The interval
 * comes from shared preferences and defaults to 60 seconds. Each tick gathers the pending events
 * of every strategy into one request and, only after success, has each strategy clear the exact
 * list it supplied. Strategies are installed in onCreate, so events arriving before it are
 * ignored.
 */
package com.lanlalin.report;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlalin.center.router.moduleApi.INewSandboxReportService;
import com.lanlalin.center.utils.AppUtils;
import com.lanlalin.center.utils.ReportUtils;
import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.common.base.web.OnResponseExceptionListener;
import com.lanlalin.common.utils.SharedUtils;
import com.lanlalin.greendao.entity.report.NewEventInfoRequest;
import com.lanlalin.messager.MessengerHub;
import com.lanlalin.messager.data.MessageBundle;
import com.lanlalin.report.config.MessageConst;
import com.lanlalin.report.config.SharedDataKey;
import com.lanlalin.report.strategy.FunnelAppStrategy;
import com.lanlalin.report.strategy.FunnelGameFrequencyStrategy;
import com.lanlalin.report.strategy.FunnelGameNumStrategy;
import com.lanlalin.report.strategy.FunnelNewAppStrategy;
import com.lanlalin.report.strategy.IReportStrategy;
import com.lanlalin.report.web.ReportInfoApi;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action0;

@Route(path = "/sandboxReport/newReport")
public class NewSandboxReportService implements INewSandboxReportService {
    private static final String KEY_APP_EVENT = "key.app.event";
    private static final String KEY_GAME_EVENT = "key.game.event";
    private static final String KEY_EVENT_TYPE = "key.event.type";
    private static final String KEY_EVENT = "ke.event";
    private static final String KEY_GAME_ID = "ke.game.id";
    private static final String KEY_EVENT_PLATFORM = "key.event.paltform";
    /**
     * The live timer subscription; onSubscribe replaces it and stopReport disposes of it.
     */
    private Disposable mDisposable;
    /**
     * Interval in seconds, captured when reporting starts; later stored values do not retime a
     * running timer.
     */
    private int reportInterTime = -1;
    /**
     * True from startReport until stopReport; it gates both direct and forwarded events.
     */
    private boolean isReport = false;
    /**
     * False while an upload is in flight, so overlapping ticks skip instead of sending duplicate
     * batches.
     */
    private boolean isReportFinish = true;
    private Map<String, IReportStrategy> reportStrategyMaps = new HashMap<>();
    /**
     * Event type mapped to the list sent in the current upload, so success clears just those
     * events.
     */
    private Map<String, List<NewEventInfoRequest>> delEvents = new HashMap<>();

    private void _onAppEvent(String eventType, String event) {
        IReportStrategy strategy = reportStrategyMaps.get(eventType);
        if (strategy != null) {
            strategy.onAppEvent(event);
        }
    }

    private void _onGameEvent(String eventType, String event, String gameId) {
        IReportStrategy strategy = reportStrategyMaps.get(eventType);
        if (strategy != null) {
            strategy.onGameEvent(event, gameId);
        }
    }


    private void _startReport(Context context) {
        // The first tick comes one full period after subscribing (60 becomes 60000 ms). Ticks are
        // handled on the io scheduler.
        Observable.interval(reportInterTime* 1000, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Disposing any earlier subscription keeps a single timer running.
                if (mDisposable != null) {
                    mDisposable.dispose();
                }
                mDisposable = disposable;
            }

            @Override
            public void onError(Throwable e) {
                // An error or completion restarts reporting through a stop followed by a start.
                resetReport();
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                resetReport();
            }

            @Override
            public void onNext(Long value) {
                // If the stored interval has become 0 or negative, reporting stops at this tick.
                if (getReportInternal() <= 0) {
                    stopReport();
                    return;
                }
                if (isReportFinish) {
                    isReportFinish = false;
                    // Every path of handleReportEvent runs this callback, which releases the flag
                    // for the next tick.
                    handleReportEvent(() -> isReportFinish = true);
                }
            }
        });

        // Events sent from other processes arrive through the messenger
        MessengerHub.getDefault().unregister(NewSandboxReportService.class);
        // Unregistering first keeps a single listener across restarts.
        MessengerHub.getDefault().register(NewSandboxReportService.class, MessageConst.SANDBOX_NEW_REPORT_EVENT,
                bundle -> {
                    if (isReport) {
                        String platform = bundle.getString(KEY_EVENT_PLATFORM);
                        if (KEY_APP_EVENT.equals(platform)) {
                            _onAppEvent(bundle.getString(KEY_EVENT_TYPE), bundle.getString(KEY_EVENT));
                        } else if (KEY_GAME_EVENT.equals(platform)) {
                            _onGameEvent(bundle.getString(KEY_EVENT_TYPE), bundle.getString(KEY_EVENT), bundle.getString(KEY_GAME_ID));
                        }
                    }
                });

    }

    private void delEvents() {
        for (Map.Entry<String, List<NewEventInfoRequest>> entry : delEvents.entrySet()) {
            IReportStrategy strategy = reportStrategyMaps.get(entry.getKey());
            if (strategy != null && entry.getValue().size() > 0) {
                strategy.clearEvents(entry.getValue());
            }
        }
    }

    private void handleReportEvent(Action0 callBack) {
        List<NewEventInfoRequest> allEvents = new ArrayList<>();
        // The previous round's snapshot is dropped; only strategies with pending events are
        // recorded.
        delEvents.clear();
        for (Map.Entry<String, IReportStrategy> entry : reportStrategyMaps.entrySet()) {
            List<NewEventInfoRequest> ralations = entry.getValue().getEvents();
            if (ralations.size() > 0) {
                allEvents.addAll(ralations);
                // The same list handed to the request is kept here, so clearEvents gets exactly
                // the sent batch.
                delEvents.put(entry.getKey(), ralations);
            }
        }
        if (allEvents.size() > 0) {
            ReportInfoApi.newReportSandboxData(BaseApplication.getApp(), allEvents, new OnResponseExceptionListener() {
                @Override
                public void onSuccess(Object data) {
                    // Only success clears events; the error callbacks below keep them for the next
                    // tick.
                    delEvents();
                    callBack.call();
                }

                @Override
                public void onError(int errorCode, String message) {

                    callBack.call();
                }

                @Override
                public void onServerError(int errorStatus) {
                    callBack.call();
                }

                @Override
                public void onErrorWithData(int errorStatus, Throwable data) {
                    callBack.call();

                }
            });
        } else {
            // With nothing pending, the flag is still released.
            callBack.call();
        }
    }

    private void resetReport() {
        stopReport();
        startReport(BaseApplication.getContext());
    }

    private void startReport(Context context) {
        // When reporting is blocked nothing starts, and a running timer is not stopped here.
        if (ReportUtils.blockReport())
            return;
        if (AppUtils.isMainProcess()) {
            int reportInternal = getReportInternal();
            if (reportInternal > 0) {
                // If reporting is already active this does nothing, so a new positive interval is
                // not applied.
                if (!isReport) {
                    isReport = true;
                    reportInterTime = reportInternal;
                    _startReport(context);
                }

            } else {
                // A non-positive interval stops any running timer and the listener.
                stopReport();
            }
        }
    }

    private void stopReport() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        isReport = false;
        MessengerHub.getDefault().unregister(NewSandboxReportService.class);
    }

    @Override
    public int getReportInternal() {
        // Seconds between uploads, 60 when nothing is stored.
        return SharedUtils.getInt(BaseApplication.getContext(), SharedDataKey.KEY_NEW_REPORT_INTERNAL, 60);
    }


    @Override
    public void onAppEvent(String eventType, String event) {
        // In the main process, events arriving while reporting is off are dropped.
        if (AppUtils.isMainProcess()) {
            if (isReport) {
                _onAppEvent(eventType, event);
            }
        } else {
            // Other processes only forward; the main process's listener routes the bundle to a
            // strategy.
            MessageBundle bundle = new MessageBundle();
            bundle.putString(KEY_EVENT_TYPE, eventType);
            bundle.putString(KEY_EVENT, event);
            bundle.putString(KEY_EVENT_PLATFORM, KEY_APP_EVENT);
            MessengerHub.getDefault().sendMessage(MessageConst.SANDBOX_NEW_REPORT_EVENT, bundle);
        }
    }

    @Override
    public void onCreate(Context context) {
        // The keys are the eventType values accepted; events of any other type are ignored.
        reportStrategyMaps.put("funnel_app_number", new FunnelAppStrategy(true));
        reportStrategyMaps.put("funnel_new_app_number", new FunnelNewAppStrategy(true));
        reportStrategyMaps.put("funnel_game_number", new FunnelGameNumStrategy(true));
        reportStrategyMaps.put("funnel_game_frequency", new FunnelGameFrequencyStrategy(false));
        startReport(context);
    }

    @Override
    public void onDestroy() {
        reportStrategyMaps.clear();
        stopReport();
    }

    @Override
    public void onGameEvent(String eventType, String event, String gameId) {
        // g1008 改为 g1046
        // g1054 改为 g1058
        if ("g1008".equals(gameId)) {
            // Every occurrence in the event text is rewritten, so "open_g1008" becomes
            // "open_g1046". This runs before the process check, so forwarded bundles carry the new
            // id.
            event = event.replace("g1008", "g1046");
            gameId = "g1046";
        } else if ("g1054".equals(gameId)) {
            event = event.replace("g1054", "g1058");
            gameId = "g1058";
        }
        if (AppUtils.isMainProcess()) {
            if (isReport) {
                _onGameEvent(eventType, event, gameId);
            }
        } else {
            MessageBundle bundle = new MessageBundle();
            bundle.putString(KEY_EVENT_TYPE, eventType);
            bundle.putString(KEY_EVENT, event);
            bundle.putString(KEY_GAME_ID, gameId);
            bundle.putString(KEY_EVENT_PLATFORM, KEY_GAME_EVENT);
            MessengerHub.getDefault().sendMessage(MessageConst.SANDBOX_NEW_REPORT_EVENT, bundle);
        }
    }

    @Override
    public void setReportInternal(int interval) {
        // The value is stored first; then 0 or less stops reporting, and a positive value starts
        // it only if it is not already running.
        SharedUtils.putInt(BaseApplication.getContext(), SharedDataKey.KEY_NEW_REPORT_INTERNAL, interval);
        startReport(BaseApplication.getContext());
    }
}
