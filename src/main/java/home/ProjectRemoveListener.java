/*
 * Shows a confirmation dialog when a recent project is long-pressed, with the project's display
 * name in the title. Only the positive button carries a RemoveConfirmListener bound to the same
 * host and project, so removal can only follow a confirmation.
 */
package home;

import android.view.View;

import com.qode.arengine.xr.R;

import app.widget.PromptParams;

import app.tick.DialogBuilder;

import app.recent.ProjectEntry;

import works.ar.arengine.app.HomeActivity;

/** Long-pressing a project asks before removing it. */
public final class ProjectRemoveListener implements View.OnLongClickListener {
  public final ProjectEntry project;
  public final HomeActivity host;

  public ProjectRemoveListener(HomeActivity host, ProjectEntry project) {
    this.host = host;
    this.project = project;
  }

  @Override
  public final boolean onLongClick(View v) {
    HomeActivity host = this.host;
    DialogBuilder builder = new DialogBuilder(host);
    ProjectEntry project = this.project;
    String title = host.getString(R.string.home_remove_title, host.displayName(project));
    PromptParams params = builder.params;
    params.title = title;
    params.message = params.context.getText(R.string.home_remove_body);
    RemoveConfirmListener confirmListener = new RemoveConfirmListener(host, project);
    params.positiveText = params.context.getText(R.string.home_remove);
    params.positiveListener = confirmListener;
    params.negativeText = params.context.getText(R.string.cancel);
    // The cancel button gets no listener of its own.
    params.negativeListener = null;
    builder.create().show();
    // Returning true consumes the long press, so no ordinary click follows it.
    return true;
  }
}
