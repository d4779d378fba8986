package com.valsavik.cleaner.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.valsavik.TestDevice;
import com.valsavik.cleaner.MainActivity;
import com.valsavik.cleaner.R;
import com.valsavik.cleaner.ad.presenter.AdReportPresenter;
import com.valsavik.cleaner.ad.report.ABReportService;
import com.valsavik.cleaner.ad.ui.AdInsterActivity;
import com.valsavik.cleaner.browser.BrowserActivity;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Own ads from the ad server (a mock on the app's ad_server_url) shown as interstitial and banner, and their reports. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    /**
     * Every URL that ad and model build starts here, so all picture, report and link requests land
     * on the mock server. startServer must bind this same port.
     */
    private static final String BASE = "http://127.0.0.1:8089/";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write, because the server's dispatcher thread adds to the list while the test thread
     * streams over it in count, hit and paths.
     */
    private final List<RecordedRequest> hits = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    /**
     * JSON arrays that the dispatcher puts into its ad-list reply. They are empty by default, so a
     * list a test does not set returns no ads.
     */
    private String interstitialAds = "[]";
    private String bannerAds = "[]";

    @Before
    public void startServer() throws Exception {
        TestDevice.storage(100_000, 50_000);
        TestDevice.grantStorage();
        // Other test runs on this machine may hold the port for a moment.
        for (int i = 0; server == null; i++) {
            MockWebServer s = new MockWebServer();
            s.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    hits.add(request);
                    // Only ad-list requests get JSON back; picture, view, click and link paths
                    // only need a 200 reply to be counted.
                    if (!request.getPath().startsWith("/advert/getAds")) {
                        return new MockResponse().setBody("ok");
                    }
                    String sid = request.getRequestUrl().queryParameter("sid");
                    // The two sid values pick the interstitial list or the banner list; any other
                    // sid gets an empty list.
                    String list = "mt1061616253297872".equals(sid) ? interstitialAds
                            : "mt1061616253354374".equals(sid) ? bannerAds : "[]";
                    // Wraps the list as data.result next to code 200 and msg success; for an empty
                    // list the body ends in "data":{"result":[]}}.
                    return new MockResponse().setHeader("Content-Type", "application/json")
                            .setBody("{\"code\":200,\"msg\":\"success\",\"data\":{\"result\":" + list + "}}");
                }
            });
            try {
                // Binds a fixed address and port, not a random one, because BASE is fixed in every
                // ad URL.
                s.start(InetAddress.getByName("127.0.0.1"), 8089);
                server = s;
            } catch (IOException busy) {
                // Gives up on the 101st failed try, after 100 waits of 200 ms (about 20 s), by
                // rethrowing the last bind failure.
                if (i == 100) {
                    throw busy;
                }
                Thread.sleep(200);
            }
        }
    }

    @After
    public void stopServer() throws IOException {
        // Frees the port so the next test's startServer can bind it again.
        server.shutdown();
    }

    @Test
    public void ownAdOpensInterstitialThatReportsItsViewAndOnTapItsClickAndOpensItsLink() {
        // MainActivity is made the faked top activity before it is built, since the second test
        // shows that reports go out only while the reporting screen is in front.
        interstitialAds = "[" + ad("one", "own") + "]";
        front(MainActivity.class);
        Robolectric.buildActivity(MainActivity.class).setup();

        // Setting up MainActivity fetches the interstitial list and starts AdInsterActivity with
        // the parsed ads in the "advert" extra.
        Intent inster = nextStartedActivity();
        assertEquals(AdInsterActivity.class.getName(), inster.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<AdCleanModel> ads = (ArrayList<AdCleanModel>) inster.getSerializableExtra("advert");
        assertEquals(1, ads.size());
        // The model keeps the full URL taken from the ad's link object.
        assertEquals(BASE + "link/one", ads.get(0).link);

        // The faked top task is switched before the interstitial is built, so that its view report
        // is allowed.
        front(AdInsterActivity.class);
        AdInsterActivity activity = Robolectric.buildActivity(AdInsterActivity.class, inster).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        // The page's picture is fetched through Glide; the view is reported on open.
        until(() -> count("/pic/one") >= 1 && count("/view/one") == 1 && pager.getChildCount() == 1);
        // Being shown alone must not report a click.
        assertEquals(0, count("/click/one"));

        // Tapping the page reports the click and opens the link in BrowserActivity.
        pager.getChildAt(0).performClick();
        until(() -> count("/click/one") == 1);
        // The click report carries the default WebView user agent for the same application.
        assertEquals(WebSettings.getDefaultUserAgent(app), hit("/click/one").getHeader("User-Agent"));
        Intent browser = nextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        WebView webView = Robolectric.buildActivity(BrowserActivity.class, browser).setup().get().findViewById(R.id.webView);
        assertEquals(BASE + "link/one", shadowOf(webView).getLastLoadedUrl());
        // Still one view report after the click and the browser start, so the view is not reported
        // again.
        assertEquals(1, count("/view/one"));

        // Tapping the view with id image finishes the interstitial.
        activity.findViewById(R.id.image).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachAdsViewAndClickAreReportedOnceAndOnlyWhileItsScreenIsInFront() throws Exception {
        // A bare Activity stands in as the reporting screen. front(Activity.class) puts it on top,
        // so its first view and first click both report.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdCleanModel ad = model("two", "own");
        front(Activity.class);
        AdReportPresenter.onAdvertView(ad, activity);
        AdReportPresenter.onAdvertClicked(ad, activity);
        until(() -> count("/view/two") == 1 && count("/click/two") == 1);
        // The first click also starts an activity; taking it off the queue lets the next check
        // read the second click's start.
        nextStartedActivity();

        AdReportPresenter.onAdvertView(ad, activity);
        AdReportPresenter.onAdvertClicked(ad, activity);
        // Repeating the view and the click for the same ad queues no report service, so each is
        // reported only once.
        assertNull(shadowOf(app).peekNextStartedService());
        // A second click still opens the link.
        assertEquals(BASE + "link/two", nextStartedActivity().getStringExtra("url"));

        // In the background nothing is sent, and the ad counts as reported from then on.
        AdCleanModel hidden = model("three", "own");
        front(MainActivity.class);
        AdReportPresenter.onAdvertView(hidden, activity);
        AdReportPresenter.onAdvertClicked(hidden, activity);
        front(Activity.class);
        AdReportPresenter.onAdvertView(hidden, activity);
        AdReportPresenter.onAdvertClicked(hidden, activity);
        assertNull(shadowOf(app).peekNextStartedService());

        // Reports travel over the network, so a short wait lets any unexpected one arrive before
        // the final counts: two's view and click once each, three's none.
        Thread.sleep(300);
        assertEquals(Arrays.asList(1L, 1L, 0L, 0L),
                Arrays.asList(count("/view/two"), count("/click/two"), count("/view/three"), count("/click/three")));
    }

    @Test
    public void sdkAdsOpenNoBrowser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        front(Activity.class);
        // Ads whose ad_server is one of the SDK kinds start no activity on click, even though
        // model gives each a link.
        for (String sdk : Arrays.asList(AdCleanModel.SDK_GDT, AdCleanModel.SDK_CSJ, AdCleanModel.SDK_KS)) {
            AdReportPresenter.onAdvertClicked(model(sdk, sdk), activity);
            // The sdk name is the assert message, so a failure shows which kind opened something.
            assertNull(sdk, shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void bannerShowsEveryAdsPictureReportsEachViewOnceAndATapReportsThatAdsClick() {
        // Two own ads in the banner list; the interstitial list stays empty.
        bannerAds = "[" + ad("b1", "own") + "," + ad("b2", "own") + "]";
        front(MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Banner banner = main.findViewById(R.id.native_banner);
        until(() -> count("/pic/b1") >= 1 && count("/pic/b2") >= 1
                && count("/view/b1") == 1 && count("/view/b2") == 1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The Banner's first child is the ViewPager that holds its pages.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        // Advancing the main looper's clock by 3000 ms lets the banner turn by itself from the
        // first page to the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, pager.getCurrentItem());

        // Child 1 of the pager is the b2 page. Its tap reports only b2's click and opens b2's
        // link, leaving both view counts at one.
        pager.getChildAt(1).performClick();
        until(() -> count("/click/b2") == 1);
        assertEquals(BASE + "link/b2", nextStartedActivity().getStringExtra("url"));
        assertEquals(0, count("/click/b1"));
        assertEquals(1, count("/view/b1"));
        assertEquals(1, count("/view/b2"));
    }

    /** An entry of the ad server's list, as ADProxy parses it; all its URLs point at the mock server. */
    private static String ad(String name, String adServer) {
        // Example: ad("one", "own") gives the picture BASE + "pic/one", the link "link/one", and
        // the trace URLs "view/one" and "click/one". These are the paths that count looks for.
        return "{\"ad_server\":\"" + adServer + "\",\"adid\":\"id-" + name + "\",\"title\":\"" + name + "\","
                + "\"page_position_ad\":\"p\",\"pic\":{\"url\":\"" + BASE + "pic/" + name + "\",\"w\":600,\"h\":300},"
                + "\"link\":{\"url\":\"" + BASE + "link/" + name + "\"},"
                + "\"view\":{\"trace_url\":[\"" + BASE + "view/" + name + "\"]},"
                + "\"click\":{\"trace_url\":[\"" + BASE + "click/" + name + "\"]}}";
    }

    /**
     * Builds the parsed model directly, with no server call, using the same link and trace URLs
     * that ad would give.
     */
    private static AdCleanModel model(String name, String adServer) {
        AdCleanModel ad = new AdCleanModel();
        ad.ad_server = adServer;
        ad.link = BASE + "link/" + name;
        ad.view_trace_url = Collections.singletonList(BASE + "view/" + name);
        ad.click_trace_url = Collections.singletonList(BASE + "click/" + name);
        return ad;
    }

    /** What the system tells of the task in front: its top activity. */
    private void front(Class<? extends Activity> top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, top);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Replaces the whole task list with this one task, so only this top activity counts as in
        // front.
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** Runs the started report services as the system would. */
    private void runServices() {
        Intent intent;
        // Under Robolectric, started services are only queued; each one is created here and given
        // one start command, in the order it was started.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Starting any service other than the report service fails the test.
            assertEquals(ABReportService.class.getName(), intent.getComponent().getClassName());
            Robolectric.buildService(ABReportService.class, intent).create().startCommand(0, 1);
        }
    }

    private void until(BooleanSupplier condition) {
        // Waits on wall-clock time, because reports arrive on the server's thread and not through
        // the looper.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Services run first, since a report they send may be what the condition waits for;
            // idle then runs what was posted, which may queue more services for the next round.
            runServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The failure message lists every path the server has seen, to show what did
                // arrive.
                fail("timed out; hits: " + paths());
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private Intent nextStartedActivity() {
        // peek leaves the intent queued while waiting; get then takes it off, so the next call
        // sees the next start.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private long count(String path) {
        return hits.stream().filter(r -> r.getPath().equals(path)).count();
    }

    private RecordedRequest hit(String path) {
        // Throws if the path never arrived, so callers first wait for it with until.
        return hits.stream().filter(r -> r.getPath().equals(path)).findFirst().get();
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        hits.forEach(r -> paths.add(r.getPath()));
        return paths;
    }
}
