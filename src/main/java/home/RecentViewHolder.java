/*
 * Looks up the thumbnail, name and file views of an item_recent row once, so that each bind can
 * reuse them.
 */
package home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qode.arengine.xr.R;

import recycler.ItemViewHolder;
import kotlin.jvm.internal.Intrinsics;

public final class RecentViewHolder extends ItemViewHolder {
  public final ImageView thumb;
  public final TextView nameView;
  public final TextView fileView;

  public RecentViewHolder(View itemView) {
    // Each lookup is null-checked before the cast, so a layout missing one of the three ids fails
    // when the holder is created rather than during binding.
    super(itemView);
    View findViewById = itemView.findViewById(R.id.recent_thumb);
    Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
    this.thumb = (ImageView) findViewById;
    View findViewById2 = itemView.findViewById(R.id.recent_name);
    Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
    this.nameView = (TextView) findViewById2;
    View findViewById3 = itemView.findViewById(R.id.recent_file);
    Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
    this.fileView = (TextView) findViewById3;
  }
}
