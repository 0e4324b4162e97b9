/*
 * Handles the home screen's two tap targets by id: 0 opens a document, and any other id starts
 * AboutActivity.
 */
package home;

import android.content.Intent;
import android.view.View;

import works.ar.arengine.app.AboutActivity;
import works.ar.arengine.app.HomeActivity;

/** Tap targets: Open document, About. */
public final class HomeActionClickListener implements View.OnClickListener {
  public final int id;
  public final HomeActivity host;

  public HomeActionClickListener(HomeActivity host, int id) {
    this.id = id;
    this.host = host;
  }

  @Override
  public final void onClick(View v) {
    int id = this.id;
    HomeActivity host = this.host;
    switch (id) {
      case 0: {
        if (host.isTouchless()) {
          host.showProjectFiles();
        } else {
          host.documentPicker.launch(new String[] {"*/*"});
        }
        break;
      }
      default: {
        host.startActivity(new Intent(host, AboutActivity.class));
      }
    }
  }
}
