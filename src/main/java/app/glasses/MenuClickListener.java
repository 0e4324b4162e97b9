package app.glasses;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.qode.arengine.xr.R;

import java.util.Objects;

import app.player.PlayerMenuListener;
import app.xr.bridge.NativeHandle;

/**
 * Click handler for the touchpad overlay: action 0 triggers the native
 * loop, any other action shows the overlay's popup menu.
 */
public final class MenuClickListener implements View.OnClickListener {

    public final int action;
    public final GlassesTouchpadView owner;

    public MenuClickListener(GlassesTouchpadView owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0: {
                MenuTarget target = this.owner.listener;
                if (target != null) {
                    // Assumes the target is a ControllerHolder whose glasses are the PlayerGlasses. Any other
                    // MenuTarget throws ClassCastException.
                    PlayerGlasses glasses = ((app.control.ControllerHolder) target).glasses;
                    NativeHandle loop = glasses.loop;
                    // With no loop yet, the tap does nothing.
                    if (loop != null) {
                        loop.start();
                    }
                }
                break;
            }
            default: {
                MenuTarget target = this.owner.listener;
                if (target != null) {
                    Objects.requireNonNull(view);
                    PlayerGlasses glasses = ((app.control.ControllerHolder) target).glasses;
                    PopupMenu menu = new PopupMenu(glasses.activity, view);
                    // PlayerMenuListener receives item ids 1 to 5. The fourth argument sets the
                    // display order.
                    menu.getMenu().add(Menu.NONE, 1, 0, R.string.glasses_back);
                    menu.getMenu().add(Menu.NONE, 2, 1, R.string.menu_restart);
                    // The replace item appears only while the glasses are active and metrics[12]
                    // is nonzero.
                    if (glasses.glassesActive && glasses.metrics[12] != 0) {
                        menu.getMenu().add(Menu.NONE, 3, 2, R.string.menu_replace);
                    }
                    menu.getMenu().add(Menu.NONE, 5, 3, R.string.glasses_phone_motion).setCheckable(true).setChecked(glasses.controller.isActive() && glasses.controller.phoneMotion);
                    menu.getMenu().add(Menu.NONE, 4, 3, R.string.close);
                    menu.setOnMenuItemClickListener(new PlayerMenuListener(glasses, 1));
                    menu.show();
                }
                break;
            }
        }
    }
}
