/*
 * Removes the project the dialog was opened for when the button is clicked.
 */
package home;

import android.content.DialogInterface;

import app.recent.ProjectEntry;

import works.ar.arengine.app.HomeActivity;

/** The remove button of the long-press dialog. */
public final class RemoveConfirmListener implements DialogInterface.OnClickListener {
    public final HomeActivity host;
    public final ProjectEntry project;

    public RemoveConfirmListener(HomeActivity host, ProjectEntry project) {
        this.host = host;
        this.project = project;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and button index are not looked at; every click passes the stored project to
        // the host.
        host.removeProject(project);
    }
}
