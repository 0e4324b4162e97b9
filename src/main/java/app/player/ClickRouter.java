/*
 * One click listener that serves five uses, chosen by kind; first and second are cast to types
 * that depend on kind. Kind 0 closes the HUD layout and runs a menu item's action. Kind 1 passes a
 * tapped HUD element's id to the scene view's tap callback. Kind 2 hides a button and asks the
 * native player to replace content. Kind 3 opens the import screen for a file. Any other kind
 * opens a recent project in the XR start screen, but only if its project.json exists.
 */
package app.player;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.qode.arengine.xr.R;

import app.recent.ProjectEntry;
import app.recent.RecentProjectStore;

import java.io.File;

import works.ar.arengine.app.HomeActivity;
import works.ar.arengine.app.importer.ImportActivity;
import works.ar.arengine.app.player.PlayerActivity;
import works.ar.arengine.app.xr.XrStartActivity;
import works.ar.arengine.internal.PlayerNative;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ClickRouter implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ClickRouter(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                HudInputController hudInputController = (HudInputController) this.first;
                player.MenuItem item = (player.MenuItem) this.second;
                // The layout is removed before the item's action runs.
                hudInputController.removeLayout();
                item.action.invoke();
                return;
            case 1:
                SceneView sceneView = (SceneView) this.first;
                ElementSpec hudItem = (ElementSpec) this.second;
                // With no tap callback set, the click is ignored.
                Function1 tapListener = sceneView.getOnTap();
                if (tapListener != null) {
                    tapListener.invoke(hudItem.id);
                    return;
                }
                return;
            case 2:
                Button button = (Button) this.first;
                PlayerActivity playerActivity = (PlayerActivity) this.second;
                // The button hides even when no player handle exists yet.
                button.setVisibility(View.GONE);
                // A handle of 0 means no native player exists, so no native call is made.
                if (playerActivity.playerHandle != 0) {
                    PlayerNative.nativeReplace(playerActivity.playerHandle);
                    return;
                }
                return;
            case 3:
                HomeActivity homeActivity = (HomeActivity) this.first;
                File file = (File) this.second;
                // An explicit VIEW intent to ImportActivity, whose data is a file: Uri built from
                // the file.
                homeActivity.startActivity(new Intent(homeActivity, (Class<?>) ImportActivity.class).setAction("android.intent.action.VIEW").setData(Uri.fromFile(file)));
                return;
            default:
                HomeActivity homeActivity2 = (HomeActivity) this.first;
                String projectId = ((ProjectEntry) this.second).id;
                RecentProjectStore recentProjectStore = homeActivity2.store;
                // Throws when the activity's store has not been assigned yet.
                if (recentProjectStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("store");
                    throw null;
                }
                // Launches only when dir/<id>/project.json exists; otherwise shows a long toast and
                // stays on this screen.
                if (!new File(new File(recentProjectStore.dir, projectId), "project.json").isFile()) {
                    Toast.makeText(homeActivity2, R.string.home_missing, Toast.LENGTH_LONG).show();
                    return;
                }
                // The project id travels as a string extra that XrStartActivity reads.
                Intent putExtra = new Intent(homeActivity2, (Class<?>) XrStartActivity.class).putExtra("works.ar.arengine.app.xr.PROJECT", projectId);
                Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
                homeActivity2.startActivity(putExtra);
                return;
        }
    }
}
