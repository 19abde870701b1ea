// Stand-in for the host app's UI library (can't be had): a message with up to two buttons.
package com.dradelia.tech.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomDialog extends Dialog {
    private final TextView contentView;
    private final Button leftBtn;
    private final Button rightBtn;

    public CustomDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = new TextView(activity);
        contentView.setPadding(48, 48, 48, 48);
        leftBtn = new Button(activity);
        rightBtn = new Button(activity);
        LinearLayout buttons = new LinearLayout(activity);
        for (Button button : new Button[]{leftBtn, rightBtn}) {
            button.setVisibility(View.GONE);
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(contentView);
        layout.addView(buttons);
        setContentView(layout);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void setLeftBtnText(String text) {
        setButtonText(leftBtn, text);
    }

    public void setRightBtnText(String text) {
        setButtonText(rightBtn, text);
    }

    public void setLeftBtnListener(OnClickListener listener) {
        setButtonListener(leftBtn, listener);
    }

    public void setRightBtnListener(OnClickListener listener) {
        setButtonListener(rightBtn, listener);
    }

    public View getLeftBtnView() {
        return leftBtn;
    }

    private static void setButtonText(Button button, String text) {
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void setButtonListener(Button button, final OnClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(CustomDialog.this, v);
            }
        });
    }

    public interface OnClickListener {
        void onClick(CustomDialog dialog, View v);
    }
}
