/*
 * Builds one child view per element spec, chosen by the spec's type, and positions and styles them
 * from layout bounds scaled to this view's size. setElements rebuilds the children only when the
 * id/type/source/shape signature changes; otherwise it just re-runs layoutViews. Size changes also
 * trigger layoutViews, and clear releases video players and surfaces. Taps and hit tests report
 * element ids.
 */
package app.player

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import app.json.ImageLoader

/** Renders a list of [ElementSpec]s as positioned, styled views in a canvas FrameLayout. */
class SceneView(activity: ComponentActivity) : FrameLayout(activity) {

  var onTap: ((Any?) -> Any?)? = null
  var onChanged: (() -> Any?)? = null

  private val views = LinkedHashMap<String, View>()
  private var elements: List<ElementSpec> = emptyList()
  /**
   * Reset by clear and replaced on each rebuild. Image callbacks compare it by reference to drop
   * results from a replaced view set.
   */
  private var signature: Any? = emptyList<String>()

  init {
    layoutDirection = LAYOUT_DIRECTION_LTR
    clipChildren = true
  }

  fun setElements(elements: List<ElementSpec>) {
    this.elements = elements
    val newSig = elements.map { "${it.id}:${it.type}:${it.source}:${it.shape}" }
    // Edits to text, color, position or other styling keep the existing views and only re-run
    // layoutViews below.
    if (newSig != signature) {
      clear()
      // This new list object is the one image callbacks capture, so the reference check in the
      // loader callback matches only this build.
      signature = elements.map { "${it.id}:${it.type}:${it.source}:${it.shape}" }
      for (el in elements) {
        val view: View
        when (el.type) {
          "text" -> {
            val tv = TextView(context)
            tv.typeface = Typeface.create(Typeface.DEFAULT, if (el.fontWeight >= 600) Typeface.BOLD else Typeface.NORMAL)
            tv.includeFontPadding = false
            view = tv
            view.textDirection = TEXT_DIRECTION_FIRST_STRONG
            tv.ellipsize = null
          }
          "image" -> {
            val iv = ImageView(context)
            iv.scaleType = ImageView.ScaleType.FIT_CENTER
            if (el.source.isNotEmpty()) {
              val dm = resources.displayMetrics
              // Before the first layout, width and height are 0, so the display size is used to
              // size the image request.
              val w = if (width > 0) width.toDouble() else dm.widthPixels.toDouble()
              val h = if (height > 0) height.toDouble() else dm.heightPixels.toDouble()
              val mapper = LayoutMapper(w, h)
              val b = mapper.boundsOf(el)
              val sig = signature
              // Each side is truncated and clamped to at least 1, e.g. a bound 0.6 wide requests a
              // width of 1.
              ImageLoader.load(el.source, maxOf(1, b.width.toInt()), maxOf(1, b.height.toInt())) { bm ->
                if (signature === sig && bm != null) {
                  iv.setImageBitmap(bm as Bitmap)
                }
                null
              }
            }
            view = iv
          }
          "video" -> {
            view = VideoElementView(context, el.source)
          }
          "primitive" -> {
            view = PrimitiveView(context)
          }
          else -> {
            view = View(context)
          }
        }
        view.contentDescription = el.text.ifEmpty { el.id }
        view.isClickable = true
        view.setOnClickListener { onTap?.invoke(el.id) }
        views[el.id] = view
        // A 1×1 placeholder; layoutViews sets the real size.
        addView(view, LayoutParams(1, 1))
      }
    }
    layoutViews()
    onChanged?.invoke()
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // Posted so the layout params are changed outside the current layout pass.
    post { layoutViews() }
  }

  fun layoutViews() {
    val w = width
    val h = height
    // Nothing is placed until the view has a nonzero size.
    if (w <= 0 || h <= 0) return
    val mapper = LayoutMapper(w.toDouble(), h.toDouble())
    for (el in elements) {
      val id = el.id
      val color = el.color
      val text = el.text
      val view = views[id] ?: continue
      val b = mapper.boundsOf(el)
      val lp = view.layoutParams as LayoutParams
      // Rounded and clamped, e.g. a width of 0.3 rounds to 0 and becomes 1.
      val wp = maxOf(1, Math.round(b.width).toInt())
      val hp = maxOf(1, Math.round(b.height).toInt())
      // Params are reassigned only on change, since assigning them requests another layout.
      if (lp.width != wp || lp.height != hp) {
        lp.width = wp
        lp.height = hp
        view.layoutParams = lp
      }
      view.translationX = b.x.toFloat()
      view.translationY = b.y.toFloat()
      view.alpha = el.alpha.toFloat()
      view.visibility = if (el.visible) VISIBLE else GONE
      view.translationZ = el.zIndex
      if (view is TextView) {
        val tv = view as TextView
        if (tv.text.toString() != text) tv.text = text
        tv.setTextColor(ColorParser.parseColor(color) ?: Color.WHITE)
        // Font size is in spec units, scaled to pixels by the same factor as the bounds.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (el.fontSize * mapper.scale).toFloat())
        tv.setLineSpacing(0f, el.lineSpacing.toFloat())
        tv.gravity = Gravity.CENTER_VERTICAL or when (el.align) {
          "left" -> Gravity.LEFT
          "right" -> Gravity.RIGHT
          else -> Gravity.CENTER_HORIZONTAL
        }
        view.contentDescription = text
      } else if (view is PrimitiveView) {
        val pv = view as PrimitiveView
        val shape = el.shape
        val col = ColorParser.parseColor(color) ?: 0xFFD4AF5F.toInt()
        val size = (el.size * mapper.scale).toFloat()
        val paint = pv.paint
        // Redraws only when shape, color or size actually changed.
        if (pv.shape != shape || paint.color != col || pv.size != size) {
          pv.shape = shape
          paint.color = col
          pv.size = size
          pv.invalidate()
        }
      }
    }
  }

  /**
   * Returns the visible element whose translated box contains the point and has the highest
   * translationZ. Right and bottom edges are excluded. Because of >=, ties go to the later element
   * in insertion order. Returns null if no element is hit.
   */
  fun findViewAt(x: Float, y: Float): String? {
    var topId: String? = null
    var topZ = Float.NEGATIVE_INFINITY
    for ((_, kv) in views.entries.withIndex()) {
      val (id, view) = kv
      if (view.visibility != VISIBLE) continue
      val bl = view.left + view.translationX
      val bt = view.top + view.translationY
      if (x < bl || y < bt || x >= bl + view.width || y >= bt + view.height) continue
      val z = view.translationZ
      if (z >= topZ) {
        topZ = z
        topId = id
      }
    }
    return topId
  }

  fun playVideos() {
    for (view in views.values) {
      if (view is VideoElementView) {
        view.paused = false
        // The player may be in a state where start is not allowed; the error is ignored and only
        // the paused flag changes.
        try {
          view.mediaPlayer?.start()
        } catch (_: IllegalStateException) {}
      }
    }
  }

  fun pauseVideos() {
    for (view in views.values) {
      if (view is VideoElementView) {
        view.paused = true
        try {
          if (view.mediaPlayer?.isPlaying == true) view.mediaPlayer?.pause()
        } catch (_: IllegalStateException) {}
      }
    }
  }

  /**
   * Releases players and surfaces before the views go. Resetting the signature forces the next
   * setElements to rebuild and makes pending image loads discard their results.
   */
  fun clear() {
    val videos = views.values.filterIsInstance<VideoElementView>()
    for (vv in videos) {
      vv.mediaPlayer?.release()
      vv.mediaPlayer = null
      vv.surface?.release()
      vv.surface = null
    }
    removeAllViews()
    views.clear()
    signature = emptyList<String>()
  }
}
