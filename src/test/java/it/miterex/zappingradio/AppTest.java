/*
 * Sets up every UI test in the same order: freshProcess runs before each test, starts the shared
 * stub server once, and frees AsyncTask threads. It also nulls the fragments' static instances,
 * the default EventBus and the service controller, and empties the billing and Constants lists.
 * Tests then launch MainActivity, drive the main looper with idleUntil, tapRow or deliverServices,
 * and read views with listOf and find. Network results arrive on other threads, so every check
 * that follows a load goes through idleUntil, which alternates looper idling with short sleeps
 * until its condition holds.
 */
package it.miterex.zappingradio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import billing.BillingService;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.service.RadioService;
import it.miterex.zappingradio.stub.StubServer;

/**
 * Base of the tests that run the app as a user does: the stub server answers the network (one per
 * test JVM sandbox), Retrofit calls back on the main looper as on a device, and each test starts
 * with the app's singletons and event bus as a fresh process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static so it outlives each test instance; freshProcess starts it on first use and later
     * tests reuse it, along with its URL in the system property.
     */
    protected static StubServer server;
    /** The one RadioService, created by the first intent that the app starts it with. */
    protected ServiceController<RadioService> radio;

    static {
        // Runs once when the class is initialised, before any @Before, so code that reads
        // java.vm.name from then on sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void freshProcess() throws Exception {
        // Only the first test in the sandbox starts the server; the null check keeps later tests
        // from binding a second one.
        if (server == null) {
            server = StubServer.start();
            server.setStreamBytesPerSecond(0);
            // Publishes the server's URL under zappingradio.server before any activity is
            // launched, so it is in place for the first launch.
            System.setProperty("zappingradio.server", server.url());
        }
        // Facebook's install report waits without end for Google's ad service, which Robolectric
        // never binds: each app start would keep one of AsyncTask's threads, which the app needs.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Scans each live thread's stack; the break after the first matching frame interrupts
            // a thread at most once.
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith("com.facebook.internal.AttributionIdentifiers")) {
                    thread.interrupt();
                    break;
                }
            }
        }
        // Each listed fragment class keeps its instance in a static field of its own type. Nulling
        // every such field makes the next launch build new fragments instead of reusing ones bound
        // to an earlier test's activity. A name that no longer resolves makes Class.forName throw,
        // failing the setup.
        for (String name : new String[]{"HomePagerFragment", "StationFragment", "FavorisFragment",
                "CategoriesFragment", "GenrePagerFragment", "GenreFragment", "SearchFragment",
                "RecordFragment", "PodcastFragment", "AudioBookFragment", "HomeFragment", "RecommandedFragment"}) {
            Class<?> type = Class.forName("it.miterex.zappingradio.fragment." + name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Nulling the private defaultInstance makes the next EventBus.getDefault() build a new
        // bus, so subscribers registered in earlier tests receive nothing.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Every data source given to the MediaPlayer shadow reports a 3,600,000 ms (one hour)
        // duration and prepares with no delay, so any stream URL the app opens can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // Makes deliverServices create a new RadioService for this test's first intent.
        radio = null;
        // purchased is read as a static Set and emptied in place, so no purchase from an earlier
        // test carries over.
        Field purchases = BillingService.class.getDeclaredField("purchased");
        purchases.setAccessible(true);
        ((java.util.Set<?>) purchases.get(null)).clear();
        Constants.listRadios.clear();
        Constants.listContinente.clear();
        // Every test starts on an Italian network; tests that need another country call
        // networkCountry again before launch.
        networkCountry("it");
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void networkCountry(String iso) {
        shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(iso);
    }

    /**
     * Offline sets the active network to null; online reports a connected Wi-Fi network.
     */
    protected static void online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive from the network. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        // Ten seconds of wall-clock time, since the network work runs on real threads outside the
        // looper.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Idles first, then tests, so a condition already met after one pass returns without
            // sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Sleeps 20 ms between passes to give background threads time to post their
                // callbacks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // fail throws AssertionError naming what was awaited.
        fail("timed out waiting for " + what);
    }

    /** Lays the list out on a 1080 x 4000 screen, so that its rows exist. */
    protected static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Taps the row at position as a user does, after laying the list out. */
    protected static void tapRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // layout comes first.
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs what the click posted to the main looper before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of a fragment's own view. */
    protected static RecyclerView listOf(Fragment fragment, int id) {
        // getView is null for a fragment without a view, and this then throws
        // NullPointerException.
        return fragment.getView().findViewById(id);
    }

    /** Collects the events of one type that the app posts. */
    public static class Events<T> {
        private final Class<T> type;
        public final List<T> received = new ArrayList<>();

        public Events(Class<T> type) {
            this.type = type;
            EventBus.getDefault().register(this);
        }

        /**
         * With EventBus's default event inheritance, subscribing to Object receives every posted
         * event; the type check keeps only T and its subclasses.
         */
        @Subscribe
        public void on(Object event) {
            if (type.isInstance(event)) {
                received.add(type.cast(event));
            }
        }
    }

    /** Runs the service intents that the app started, in order, as Android delivers them. */
    protected void deliverServices() {
        Intent intent;
        // getNextStartedService removes each intent as it returns it, so the loop ends once every
        // queued start has been delivered, including starts made while earlier ones were handled.
        while ((intent = shadowOf((Application) context()).getNextStartedService()) != null) {
            // The first intent both builds and creates the service; later intents reuse that
            // instance, as Android keeps one running service.
            if (radio == null) {
                radio = Robolectric.buildService(RadioService.class, intent).create();
            }
            radio.withIntent(intent).startCommand(0, 0);
            // Lets work the service posted run before the next intent arrives.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The first view under root that is of the given type and, when text is given, shows it. */
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        // Pre-order depth-first search; when text is given the match is cast to TextView, so type
        // must then be a TextView type.
        if (type.isInstance(root) && (text == null || text.equals(((android.widget.TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when nothing in the tree matches.
        return null;
    }

    protected static MainActivity launch() {
        // setup runs create, start and resume and makes the activity visible; the controller is
        // dropped, so tests cannot step this activity's lifecycle afterwards.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }
}
