/*
 * Binds the host activity's recent projects to RecentViewHolder rows. Each bind checks the project
 * folder under the store directory for project.json, wires the click and long-press listeners and
 * resets the thumbnail to a placeholder. When the project names a thumbnail file, the bind starts
 * an asynchronous load whose ResultCallback applies the bitmap later. The thumbnail view's tag
 * holds the project id, so a late result for a recycled row is dropped.
 */
package home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.player.ClickRouter;

import com.qode.arengine.xr.R;

import app.json.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.recent.ProjectEntry;
import app.recent.RecentProjectStore;

import recycler.ItemViewHolder;
import recycler.RowAdapter;

import works.ar.arengine.app.HomeActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/** Builds the rows of the recent-projects list. */
public final class RecentProjectsAdapter extends RowAdapter {
  public final HomeActivity activity;
  /**
   * Declared as Object, so every read casts it to List; a value that is not a List would fail at
   * the cast.
   */
  public Object projects;

  public RecentProjectsAdapter(HomeActivity activity) {
    this.activity = activity;
    // Starts as CollectionsKt.emptyList() and is always read as a List.
    this.projects = CollectionsKt.emptyList();
  }

  @Override
  public final int getItemCount() {
    return ((List)this.projects).size();
  }

  @Override
  public final void onBindViewHolder(ItemViewHolder holder, int position) {
    RecentViewHolder viewHolder = (RecentViewHolder)holder;
    ImageView thumb = viewHolder.thumb;
    View itemView  = viewHolder.itemView;
    ProjectEntry project = (ProjectEntry)((List)this.projects).get(position);
    HomeActivity host = this.activity;
    String title = host.displayName(project);
    String thumbnail = project.thumbnail;
    String folderId = project.id;
    viewHolder.nameView.setText(title);
    TextView fileView = viewHolder.fileView;
    RecentProjectStore store = host.store;
    // A null store means the activity's store property was never set; this throws
    // UninitializedPropertyAccessException instead of binding a half-filled row.
    if(store==null){
      Intrinsics.throwUninitializedPropertyAccessException("store");
      throw null;
    }

    String fileText;
    // A folder without project.json shows the missing text in place of the file name.
    if(new File(new File(store.dir, folderId), "project.json").isFile()){
      fileText = project.fileName;
    } else { 
      fileText = host.getString(R.string.home_missing);
      Intrinsics.checkNotNullExpressionValue(fileText, "getString(...)");
    }

    fileView.setText(fileText);
    itemView.setContentDescription(host.getString(R.string.cd_open_project, title));
    // Rows are made focusable only in touchless mode; otherwise focusability stays as inflated.
    if (host.isTouchless()) {
      itemView.setFocusable(true);
    }

    itemView.setOnClickListener(new ClickRouter(host, project, 4));
    itemView.setOnLongClickListener(new ProjectRemoveListener(host, project));
    // The placeholder and FIT_CENTER are set on every bind, so a recycled row never shows another
    // project's bitmap while its own loads.
    thumb.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
    thumb.setImageResource(R.drawable.arengine_mark);
    // ResultCallback case 0 compares this tag with the project id before it applies a bitmap.
    thumb.setTag(folderId);
    File thumbFile = null;
    // An empty thumbnail name skips the load and leaves the placeholder in place.
    if (thumbnail.length() > 0) {
      RecentProjectStore thumbStore = host.store;
      if (thumbStore == null) {
        Intrinsics.throwUninitializedPropertyAccessException("store");
        throw null;
      }
      thumbFile = new File(new File(thumbStore.dir, folderId), thumbnail);
    }
    
    if(thumbFile != null){
      // 64 dp converted to pixels and truncated; a density of 2.0 gives 128, and the load asks for
      // a square of that size.
      int sizePx = (int)(host.getResources().getDisplayMetrics().density*64.0F);
      ExecutorService executor = ImageLoader.executor;
      String absolutePath = thumbFile.getAbsolutePath();
      Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
      ImageLoader.load(absolutePath, sizePx, sizePx, new ResultCallback(viewHolder, project, 0));
    }
    thumb.setContentDescription(host.getString(R.string.cd_thumbnail, title));
  }

  @Override
  public final ItemViewHolder onCreateViewHolder(ViewGroup parent) {
    LayoutInflater from = LayoutInflater.from(parent.getContext());
    // Passing parent with attachToRoot false gives the row layout params from the parent without
    // adding the row to it.
    View inflate = from.inflate(R.layout.item_recent, parent, false);
    Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
    return new RecentViewHolder(inflate);
  }
}
