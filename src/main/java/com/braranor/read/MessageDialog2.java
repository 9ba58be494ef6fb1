/*
 * Custom alert dialog that keeps its title, message and up to two buttons in fields and applies
 * them to the alertdialog layout each time onStart runs, so the setters must be called before the
 * dialog is shown. Each button listener is wrapped in a Handler whose Message DialogButtonListener
 * posts on click. Key events go to the scroll view first, so long text scrolls while focus stays
 * on a button.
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

public final class MessageDialog2 extends Dialog {
    /**
     * -1 means no icon. In that case the icon view is left as it is, a title is centred, and an
     * empty title hides the whole title bar.
     */
    private int iconResId = -1;
    private CharSequence title;
    private CharSequence message;
    
    private boolean autoDismiss = false;
    
    private CharSequence positiveText;
    private CharSequence negativeText;
    /**
     * Prepared messages that target the button handlers. They are null when no listener was given,
     * and then a click only dismisses the dialog.
     */
    Message positiveMessage;
    Message negativeMessage;
    
    Button positiveButton;
    Button negativeButton;
    private ScrollView scrollView;
    
    /**
     * One listener serves both buttons and tells them apart by comparing the clicked view with
     * these fields.
     */
    private View.OnClickListener buttonListener = new DialogButtonListener(this);
    
    public MessageDialog2 (Context context) {
    	this(context, R.style.UmeDialog2);
    }

    private MessageDialog2(Context context, int theme) {
        super(context, R.style.UmeDialog2);
    }

   public final void setMessage(CharSequence message) {
        this.message = message;
    }
    
    @Override
    public final void setTitle(CharSequence text) {
    	// Also kept in a field because onStart writes it into the custom layout's own title view.
    	super.setTitle(text);
    	this.title = text;
    }

    public final void setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        if (listener != null) {
            // The handler is created on the calling thread, which must have a Looper; the listener
            // later runs there with BUTTON_POSITIVE.
            this.positiveMessage = new PositiveButtonHandler(this, listener).obtainMessage();
        } else {
        	this.positiveMessage = null;
        }
    }


    public final void setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        if (listener != null) {
            this.negativeMessage = new NegativeButtonHandler(this, listener).obtainMessage();
        } else {
        	this.negativeMessage = null;
        }
    }
    
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Lets the ScrollView consume keys it can scroll with first; any key it does not use goes
		// to normal Dialog handling.
		if (scrollView != null && scrollView.executeKeyEvent(event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if (scrollView != null && scrollView.executeKeyEvent(event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

    @Override
    public final void onStart() {
    	// The layout is set on every start, so all views are rebuilt and bound again each time the
    	// dialog is shown.
    	setContentView(R.layout.alertdialog);
    	
    	Window window = getWindow();
    	if (null != window) {
    		WindowManager.LayoutParams lp = window.getAttributes();
    		if (null != lp) {
        		// Stretches the dialog to the full window width instead of wrapping its content.
        		lp.width = WindowManager.LayoutParams.FILL_PARENT;
        		window.setAttributes(lp);
    		}
    	}
    	
    	if (-1 != iconResId) {
    		ImageView icon = (ImageView)findViewById(R.id.icon);
    		if (icon != null) {
    			icon.setImageResource(iconResId);
    		}
    	}

        if (title != null && title.length() > 0) {
    		TextView view = (TextView)findViewById(R.id.title);
    		if (view != null) {
    			view.setText(title);
    			if (-1 == iconResId) {
    				view.setGravity(Gravity.CENTER);
    			}
    		}
        }
        
        if ((-1 == iconResId) && (title == null || title.length() <=0)) {
        	// GONE title bar
    		LinearLayout layout = (LinearLayout)findViewById(R.id.alertTitle);
    		if (layout != null) {
    			layout.setVisibility(View.GONE);
    		}
        }

        
        TextView textView = (TextView)findViewById(R.id.message);
        if (message != null && message.length() > 0) {
        	textView.setText(message);
        } else {
        	textView.setVisibility(View.GONE);
        }
        
        View defaultButton = null;
        
        positiveButton= (Button) findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(buttonListener);
        if (TextUtils.isEmpty(positiveText)) {
        	positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveText);
            positiveButton.setVisibility(View.VISIBLE);
            // The positive button gets initial focus when it is visible; otherwise the negative
            // button does.
            defaultButton = positiveButton;
        }
        
        negativeButton= (Button) findViewById(R.id.negative_button);
        negativeButton.setOnClickListener(buttonListener);
        if (TextUtils.isEmpty(negativeText)) {
        	negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(View.VISIBLE);
            if (defaultButton == null) {
            	defaultButton = negativeButton;
            }
        }
        
        if (defaultButton != null) {
            defaultButton.requestFocus();
        }
        
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        // Not focusable, so key focus stays on the buttons and scrolling arrives through onKeyDown
        // and onKeyUp.
        scrollView.setFocusable(false);
    }
}
