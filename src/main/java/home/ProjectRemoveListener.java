package home;

import android.view.View;

import com.qode.arengine.xr.R;

import app.widget.PromptParams;

import app.tick.DialogBuilder;

import app.recent.ProjectEntry;

import works.ar.arengine.app.HomeActivity;

/** Long-pressing a project asks before removing it. */
public final class ProjectRemoveListener implements View.OnLongClickListener {
  public final ProjectEntry routine;
  public final HomeActivity host;

  public ProjectRemoveListener(HomeActivity host, ProjectEntry routine) {
    this.host = host;
    this.routine = routine;
  }

  @Override
  public final boolean onLongClick(View v) {
    HomeActivity host = this.host;
    DialogBuilder paneScope = new DialogBuilder(host);
    ProjectEntry routine = this.routine;
    // The title names the project, so the user sees which entry is about to go.
    String title = host.getString(R.string.home_remove_title, host.displayName(routine));
    PromptParams params = paneScope.params;
    params.title = title;
    params.message = params.context.getText(R.string.home_remove_body);
    RemoveConfirmListener confirmListener = new RemoveConfirmListener(host, routine);
    params.positiveText = params.context.getText(R.string.home_remove);
    // Only the positive button removes the project. Cancel gets no listener.
    params.positiveListener = confirmListener;
    params.negativeText = params.context.getText(R.string.cancel);
    params.negativeListener = null;
    paneScope.create().show();
    // Returning true consumes the long press, so no click follows it.
    return true;
  }
}
