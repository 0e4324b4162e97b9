package home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qode.arengine.xr.R;

import o3.d_2;

import recycler.ItemViewHolder;

public final class RecentViewHolder extends ItemViewHolder {
  public final ImageView thumb;
  public final TextView nameView;
  public final TextView fileView;

  /**
   * Finds the thumbnail, name and file views once per inflated row, so every bind reuses them.
   */
  public RecentViewHolder(View itemView) {
    super(itemView);
    View findViewById = itemView.findViewById(R.id.recent_thumb);
    d_2.d(findViewById, "findViewById(...)");
    this.thumb = (ImageView) findViewById;
    View findViewById2 = itemView.findViewById(R.id.recent_name);
    d_2.d(findViewById2, "findViewById(...)");
    this.nameView = (TextView) findViewById2;
    View findViewById3 = itemView.findViewById(R.id.recent_file);
    d_2.d(findViewById3, "findViewById(...)");
    this.fileView = (TextView) findViewById3;
  }
}
