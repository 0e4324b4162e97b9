/*
 * Builds a rounded, clickable vertical panel: three text labels, then one button row for each
 * LineupMode. Direction buttons run an ActivityTask carrying their LineupDirection. The FINISH row
 * runs reset or save through LineupFinishAction. rowsByMode maps each mode to its row, and
 * updateSelection outlines the row whose mode equals the LineupMode held in selectionState's g_2,
 * which starts as MOVE. The constructor must fill rowsByMode before calling updateSelection, or no
 * row is outlined.
 */
package app.player;

import app.bridge.ActivityTask;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qode.arengine.xr.R;


import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import gesture.LineupDirection;
import gesture.LineupMode;
import kotlin.jvm.functions.Function0;

public final class LineupPanel extends LinearLayout {
    public final androidx.emoji2.text.s_2 stateHolder;
    public final androidx.emoji2.text.s_2 selectionState;
    public final HashMap rowsByMode;

    public LineupPanel(Context context, androidx.emoji2.text.s_2 holder) {
        super(context);
        this.stateHolder = holder;
        // A fresh holder whose g_2 is set to MOVE, so the MOVE row is outlined first.
        androidx.emoji2.text.s_2 changeStateHolder = new androidx.emoji2.text.s_2(6, false);
        changeStateHolder.g_2 = LineupMode.MOVE;
        this.selectionState = changeStateHolder;
        this.rowsByMode = new HashMap();
        // Labels and rows stack top to bottom.
        setOrientation(LinearLayout.VERTICAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(context.getColor(R.color.arengine_pill));
        gradientDrawable.setCornerRadius(dpToPx(16.0f));
        setBackground(gradientDrawable);
        setPadding(dpToPx(12.0f), dpToPx(10.0f), dpToPx(12.0f), dpToPx(8.0f));
        setClickable(true);
        // The gold colour is shared by the title and the experimental-notice labels; the
        // instruction label passes null and is drawn white.
        Integer valueOf = Integer.valueOf(R.color.arengine_gold_text);
        addView(createLabel(R.string.lineup_title, 15.0f, valueOf, true));
        addView(createLabel(R.string.lineup_instruction, 13.0f, null, false));
        addView(createLabel(R.string.report_experimental, 12.0f, valueOf, false));
        LineupMode lineupMode = LineupMode.MOVE;
        // The MOVE row gets four buttons: left, right, up and down.
        Button[] buttonArr = new Button[4];
        buttonArr[0] = createDirectionButton(R.string.lineup_left, LineupDirection.LEFT);
        buttonArr[1] = createDirectionButton(R.string.lineup_right, LineupDirection.RIGHT);
        buttonArr[2] = createDirectionButton(R.string.lineup_up, LineupDirection.UP);
        buttonArr[3] = createDirectionButton(R.string.lineup_down, LineupDirection.DOWN);
        addRow(lineupMode, buttonArr);
        addRow(LineupMode.DEPTH_AND_TURN, createDirectionButton(R.string.lineup_nearer, LineupDirection.NEARER), createDirectionButton(R.string.lineup_further, LineupDirection.FURTHER), createDirectionButton(R.string.lineup_turn_left, LineupDirection.TURN_LEFT), createDirectionButton(R.string.lineup_turn_right, LineupDirection.TURN_RIGHT));
        addRow(LineupMode.SIZE, createDirectionButton(R.string.lineup_bigger, LineupDirection.BIGGER), createDirectionButton(R.string.lineup_smaller, LineupDirection.SMALLER));
        // LineupFinishAction kind 0 is wired to reset and kind 1 to save.
        addRow(LineupMode.FINISH, createButton(R.string.lineup_reset, new LineupFinishAction(this, 0)), createButton(R.string.lineup_save, new LineupFinishAction(this, 1)));
        // Applies the first outline once every row is in rowsByMode.
        updateSelection();
    }

    public final Button createButton(int textRes, Function0 changeListener) {
        // The borderless style drops the default button background, leaving only the gold text on
        // the panel.
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText(textRes);
        button.setAllCaps(false);
        button.setTextColor(button.getContext().getColor(R.color.arengine_gold_text));
        // Sp units, so button text follows the user's font scale.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        // TextView and View keep separate minimum heights, so both are set to 40dp. The minimum
        // widths are set to 0 so a button can shrink to its weighted share of the row.
        button.setMinHeight(dpToPx(40.0f));
        button.setMinimumHeight(dpToPx(40.0f));
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setPadding(dpToPx(4.0f), 0, dpToPx(4.0f), 0);
        // Not focusable, so the buttons do not take focus away from other views.
        button.setFocusable(false);
        button.setOnClickListener(new player.ButtonClickListener(0, changeListener));
        return button;
    }

    public final int dpToPx(float dp) {
        // The int cast truncates: at density 2.625, 10dp = 26.25 -> 26px and
        // 16dp = 42.0 -> 42px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public final Button createDirectionButton(int textRes, LineupDirection direction) {
        return createButton(textRes, new ActivityTask(this, direction, 1));
    }

    public final void addRow(LineupMode lineupMode, View... viewArr) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setPadding(dpToPx(2.0f), 0, dpToPx(2.0f), 0);
        for (View view : viewArr) {
            // Width 0 with weight 1 gives each button an equal share. The four-button rows give
            // each a quarter, and the SIZE and FINISH rows give each button half.
            linearLayout.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        }
        // A second row for the same mode would replace the first in the map, yet both rows would
        // stay on screen.
        this.rowsByMode.put(lineupMode, linearLayout);
        // Full width, natural height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = dpToPx(2.0f);
        addView(linearLayout, layoutParams);
    }

    public final void updateSelection() {
        // HashMap order is unspecified. That does not matter here, because each row's background
        // is set on its own.
        for (Map.Entry entry : (Set<Map.Entry>) this.rowsByMode.entrySet()) {
            LineupMode lineupMode = (LineupMode) entry.getKey();
            View view = (LinearLayout) entry.getValue();
            GradientDrawable gradientDrawable = null;
            if (lineupMode == ((LineupMode) this.selectionState.g_2)) {
                GradientDrawable gradientDrawable2 = new GradientDrawable();
                // A transparent fill, so only the stroke shows.
                gradientDrawable2.setColor(Color.TRANSPARENT);
                gradientDrawable2.setStroke(dpToPx(2.0f), getContext().getColor(R.color.arengine_gold));
                gradientDrawable2.setCornerRadius(dpToPx(10.0f));
                gradientDrawable = gradientDrawable2;
            }
            // Rows that are not selected get a null background, which removes any earlier outline.
            view.setBackground(gradientDrawable);
        }
    }

    public final TextView createLabel(int textRes, float sizeSp, Integer colorRes, boolean bold) {
        TextView textView = new TextView(getContext());
        textView.setText(textRes);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        // White is used when no colour resource is given.
        textView.setTextColor(colorRes != null ? textView.getContext().getColor(colorRes.intValue()) : Color.WHITE);
        if (bold) {
            // Bold, applied on top of the current typeface.
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }
        // The 4dp bottom padding spaces each label from the next view.
        textView.setPadding(0, 0, 0, dpToPx(4.0f));
        return textView;
    }
}
