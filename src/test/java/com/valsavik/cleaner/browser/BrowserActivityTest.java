/*
 * Checks that the agreement screen's two links open the in-app browser on their pages, then drives
 * that browser through its WebView shadow. A link followed inside the page loads in the same view,
 * the chrome client fills the title and progress bar, and back steps through history before
 * closing. A second test checks that a missing or whitespace-only url shows a toast and closes the
 * browser without loading anything.
 */
package com.valsavik.cleaner.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsavik.cleaner.R;
import com.valsavik.cleaner.splash.SplashAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /** The agreement's links open the browser on their pages; the browser keeps links inside and steps back. */
    @Test
    public void agreementLinkOpensPageThatStepsBackBeforeClosing() {
        // setup() runs create, start and resume, so the agreement text and its spans exist before
        // they are read.
        Activity agreement = Robolectric.buildActivity(SplashAgreementActivity.class).setup().get();
        TextView text = agreement.findViewById(R.id.content1);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] pages = new String[2];
        // Span order is not assumed: each click's started intent is taken at once, and the clicked
        // phrase decides which slot of pages gets its url.
        for (ClickableSpan link : links) {
            link.onClick(text);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            Intent opened = shadowOf(agreement).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
            String phrase = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
            pages[phrase.equals("用户协议") ? 0 : 1] = opened.getStringExtra("url");
        }
        assertTrue(pages[0].endsWith("/useragreementexplain.html"));
        assertTrue(pages[1].endsWith("/privacyexplain.html"));

        Intent intent = new Intent(agreement, BrowserActivity.class).putExtra("url", pages[0]);
        Activity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = browser.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(pages[0], shadow.getLastLoadedUrl());
        // A true return together with the new last-loaded url shows that the client loads the link
        // in the same WebView instead of passing it on.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, pages[1]));
        assertEquals(pages[1], shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onReceivedTitle(web, "隐私政策");
        assertEquals("隐私政策", ((TextView) browser.findViewById(R.id.tvTitle)).getText().toString());
        shadow.getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(60, ((ProgressBar) browser.findViewById(R.id.progressBar)).getProgress());
        shadow.getWebViewClient().onPageFinished(web, pages[1]);
        // Finishing the page hides the progress bar entirely, not just at 100.
        assertEquals(View.GONE, browser.findViewById(R.id.progressBar).getVisibility());

        // While history exists, both the system back and the back icon call goBack, which makes
        // two calls with the browser still open; once history is gone, the icon finishes the
        // screen.
        shadow.setCanGoBack(true);
        browser.onBackPressed();
        browser.findViewById(R.id.ivBack).performClick();
        assertEquals(2, shadow.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        shadow.setCanGoBack(false);
        browser.findViewById(R.id.ivBack).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void missingOrBlankUrlToastsAndCloses() {
        // Two failing cases: no url extra at all, and a url of only spaces.
        for (Intent intent : new Intent[] {
                new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class),
                new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("url", "  ")}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // ToastUtil shows a repeated text only after a while
            Activity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
            assertEquals("网页url不能为空", ShadowToast.getTextOfLatestToast());
            assertTrue(browser.isFinishing());
            // Neither case reaches loadUrl.
            assertEquals(null, shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}
