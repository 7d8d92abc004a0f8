/*
 * Builds a dialog from a fixed layout and keeps references to its views; the setters change text
 * and visibility, and button taps go to a single listener that is set later and may be swapped or
 * left null at any time.
 */
package com.ya.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ya.youaisdk.R;

/**
 * The SDK's message dialog: a title, a message, an optional progress bar and one or two buttons.
 */
public class YaCustomDialog extends Dialog {

    private TextView title, message;
    private View positive, negtive, columnLine, progress;
    private OnClickBottomListener onClickBottomListener;

    public YaCustomDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView, and the views can be found
        // only after it, so these steps keep this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ya_ios_dialog);
        title = (TextView) findViewById(R.id.only_core_title);
        message = (TextView) findViewById(R.id.only_core_message);
        positive = findViewById(R.id.only_core_positive);
        negtive = findViewById(R.id.only_core_negtive);
        columnLine = findViewById(R.id.only_core_column_line);
        progress = findViewById(R.id.only_core_progress);
        // Taps only call the listener; nothing here dismisses the dialog, so the listener must
        // close it if it should close.
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negtive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    /**
     * Writes into the layout's own title view, because the window title is turned off.
     */
    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    /**
     * One button only: the negative button and the line beside it are hidden.
     */
    public void setSingle(boolean single) {
        // Passing false shows both views again, so the call works in either direction.
        negtive.setVisibility(single ? View.GONE : View.VISIBLE);
        columnLine.setVisibility(single ? View.GONE : View.VISIBLE);
    }

    public void setProgressShow(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
