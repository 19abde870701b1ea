// Stand-in for the host app's UI library (can't be had): its title bar.
package com.dradelia.tech.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomTitleLayout extends LinearLayout {

    /** The title bar's colour (green leads). */
    public static int TITLE_BACKGROUND = 0xff2e7d5b;

    private final TextView titleView;
    private TextView rightView;
    private OnClickListener clickListener;
    private final OnClickListener buttonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    };

    public CustomTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(TITLE_BACKGROUND);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** An image button at the left, whose view id is the drawable's id. */
    public void setLeftBtn(int drawableRes) {
        ImageView left = new ImageView(getContext());
        left.setId(drawableRes);
        left.setImageResource(drawableRes);
        left.setPadding(24, 0, 24, 0);
        left.setOnClickListener(buttonListener);
        addView(left, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** A text button at the right, whose view id is the string's id. */
    public void setRightText(int stringRes) {
        if (rightView == null) {
            rightView = new TextView(getContext());
            rightView.setTextColor(Color.WHITE);
            rightView.setPadding(24, 0, 24, 0);
            rightView.setOnClickListener(buttonListener);
            addView(rightView);
        }
        rightView.setId(stringRes);
        rightView.setText(stringRes);
    }

    public void clearRight() {
        removeView(rightView);
        rightView = null;
    }

    /** The listener that gets the clicks of the title bar's buttons. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }
}
