package com.valsavik.cleaner.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valsavik.cleaner.MainActivity;
import com.valsavik.cleaner.R;
import com.valsavik.cleaner.ad.AdCleanModel;
import com.valsavik.cleaner.ad.AdViewModel;
import com.valsavik.cleaner.ad.proxy.ADProxy;
import com.valsavik.cleaner.browser.BrowserActivity;
import com.valsavik.cleaner.util.storebox.StoreBox;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.BindException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** From the launcher to the home screen: agreement, its flag across launches, the splash ad answers. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * One "own" ad entry whose picture, landing link and view/click trace URLs all point back at
     * this server. Tests wrap it with ads() or rewrite its ad_server value.
     */
    private static final String OWN_AD = "{\"ad_server\":\"own\",\"adid\":\"a1\",\"appid\":\"p1\","
            + "\"pic\":{\"url\":\"http://127.0.0.1:8089/pic.png\",\"w\":1080,\"h\":1920},"
            + "\"link\":{\"url\":\"http://127.0.0.1:8089/land\"},\"view\":{\"trace_url\":[\"http://127.0.0.1:8089/v\"]},"
            + "\"click\":{\"trace_url\":[\"http://127.0.0.1:8089/c1\",\"http://127.0.0.1:8089/c2\"]}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    /** The splash's asks for its ad, as the ad server got them. */
    private final List<String> splashAsks = new CopyOnWriteArrayList<>();
    /** The ad server's answer to advert/getAds. */
    private volatile MockResponse adsAnswer = ads("");

    /**
     * Wraps the entries in the success envelope; ads("") gives an empty result list, which is the
     * default answer.
     */
    private static MockResponse ads(String entries) {
        return new MockResponse().setBody("{\"code\":200,\"msg\":\"success\",\"data\":{\"result\":[" + entries + "]}}");
    }

    @Before
    public void startAdServer() throws Exception {
        // Up to 201 tries, 300 ms apart (about a minute), each with a new server and dispatcher;
        // the last BindException is rethrown.
        for (int i = 0; ; i++) { // the port may still be held by another run for a while
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Only the splash's ad asks are recorded. getAds paths get adsAnswer, and
                    // every other path (picture, trace URLs, landing page) gets a plain "ok".
                    if (request.getPath().contains("YOUR_SPLASH_AD_KEY")) splashAsks.add(request.getPath());
                    return request.getPath().startsWith("/advert/getAds") ? adsAnswer : new MockResponse().setBody("ok");
                }
            });
            try {
                // The port is fixed because the app's ad requests and OWN_AD's URLs both reach
                // this address.
                server.start(InetAddress.getByName("127.0.0.1"), 8089);
                return;
            } catch (BindException busy) {
                if (i == 200) throw busy;
                Thread.sleep(300);
            }
        }
    }

    @After
    public void stopAdServerAndScreens() throws Exception {
        server.shutdown();
        endLaunch(); // a live splash would still hear the agreement broadcasts of the next test
    }

    /** The screens of the running launch. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * setup runs create, start and resume. The controller is kept so that endLaunch can later stop
     * and destroy the screen.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Pauses, stops and destroys the tracked screens in the order they were opened, then forgets
     * them, so the next launch starts with an empty list.
     */
    private void endLaunch() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    /**
     * A tap on the app's icon in a new process: the last launch's screens are gone, and
     * MyApplication.onCreate's StoreBox.init reads the stores again.
     */
    private SplashActivity launch() {
        endLaunch();
        StoreBox.init(app);
        // The launcher intent resolves to SplashActivity, as firstRunAgreeAsksAdServerAndGoesHome
        // checks.
        Intent icon = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(SplashActivity.class, icon);
    }

    /**
     * Runs the tasks queued on the main looper, which is where results from the network threads
     * are delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the activity starts, waiting up to 10 s for the ad server's answer. */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // 200 polls 50 ms apart. Null after that means nothing was started, which assertWentHome
        // reports as "nothing started".
        for (int i = 0; i < 200; i++) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * The splash must also be finishing, so that going back from home does not return to it.
     */
    private static void assertWentHome(Activity splash) throws InterruptedException {
        Intent next = awaitStarted(splash);
        assertNotNull("nothing started", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Without the agreement flag the splash's first started screen is the agreement. It is opened
     * with that very intent, agree is tapped, and it must then close.
     */
    private void agreeOn(SplashActivity splash) {
        Intent shown = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashAgreementActivity.class.getName(), shown.getComponent().getClassName());
        Activity agreement = open(SplashAgreementActivity.class, shown);
        agreement.findViewById(R.id.btn_agree).performClick();
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void firstRunAgreeAsksAdServerAndGoesHome() throws Exception {
        Intent icon = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), icon.getComponent().getClassName());
        SplashActivity splash = launch();
        agreeOn(splash);
        assertWentHome(splash);
        // Exactly one ask is expected, sent only after agreeing and carrying the splash key as
        // sid.
        assertEquals(List.of("/advert/getAds?sid=YOUR_SPLASH_AD_KEY"), splashAsks);
    }

    @Test
    public void disagreeClosesEveryScreenAndOnlyAgreementOutlivesTheLaunch() throws Exception {
        SplashActivity splash = launch();
        Intent shown = shadowOf(splash).getNextStartedActivity();
        Activity agreement = open(SplashAgreementActivity.class, shown);
        agreement.findViewById(R.id.btn_disagree).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(agreement.isFinishing());

        splash = launch(); // refused: asked again
        agreeOn(splash);
        assertWentHome(splash);

        splash = launch(); // agreed: straight to the ad server
        assertWentHome(splash);
        // Only the two agreed launches asked; the refused launch sent nothing to the server.
        assertEquals(splashAsks.toString(), 2, splashAsks.size());
    }

    /** A launch after the agreement, once its own ad (OWN_AD) shows. */
    private SplashActivity launchWithOwnAd() throws InterruptedException {
        // The flag is saved before launch(), whose StoreBox.init reads it again, so the splash
        // skips the agreement and asks for the ad at once.
        adsAnswer = ads(OWN_AD);
        StoreBox.getInstance().save("agreeed", true);
        SplashActivity splash = launch();
        View skip = splash.findViewById(R.id.skip_view);
        // Waits up to 10 s for the skip view to become visible, which happens once the own ad is
        // showing.
        for (int i = 0; i < 200 && skip.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(View.VISIBLE, splash.findViewById(R.id.image_view).getVisibility());
        return splash;
    }

    @Test
    public void ownAdShowsPictureAndCountdownThenGoesHomeOrOnSkipOrAfterItsLink() throws Exception {
        SplashActivity splash = launchWithOwnAd();
        TextView skip = splash.findViewById(R.id.skip_view);
        String first = skip.getText().toString(); // "跳过 4" less the few ms already gone: 3 on a device
        assertTrue(first, first.equals("跳过 4") || first.equals("跳过 3"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second later the digit has dropped by one. charAt(3) is the digit after "跳过 ", so
        // "跳过 4" must become "跳过 3".
        assertEquals("跳过 " + (char) (first.charAt(3) - 1), skip.getText().toString());
        // Nothing may be started while the countdown is still running.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Three more seconds run out the countdown, which then goes home by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertWentHome(splash);

        splash = launchWithOwnAd();
        splash.findViewById(R.id.skip_view).performClick();
        assertWentHome(splash);

        splash = launchWithOwnAd();
        // Tapping the picture opens the ad's link in BrowserActivity, passed as the "url" extra.
        splash.findViewById(R.id.image_view).performClick();
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/land", link.getStringExtra("url"));
        // screens.get(0) is this launch's splash, because launch() emptied the list. Pausing and
        // resuming it plays the return from the browser, which then goes home.
        screens.get(0).pause().resume(); // back from the ad's page
        assertWentHome(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the countdown's end opens no second home
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash = launchWithOwnAd();
        // Removed from screens after being destroyed here, so that endLaunch does not destroy it a
        // second time.
        splash.onBackPressed(); // left during the countdown, which stops with the screen
        screens.remove(0).pause().stop().destroy();
        TextView left = splash.findViewById(R.id.skip_view);
        String shown = left.getText().toString();
        // Four seconds would outlast the countdown; the unchanged text and no started screen show
        // it stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(shown, left.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void sdkAdsAndStoppedServerGoStraightHome() throws Exception {
        StoreBox.getInstance().save("agreeed", true);
        // Each SDK ad_server value must send the splash straight home without showing the own ad.
        for (String sdk : new String[] {"sdk_guangdiantong", "sdk_chuanshanjia", "sdk_kuaishou"}) {
            adsAnswer = ads(OWN_AD.replace("\"own\"", "\"" + sdk + "\""));
            assertWentHome(launch());
        }
        // With the server down the request fails, and the splash still goes home with the picture
        // left hidden.
        server.shutdown();
        SplashActivity splash = launch();
        assertWentHome(splash);
        assertEquals(View.GONE, splash.findViewById(R.id.image_view).getVisibility());
    }

    /** What AdViewModel hands the ADProxy for each kind of answer from the ad server. */
    @Test
    public void adAnswersReachTheProxyParsedOrAsFailureCodes() throws Exception {
        // In order these are: two entries (the first has only ad_server), an empty list, a body
        // code 500, an HTTP 500 with a code-200 body, and data or result held as JSON text. They
        // map to "ads 2", -10001 with the "success" message, 500 with its msg, -1 with a fixed
        // failure text, and "ads 1" twice.
        MockResponse[] answers = {
                ads("{\"ad_server\":\"own\"}," + OWN_AD),
                ads(""),
                new MockResponse().setBody("{\"code\":500,\"msg\":\"维护中\"}"),
                new MockResponse().setResponseCode(500).setBody("{\"code\":200}"),
                // data, and then result, held as JSON text
                new MockResponse().setBody("{\"code\":200,\"data\":" + JSONObject.quote("{\"result\":[" + OWN_AD + "]}") + "}"),
                new MockResponse().setBody("{\"code\":200,\"data\":{\"result\":" + JSONObject.quote("[" + OWN_AD + "]") + "}}"),
        };
        List<String> got = new ArrayList<>();
        List<AdCleanModel> ads = new ArrayList<>();
        for (MockResponse answer : answers) {
            adsAnswer = answer;
            // Remembers the count so the loop below waits, up to 10 s, until this answer's
            // callback has been added.
            int before = got.size();
            new AdViewModel().getMainInsertAD("sid1", new ADProxy() {
                @Override
                public void onAdvertBack(ArrayList<AdCleanModel> adList) {
                    ads.addAll(adList);
                    got.add("ads " + adList.size());
                }

                @Override
                public void onLogicFail(int code, String codeMsg, JSONObject json) {
                    got.add(code + " " + codeMsg);
                }
            });
            for (int i = 0; i < 200 && got.size() == before; i++) {
                Thread.sleep(50);
                idle();
            }
        }
        assertEquals(List.of("ads 2", "-10001 success", "500 维护中", "-1 广告请求失败", "ads 1", "ads 1"), got);
        // ads.get(1) is OWN_AD from the first answer, since the bare entry came first. The bare
        // entry shows that a missing link becomes "" and a missing click list stays null.
        AdCleanModel ad = ads.get(1);
        assertEquals("own a1 p1 http://127.0.0.1:8089/pic.png 1080x1920 http://127.0.0.1:8089/land",
                ad.ad_server + " " + ad.adid + " " + ad.appid + " " + ad.media_url + " " + ad.width + "x" + ad.height
                        + " " + ad.link);
        assertEquals(List.of("http://127.0.0.1:8089/v"), ad.view_trace_url);
        assertEquals(List.of("http://127.0.0.1:8089/c1", "http://127.0.0.1:8089/c2"), ad.click_trace_url);
        assertEquals("", ads.get(0).link);
        assertNull(ads.get(0).click_trace_url);
    }
}
