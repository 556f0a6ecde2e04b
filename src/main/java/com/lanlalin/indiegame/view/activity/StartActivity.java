/*
 * Hosts the start screen and publishes its own lifecycle for RxLifecycle. Each callback pushes its
 * event into a BehaviorSubject. bindUntilEvent and bindToLifecycle build transformers from that
 * subject, so streams bound to the activity end at the chosen or the matching event.
 */
package com.lanlalin.indiegame.view.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanlalin.indiegame.view.fragment.start.StartFragment;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.ActivityLifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The launcher: shows the start screen, and tells its lifecycle to what is bound to it.
 */
public class StartActivity extends Activity implements ActivityLifecycleProvider {

    /**
     * A BehaviorSubject replays the latest event to new subscribers, so a stream bound after
     * onResume still learns the activity's current state.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        // On recreation the fragment manager restores StartFragment itself, so adding it only when
        // there is no saved state avoids a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new StartFragment()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // Teardown events are sent before the super call, the reverse of the setup callbacks, so
        // bound streams stop before the activity leaves its current state.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilActivityEvent(lifecycleSubject, event);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycle.bindActivity(lifecycleSubject);
    }
}
