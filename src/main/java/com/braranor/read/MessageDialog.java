/*
 * A centered dialog built from the network_util_error layout, with an optional icon, a title, a
 * scrollable message and up to two buttons. Callers set the title, message and button texts with
 * their listeners before showing it. onStart then sets the layout, fills or hides each part and
 * records the button and scroll views. Each listener is wrapped in a Handler whose Message
 * ButtonClickListener sends on click, so the listener runs from that handler's queue rather than
 * inside the click.
 */
package com.braranor.read;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Show message on popup at the center.
 */
public final class MessageDialog extends Dialog {
    private CharSequence title = null;
    private CharSequence message = null;
    /**
     * -1 means no icon; it also decides whether the title is centered and whether the top area is
     * hidden.
     */
    private int iconRes = -1;
    private boolean canceled = false;
    private View.OnClickListener clickListener = null;
    /**
     * Package-private and assigned in onStart; ButtonClickListener compares clicked views against
     * them, so they are null before the dialog starts.
     */
    Button positiveButton;
    Button negativeButton;
    private CharSequence positiveText;
    private CharSequence negativeText;
    /**
     * Prebuilt messages sent when the matching button is clicked; null when no listener was given.
     */
    Message positiveMessage;
    Message negativeMessage;
    private ScrollView scrollView;

    public MessageDialog(Context context) {
        this(context, R.style.NetworkUtilErrorDialog);
    }

    private MessageDialog(Context context, int theme) {
        super(context, R.style.NetworkUtilErrorDialog);

        // One listener serves both buttons and tells them apart by identity.
        clickListener = new ButtonClickListener(this);
    }

    public final void setMessage(CharSequence message) {
        this.message = message;
    }

    public final void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;

        if (null != listener) {
            // A Handler made without an explicit Looper binds to the calling thread's Looper, so
            // call this from a thread that has one, such as the UI thread.
            positiveMessage = new PositiveHandler(this, listener).obtainMessage();
        } else {
            positiveMessage = null;
        }
    }

    public final void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;

        if (null != listener) {
            negativeMessage = new NegativeHandler(this, listener).obtainMessage();
        } else {
            negativeMessage = null;
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the message's ScrollView first so a long message can scroll; unhandled keys
        // fall through to the dialog. scrollView is null before onStart, and then this step is
        // skipped.
        if (null != scrollView) {
            boolean ret = scrollView.executeKeyEvent(event);
            if (ret) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (null != scrollView) {
            boolean ret = scrollView.executeKeyEvent(event);
            if (ret) {
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onStart() {
        // Each start sets the layout again and applies the stored texts, so setters called while
        // the dialog is showing take effect only at the next start.
        setContentView(R.layout.network_util_error);

        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (null != lp) {
                lp.width = WindowManager.LayoutParams.FILL_PARENT;
                window.setAttributes(lp);
            }
        }

        // set icon
        if (-1 != iconRes) {
            ImageView imageIcon = (ImageView) findViewById(R.id.error_icon);
            if (null != imageIcon) {
                imageIcon.setImageResource(iconRes);
            }
        }

        // set title
        if (null != title && 0 < title.length()) {
            TextView textTitle = (TextView) findViewById(R.id.error_title);
            if (null != textTitle) {
                textTitle.setText(title);

                if (-1 == iconRes) {
                    textTitle.setGravity(Gravity.CENTER);
                }
            }
        }

        // Hide the top area
        if (-1 == iconRes && (null == title || 0 >= title.length())) {
            LinearLayout linearTop = (LinearLayout) findViewById(R.id.error_top);
            if (null != linearTop) {
                linearTop.setVisibility(LinearLayout.GONE);
            }
        }

        Button focusButton = null;

        // set message
        TextView textMsg = (TextView) findViewById(R.id.error_msg);
        if (null != message && 0 < message.length()) {
            textMsg.setText(message);
        } else {
            textMsg.setVisibility(TextView.GONE);
        }

        // set positive button
        positiveButton = (Button) findViewById(R.id.error_positive_btn);
        positiveButton.setOnClickListener(clickListener);
        // A button with empty text is hidden; the positive button gets focus first, otherwise the
        // negative one.
        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(TextView.GONE);
        } else {
            positiveButton.setText(positiveText);
            positiveButton.setVisibility(TextView.VISIBLE);

            focusButton = positiveButton;
        }

        // set negative button
        negativeButton = (Button) findViewById(R.id.error_negative_btn);
        negativeButton.setOnClickListener(clickListener);

        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(TextView.GONE);
        } else {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(TextView.VISIBLE);

            if (null == focusButton) {
                focusButton = negativeButton;
            }
        }

        // Set the focus
        if (null != focusButton) {
            focusButton.requestFocus();
        }

        scrollView = (ScrollView) findViewById(R.id.error_scroll_view);
        // Kept unfocusable so key focus stays on the buttons, while scrolling comes through
        // onKeyDown and onKeyUp.
        scrollView.setFocusable(false);
    }

    @Override
    public final void setTitle(CharSequence title) {
        // Stored as well because onStart writes it into the custom layout.
        super.setTitle(title);
        this.title = title;
    }
}
