/*
 * Routes view clicks to one of several actions, picked by the integer kind given at construction.
 * Each branch casts the stored target to the type its action expects, so a target of the wrong
 * type fails with a ClassCastException on the first click, not at construction. Kinds 0 to 5 each
 * have a fixed action, and any other value takes the default branch, which toggles password
 * masking on a text field.
 */
package app.bridge;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import works.ar.arengine.app.importer.ImportActivity;
import works.ar.arengine.app.player.PlayerActivity;
import works.ar.arengine.app.xr.XrPlayerActivity;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; every value outside 0 to 5 reaches the default branch.
     */
    public final int kind_;
    public final Object target_;
    public ActionClickListener(Object target, int kind) { kind_ = kind; target_ = target; }
    @Override public final void onClick(View v) {
        switch (kind_) {
            case 0: { ImportActivity activity = (ImportActivity) target_;
                // The shared cancel flag, which TaskRunner kind 0 reads, is raised before the
                // screen finishes.
                activity.cancelled.set(true);
                activity.finish();
                return;
            }
            case 1: { ((com.google.android.material.datepicker.n_2) target_).G(); throw null; }
            case 2: { PlayerActivity activity = (PlayerActivity) target_;
                activity.showMenu();
                return;
            }
            case 3: { XrPlayerActivity activity = (XrPlayerActivity) target_;
                activity.requestClose();
                return;
            }
            case 4: { r2.d_2 delegate = (r2.d_2) target_;
                // With no field, the click does nothing; otherwise the text is emptied if present
                // and the delegate's p() is called afterwards, even when getText returned null.
                if (delegate.i != null) {
                    Editable text = delegate.i.getText();
                    if (text != null) {
                        text.clear();
                    }
                    delegate.p();
                }
                return;
            }
            case 5: { ((r2.j_2) target_).t(); return; }
            default: { r2.u_2 delegate = (r2.u_2) target_;
                if (delegate.f != null) {
                    // Toggles password masking while keeping the cursor where it was.
                    int selectionEnd = delegate.f.getSelectionEnd();
                    if (delegate.f != null && (delegate.f.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        delegate.f.setTransformationMethod(null);
                    } else {
                        delegate.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // getSelectionEnd gives -1 when there is no selection, so the cursor is
                    // restored only for a position of zero or more.
                    if (selectionEnd >= 0) {
                        delegate.f.setSelection(selectionEnd);
                    }
                    delegate.p();
                }
                return;
            }
        }
    }
}
