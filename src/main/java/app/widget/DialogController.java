/*
 * Keeps an alert dialog's state between setup and display. The constructor reads layout resources
 * and the title flag from the alertDialogStyle theme attribute and turns off the window's own
 * title. setButton stores each button's text together with a Message obtained from the shared
 * ButtonHandler. The view fields hold the widgets once they have been assigned. The static helper
 * chooses between a custom panel and a default one.
 */
package app.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import com.qode.arengine.xr.R;

import java.lang.ref.WeakReference;

import res.Styleables;

/**
 * Holds an alert dialog's views, texts, button messages and the layout resources of its style.
 */
public final class DialogController {

    public final com.google.android.material.datepicker.k_2 buttonHandlerListener;

    // Returns the custom panel if there is one (dropping the default from its parent), else the default; stubs are inflated.
    public static ViewGroup applyDimensionsAndContainers(View view, View child) {
        // Worked cases: when both are null the result is null. A ViewStub default with no custom
        // view is inflated and its result is used. A custom view first removes the default from
        // its parent. A result that is not a ViewGroup throws ClassCastException.
        ViewGroup g;
        if (view == null) {
            g = (ViewGroup) (child instanceof ViewStub ? ((ViewStub) child).inflate() : child);
        } else {
            if (child != null) {
                ViewParent parent = child.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(child);
                }
            }
            g = (ViewGroup) (view instanceof ViewStub ? ((ViewStub) view).inflate() : view);
        }
        return g;
    }

    public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        Message msg;
        // A null listener leaves the message null for that button. Otherwise obtainMessage sets
        // the message's what to whichButton and its obj to the listener.
        if (listener != null) {
            msg = this.handler.obtainMessage(whichButton, listener);
        } else {
            msg = null;
        }
        // Only the three DialogInterface button constants are accepted. Calling again for the same
        // button replaces its text and its message.
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            this.positiveButtonText = text;
            this.positiveButtonMessage = msg;
        } else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
            this.negativeButtonText = text;
            this.negativeButtonMessage = msg;
        } else if (whichButton == DialogInterface.BUTTON_NEUTRAL) {
            this.neutralButtonText = text;
            this.neutralButtonMessage = msg;
        } else {
            throw new IllegalArgumentException("Button does not exist");
        }
    }

    public CharSequence message;
    public CharSequence title;

    public final Context context;
    public final CompatDialog dialogInterface;
    public final Window window;
    public final boolean showTitle;

    public final int listLayoutResId;
    public final int itemLayoutResId;
    public final int multiChoiceLayoutResId;
    public final int buttonPanelLayoutResId;

    /**
     * The handler holds the dialog through a WeakReference, so the handler by itself does not keep
     * the dialog from being garbage collected.
     */
    public final ButtonHandler handler;
    public AlertController$RecycleListView listView;

    public Button neutralButton;
    public Message neutralButtonMessage;
    public CharSequence neutralButtonText;
    public Button negativeButton;
    public Message negativeButtonMessage;
    public CharSequence negativeButtonText;
    public Button positiveButton;
    public Message positiveButtonMessage;
    public CharSequence positiveButtonText;
    public Drawable icon;
    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;
    public View customView;

    public ListAdapter adapter;

    public DialogController(Context context, CompatDialog dialogInterface, Window window) {
        this.buttonHandlerListener = new com.google.android.material.datepicker.k_2(this, 1);
        this.context = context;
        this.dialogInterface = dialogInterface;
        this.window = window;
        ButtonHandler buttonHandler = new ButtonHandler();
        buttonHandler.dialogRef = new WeakReference<>(dialogInterface);
        this.handler = buttonHandler;
        // Values come from the theme style found through alertDialogStyle, with no XML attributes.
        // Each index must match the order of the Styleables.ALERT_DIALOG array. Missing resources
        // fall back to 0, and showTitle falls back to true.
        TypedArray a = context.obtainStyledAttributes(null, Styleables.ALERT_DIALOG, R.attr.alertDialogStyle, 0);
        this.buttonPanelLayoutResId = a.getResourceId(0, 0);
        a.getResourceId(2, 0);
        this.listLayoutResId = a.getResourceId(4, 0);
        a.getResourceId(5, 0);
        this.itemLayoutResId = a.getResourceId(7, 0);
        this.multiChoiceLayoutResId = a.getResourceId(3, 0);
        this.showTitle = a.getBoolean(6, true);
        a.getDimensionPixelSize(1, 0);
        // The TypedArray is recycled once every value has been read, so no read may follow this
        // call.
        a.recycle();
        // Suppresses the window's own title bar through the compat delegate. requestFeature has to
        // run before any content is added to the window.
        dialogInterface.delegate().requestFeature(Window.FEATURE_NO_TITLE);
    }

    public NestedScrollView scrollView;

    /**
     * Starts at -1, which no list position can take, until an item is checked.
     */
    public int checkedItem = -1;
}
