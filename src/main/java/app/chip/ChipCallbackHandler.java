/*
 * Handles font-load results for a chip or a TextSizeState, chosen by kind. For a chip, a loaded
 * font re-sets the chip's text and asks for layout and redraw; a failure is ignored. For a
 * TextSizeState, a failure, or a load whose flag is false, marks the state as needing refresh and
 * tells its owning ChipBackground to update and redraw.
 */
package app.chip;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import textstate.TextSizeListener;
import textstate.TextSizeState;

import ui.ScrollState;

/**
 * kind 0: owner is a Chip. Any other kind: owner is a TextSizeState.
 */
public final class ChipCallbackHandler extends ScrollState {
    public final int kind;
    public final Object owner;

    public ChipCallbackHandler(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    private final void ignore(int i) {
    }

    @Override // ui.ScrollState
    public final void onFontFailed(int i) {
        switch (this.kind) {
            case 0:
                return;
            default:
                TextSizeState textState = (TextSizeState) this.owner;
                textState.needsRefresh = true;
                // ownerRef can yield null; then only needsRefresh is set and nothing redraws. A
                // non-null owner must be a ChipBackground, or the cast throws.
                TextSizeListener listener = (TextSizeListener) textState.ownerRef.get();
                if (listener != null) {
                    ChipBackground background = (ChipBackground) listener;
                    background.onTextSizeChange();
                    background.invalidateSelf();
                    return;
                }
                return;
        }
    }

    @Override // ui.ScrollState
    public final void onFontLoaded(Typeface typeface, boolean z) {
        switch (this.kind) {
            case 0:
                Chip chip = (Chip) this.owner;
                ChipBackground chipDrawable = chip.j;
                // Uses the drawable's text when the drawable draws text itself, otherwise the
                // chip's own current text.
                chip.setText(chipDrawable.drawsText ? chipDrawable.text : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                return;
            default:
                // A load with z true leaves the TextSizeState untouched; only z false triggers the
                // refresh path.
                if (!z) {
                    TextSizeState textState = (TextSizeState) this.owner;
                    textState.needsRefresh = true;
                    TextSizeListener listener = (TextSizeListener) textState.ownerRef.get();
                    if (listener != null) {
                        ChipBackground background = (ChipBackground) listener;
                        background.onTextSizeChange();
                        background.invalidateSelf();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
