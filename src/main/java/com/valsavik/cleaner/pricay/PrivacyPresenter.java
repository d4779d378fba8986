/*
 * Turns a consent text into a TextView with two tappable phrases. Each phrase opens
 * BrowserActivity with its own page passed as the "url" extra. The links are drawn blue and
 * underlined, and the view is wired so that taps reach the spans.
 */
package com.valsavik.cleaner.pricay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.valsavik.base.utils.LogUtil;
import com.valsavik.cleaner.browser.BrowserActivity;

public class PrivacyPresenter {

    public static void setAgreementLink(Context context, TextView tv, String txt) {
        SpannableString spannableString = new SpannableString(txt);
        // txt must contain this phrase, because if it is absent indexOf returns -1 and setSpan
        // rejects the negative range; the end offset agreementStart + 4 matches the phrase's four
        // characters.
        int agreementStart = txt.indexOf("用户协议");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Calling super first keeps the default link paint, and the color and underline
                // then override it.
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                LogUtil.d("用户协议被点击");
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("url", "https://api.cleaner.example/h5/appcleantools/useragreementexplain.html");
                context.startActivity(intent);
            }
        }, agreementStart, agreementStart + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same precondition applies here; the six-character phrase gives the end offset
        // privacyStart + 6.
        int privacyStart = txt.indexOf("隐私政策说明");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                LogUtil.d("隐私政策被点击");
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("url", "https://api.cleaner.example/h5/appcleantools/privacyexplain.html");
                context.startActivity(intent);
            }
        }, privacyStart, privacyStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the background that LinkMovementMethod paints behind a
        // pressed span.
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setText(spannableString);
        // Without LinkMovementMethod the TextView does not route touches to ClickableSpan, so
        // neither onClick would run.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
