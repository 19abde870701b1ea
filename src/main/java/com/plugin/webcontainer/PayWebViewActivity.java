/*
 * Payment version of the web page screen. It hides the inherited page UI behind a spinning loading
 * overlay and closes itself when the user comes back after a payment link was handed to another
 * app. PageClient calls markPaymentDone, and the next onResume then finishes the activity.
 */
package com.plugin.webcontainer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PayWebViewActivity extends WebViewActivity {
    private boolean paymentDone = false;
    private ObjectAnimator loadingAnimator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout root = findViewById(R.id.root);
        root.setBackgroundColor(Color.TRANSPARENT);
        // The children stay in the layout, so the web view keeps loading; they are only made
        // invisible and not clickable.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            child.setClickable(false);
            child.setAlpha(0f);
        }

        // This uses the shared config's inflater, so the config's setContext must already have
        // run.
        View loading = WebContainerConfig.getInstance().getInflater().inflate(R.layout.loading, (ViewGroup) root.getParent(), false);
        ImageView imageView = loading.findViewById(R.id.image);
        // One linear turn every 1800 ms, restarting forever, gives a steady spin; onStart restarts
        // it and onStop cancels it.
        loadingAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.setDuration(1800).setRepeatMode(ValueAnimator.RESTART);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.start();
        addContentView(loading, loading.getLayoutParams());
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadingAnimator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is false on the first resume and becomes true only after markPaymentDone.
        if (paymentDone) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        loadingAnimator.cancel();
    }

    public void markPaymentDone() {
        paymentDone = true;
    }
}
