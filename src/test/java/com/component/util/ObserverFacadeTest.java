package com.component.util;

import android.support.v4.app.FragmentActivity;

import com.business.router.eventdispatch.HomeTipsEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ObserverFacadeTest {

    public interface Counter {
        void onCount(String what);
    }

    private final List<String> heard = new ArrayList<>();

    private Counter counter(final String name) {
        return new Counter() {
            @Override
            public void onCount(String what) {
                heard.add(name + ":" + what);
            }
        };
    }

    @After
    public void clear() {
        ObserverFacade.removeGroup(Counter.class);
    }

    @Test
    public void proxyReachesEveryRegisteredListenerAndNoneAfterUnregister() {
        Counter a = counter("a");
        Counter b = counter("b");
        ObserverFacade.register(a);
        ObserverFacade.registerAll(b, "not a counter");

        ObserverFacade.get(Counter.class).onCount("1");
        ObserverFacade.unregister(a);
        ObserverFacade.get(Counter.class).onCount("2");
        ObserverFacade.unregisterAll(b);
        ObserverFacade.get(Counter.class).onCount("3");

        assertEquals(List.of("a:1", "b:1", "b:2"), heard);
    }

    @Test
    public void listenerOfAnOwnerIsDroppedWhenItsLifecycleEnds() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ObserverFacade.registerWithLifecycle(controller.get(), counter("owned"));
        ObserverFacade.get(Counter.class).onCount("alive");

        controller.pause().stop().destroy();
        ObserverFacade.get(Counter.class).onCount("gone");

        ObserverFacade.registerWithLifecycle(controller.get(), counter("late"));
        ObserverFacade.get(Counter.class).onCount("after");

        assertEquals(List.of("owned:alive"), heard);
    }

    @Test
    public void removeGroupDropsOnlyThatInterface() {
        final List<String> tips = new ArrayList<>();
        HomeTipsEvent tipsListener = new HomeTipsEvent() {
            @Override
            public void dismissTips() {
                tips.add("dismissed");
            }
        };
        ObserverFacade.register(counter("c"));
        ObserverFacade.register(tipsListener);

        ObserverFacade.removeGroup(Counter.class);
        ObserverFacade.get(Counter.class).onCount("x");
        ObserverFacade.get(HomeTipsEvent.class).dismissTips();
        ObserverFacade.unregister(tipsListener);

        assertEquals(List.of(), heard);
        assertEquals(List.of("dismissed"), tips);
    }
}
