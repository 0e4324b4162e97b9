/*
 * Runs one of sixteen small tasks when posted as a Runnable; the integer kind picks the task and
 * target is cast to the type that task needs. Most kinds do a single step, such as finishing a
 * sheet settle, ending a fragment view transition, dismissing a dialog or flushing pending item
 * animations. Kinds 5 and 14 post themselves again on the next animation frame to keep a drag or
 * list auto-scroll going. Kinds 8 and 9 post themselves again after 100 ms on a handler, so each
 * forms a polling loop that reads native player or headset state and mirrors it into the views.
 */
package app.tick

import app.tick.SettlingTracker
import android.content.Intent
import android.graphics.Rect
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import b1.ViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.qode.arengine.xr.R
import app.glasses.LinkState
import app.glasses.ModeRequest
import app.glasses.PlaybackStatus
import app.glasses.ResetRequest
import app.json.ImageLoader
import app.json.JsonParseException
import app.json.JsonParser
import kotlin.concurrent.read
import l.DropDownListView
import overlay.AnchorState
import app.player.PictureNotePatterns
import app.player.HintContent
import app.player.HintDismissCallback
import app.player.HudCorner
import app.player.LayoutMapper as HudLayoutCalculator
import app.player.PictureLoadCallback
import overlay.TrackingMode
import app.player.HintState as TrackingState
import parsing.HudItems
import app.camera.WorldReader
import app.ar.session.ArSession
import session.WorldFrame
import works.ar.arengine.app.player.PlayerActivity
import works.ar.arengine.app.xr.XrNative
import works.ar.arengine.app.xr.XrPlayerActivity
import works.ar.arengine.app.xr.XrStartActivity
import works.ar.arengine.internal.GlViewNative
import works.ar.arengine.internal.GlassesNative
import works.ar.arengine.internal.PlayerNative
import works.ar.arengine.internal.SessionNative

/** A runnable posted by several components; [kind] selects the task it runs on [target]. */
class PlayerTicker(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    /**
     * Dispatches on kind; each branch casts target with an unchecked cast, so a target of the
     * wrong type throws ClassCastException, and any kind outside 0 to 15 falls to the last branch,
     * which expects a TextInputLayout.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val tracker = target as SettlingTracker
                // The flag is cleared on every run, whichever branch below follows and even when
                // neither branch does anything.
                tracker.stepPosted = false
                val behavior = tracker.behavior as BottomSheetBehavior<*>
                val dragHelper = behavior.O
                // When O is non-null and its f() returns true, settleTo runs again with the same
                // targetState; otherwise C is called with targetState only when N equals 2, and
                // any other N leaves the sheet as it is.
                if (dragHelper != null && dragHelper.f()) {
                    tracker.settleTo(tracker.targetState)
                } else if (behavior.N == 2) {
                    behavior.C(tracker.targetState)
                }
            }
            1 -> {
                val transition = target as androidx.fragment.app.g
                // endViewTransition on b runs before d.d(), so the view c is released from its
                // parent's transition before d is notified.
                transition.b.endViewTransition(transition.c)
                transition.d.d()
            }
            2 -> {
                val dialog = target as androidx.fragment.app.DialogFragment
                dialog.Z.onDismiss(dialog.h0)
            }
            3 -> (target as FragmentManager).z(true)
            4 -> {
                val scroller = target as b1.FastScroller
                val animator = scroller.z
                // Only A values 1 and 2 go on: 1 cancels the running animator first, 2 continues
                // as is, and any other value returns with no change.
                when (scroller.A) {
                    1 -> animator.cancel()
                    2 -> Unit
                    else -> return
                }
                // A is set to 3 before the animator starts, so a later run that sees 3 returns at
                // the check above.
                scroller.A = 3
                // The animation starts from the animator's current value rather than from a fixed
                // start, so a fade that is cut short runs from where it stood down to 0 over 500
                // ms.
                animator.setFloatValues(animator.animatedValue as Float, 0f)
                animator.setDuration(500)
                animator.start()
            }
            5 -> {
                val helper = target as b1.ItemTouchHelper
                val selected = helper.c
                if (selected != null) {
                    val now = System.currentTimeMillis()
                    val since = helper.B
                    // Long.MIN_VALUE in B means no auto-scroll is under way, so the elapsed time
                    // passed on is 0; otherwise it is the time since the first scroll of this run
                    // of frames.
                    val scrollDuration = if (since == Long.MIN_VALUE) 0L else now - since
                    val layoutManager = helper.r.layoutManager
                    // The Rect is allocated once and then reused on every frame.
                    if (helper.A == null) helper.A = Rect()
                    val itemView = selected.a
                    val insets = helper.A
                    val parent = layoutManager.f
                    // Without a parent the insets are zero, so only padding counts in the edge
                    // checks below.
                    if (parent == null) {
                        insets.set(0, 0, 0, 0)
                    } else {
                        insets.set(parent.K(itemView))
                    }
                    var scrollX: Int
                    if (layoutManager.d()) {
                        val curX = (helper.j + helper.h).toInt()
                        // Raw horizontal distance from the dragged item's left edge, insets
                        // included, to the padded left edge; for example j 10, h -5, inset 0,
                        // paddingLeft 16 gives curX 5 and scrollX -11.
                        scrollX = curX - helper.A.left - helper.r.paddingLeft
                        val dx = helper.h
                        // When the drag moves left and the item already passes the left edge, the
                        // negative scrollX is kept as it is; otherwise a right drag measures
                        // overshoot past the right edge and anything else gives 0.
                        if (!(dx < 0f) || scrollX >= 0) {
                            if (dx > 0f) {
                                // Overshoot past the padded right edge; for example item width
                                // 100, curX 900, inset 0, RecyclerView width 1000, paddingRight 16
                                // gives 100 + 900 - 984 = 16, and a negative result is clamped to
                                // 0.
                                scrollX = selected.a.width + curX + helper.A.right -
                                    (helper.r.width - helper.r.paddingRight)
                                if (scrollX <= 0) scrollX = 0
                            } else {
                                scrollX = 0
                            }
                        }
                    } else {
                        scrollX = 0
                    }
                    var scrollY: Int
                    if (layoutManager.e()) {
                        val curY = (helper.k + helper.i).toInt()
                        // Same rule as the horizontal axis: a negative value is kept only while
                        // the drag moves up and the item is above the padded top edge.
                        scrollY = curY - helper.A.top - helper.r.paddingTop
                        val dy = helper.i
                        if (!(dy < 0f) || scrollY >= 0) {
                            if (!(dy > 0f)) {
                                scrollY = 0
                            } else {
                                // Overshoot below the padded bottom edge, clamped to 0 when the
                                // item still fits.
                                scrollY = selected.a.height + curY + helper.A.bottom -
                                    (helper.r.height - helper.r.paddingBottom)
                                if (scrollY <= 0) scrollY = 0
                            }
                        }
                    } else {
                        scrollY = 0
                    }
                    if (scrollX != 0) {
                        // m.d gets the item size, the raw overshoot and the elapsed time and its
                        // result replaces the value; the call is skipped for an axis whose
                        // overshoot is already 0.
                        scrollX = helper.m.d(helper.r, selected.a.width, scrollX, scrollDuration)
                    }
                    if (scrollY != 0) {
                        scrollY = helper.m.d(helper.r, selected.a.height, scrollY, scrollDuration)
                    }
                    // With nothing to scroll the start time goes back to the Long.MIN_VALUE
                    // sentinel, so the next scroll measures its elapsed time from 0 again.
                    if (scrollX == 0 && scrollY == 0) {
                        helper.B = Long.MIN_VALUE
                    } else {
                        // The start time is set only on the first scrolling frame, so elapsed time
                        // grows across frames while scrolling continues.
                        if (helper.B == Long.MIN_VALUE) helper.B = now
                        helper.r.scrollBy(scrollX, scrollY)
                        val current = helper.c
                        if (current != null) helper.n(current)
                        // Any queued s callback is removed before this runnable is posted for the
                        // next frame, so scrolling goes on frame by frame for as long as there is
                        // overshoot.
                        helper.r.removeCallbacks(helper.s)
                        helper.r.postOnAnimation(this)
                    }
                }
            }
            6 -> {
                val view = target as RecyclerView
                val itemAnimator = view.O
                if (itemAnimator != null) {
                    val animator = itemAnimator as b1.DefaultItemAnimator
                    val removeDuration = animator.d
                    val pendingRemovals = animator.h
                    val removalsPending = pendingRemovals.isNotEmpty()
                    val pendingMoves = animator.j
                    val movesPending = pendingMoves.isNotEmpty()
                    val pendingChanges = animator.k
                    val changesPending = pendingChanges.isNotEmpty()
                    val pendingAdditions = animator.i
                    val additionsPending = pendingAdditions.isNotEmpty()
                    // When all four pending lists are empty nothing is started, but p0 is still
                    // cleared below.
                    if (removalsPending || movesPending || additionsPending || changesPending) {
                        for (holder in pendingRemovals) {
                            val itemView = holder.a
                            val animation = itemView.animate()
                            animator.q.add(holder)
                            // Each pending removal fades to alpha 0 over the remove duration, and
                            // the holder is tracked in q while it runs.
                            animation.setDuration(removeDuration).alpha(0f)
                                .setListener(b1.e_2(animator, holder, animation, itemView))
                                .start()
                        }
                        pendingRemovals.clear()
                        // Moves and changes wait for the removals; additions wait for all of them.
                        if (movesPending) {
                            // The pending moves are copied into a new batch so the pending list
                            // can be cleared at once; the batch is kept in m while it runs.
                            val moves = ArrayList<b1.MoveInfo>()
                            moves.addAll(pendingMoves)
                            animator.m.add(moves)
                            pendingMoves.clear()
                            val mover = b1.d_2(animator, moves, 0)
                            if (removalsPending) {
                                // With removals under way the move batch waits one remove
                                // duration, posted on the first entry's view; otherwise it starts
                                // at once.
                                moves[0].a.a.postOnAnimationDelayed(mover, removeDuration)
                            } else {
                                mover.run()
                            }
                        }
                        if (changesPending) {
                            val changes = ArrayList<b1.ChangeInfo>()
                            changes.addAll(pendingChanges)
                            animator.n.add(changes)
                            pendingChanges.clear()
                            val changer = b1.d_2(animator, changes, 1)
                            if (removalsPending) {
                                // Changes wait for removals the same way moves do, but they do not
                                // wait for moves.
                                changes[0].a.a.postOnAnimationDelayed(changer, removeDuration)
                            } else {
                                changer.run()
                            }
                        }
                        if (additionsPending) {
                            val additions = ArrayList<ViewHolder>()
                            additions.addAll(pendingAdditions)
                            animator.l.add(additions)
                            pendingAdditions.clear()
                            val adder = b1.d_2(animator, additions, 2)
                            // Additions start at once only when nothing else is pending.
                            if (!removalsPending && !movesPending && !changesPending) {
                                adder.run()
                            } else {
                                val removeDelay = if (removalsPending) removeDuration else 0L
                                // Additions wait for removals plus the longer of the move and
                                // change durations that apply; for example removals 120 ms, moves
                                // pending with e 250 ms and no changes gives 120 + 250 = 370 ms.
                                val totalDelay = maxOf(
                                    if (movesPending) animator.e else 0L,
                                    if (changesPending) animator.f else 0L
                                ) + removeDelay
                                additions[0].a.postOnAnimationDelayed(adder, totalDelay)
                            }
                        }
                    }
                }
                // p0 is cleared on every run, whether or not any animation was started.
                view.p0 = false
            }
            7 -> (target as StaggeredGridLayoutManager).B0()
            8 -> updatePlayerState()
            9 -> {
                // Polls the headset player, handles failure or end, forwards taps, refreshes the
                // HUD and hint, then posts itself again after 100 ms.
                val activity = target as XrPlayerActivity
                val state = activity.jointStates
                val handle = activity.session
                if (handle != null) {
                    val lock = handle.lock
                    // The native pointer is read under the session's read lock; a pointer of 0
                    // counts as a failed poll, and a failed poll or a null session ends this loop
                    // because nothing reposts it.
                    val polled = lock.read {
                        val pointer = handle.handle
                        if (pointer == 0L) false else XrNative.readResult(pointer, state)
                    }
                    if (polled) {
                        val phase = state[0]
                        // state[0] holds the phase: 2 is a failure with its code in state[1], 3 is
                        // the end of the session, and any other value updates the screen.
                        if (phase == 2) {
                            val code = state[1]
                            Log.w("AREngine", "xr: the player failed (" + code + "): " + handle.describe())
                            // Code 3: the device is not a headset.
                            if (code == 3) {
                                val intent = Intent(activity, XrStartActivity::class.java)
                                    .putExtra("works.ar.arengine.app.xr.NOT_A_HEADSET", true)
                                activity.startActivity(intent)
                            } else {
                                Toast.makeText(
                                    activity,
                                    if (code == 1) R.string.error_unreadable else R.string.error_device,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            activity.exitActivity(false)
                        } else if (phase == 3) {
                            if (state[13] != 0) {
                                Log.w("AREngine", "xr: the session ended: " + handle.describe())
                            }
                            // The end of the session exits with closeRequested, while a failure
                            // above always exits with false.
                            activity.exitActivity(activity.closeRequested)
                        } else {
                            val tap = state[5]
                            // state[5] acts as a tap counter, so a tap is handled once when the
                            // count changes rather than on every poll; state[6] and state[7] hold
                            // its position.
                            if (tap != activity.lastTap) {
                                activity.lastTap = tap
                                val x = state[6].toFloat()
                                val y = state[7].toFloat()
                                val rect = Rect()
                                activity.closeButton!!.getHitRect(rect)
                                // The close button is hit-tested first, so a tap on it never
                                // reaches the HUD or the scene.
                                if (rect.contains(x.toInt(), y.toInt())) {
                                    activity.requestClose()
                                } else {
                                    val hud = activity.hud
                                    // The tap is made relative to the HUD's top-left corner before
                                    // the lookup; a tap on no HUD view selects the scene instead.
                                    val id = hud.findViewAt(x - hud.left, y - activity.hud.top)
                                    if (id != null) {
                                        lock.read {
                                            val pointer = handle.handle
                                            if (pointer != 0L) XrNative.tapHud(pointer, id)
                                        }
                                    } else {
                                        lock.read {
                                            val pointer = handle.handle
                                            if (pointer != 0L) XrNative.selectScene(pointer)
                                        }
                                    }
                                }
                            }
                            val revision = state[4]
                            // state[4] is a HUD revision, so the JSON is fetched and parsed only
                            // when it changes; with the pointer gone an empty list "[]" is parsed
                            // and the HUD is cleared.
                            if (revision != activity.hudRevision) {
                                activity.hudRevision = revision
                                val hud = activity.hud
                                val json = lock.read {
                                    val pointer = handle.handle
                                    if (pointer == 0L) "[]" else XrNative.getHud(pointer)
                                }
                                hud.setElements(HudItems.parse(json))
                            }
                            val placement = state[2]
                            val running = state[0] == 1
                            // The hint is chosen from the placement value in state[2] only while
                            // the phase is 1; other placement values and other phases give 0,
                            // which hides the message.
                            val hint = if (running) when (placement) {
                                3 -> R.string.xr_hint_finding_place
                                4 -> R.string.xr_hint_start
                                5 -> R.string.hint_tracking_lost_title
                                6 -> R.string.glasses_hint_no_picture
                                else -> 0
                            } else 0
                            // hintRes caches the last hint, so the text and visibility are set and
                            // a HUD update is scheduled only on a change, not every 100 ms.
                            if (hint != activity.hintRes) {
                                activity.hintRes = hint
                                if (hint == 0) {
                                    activity.hudMessage!!.visibility = View.GONE
                                } else {
                                    activity.hudMessage!!.setText(hint)
                                    activity.hudMessage!!.visibility = View.VISIBLE
                                }
                                activity.scheduleHudUpdate()
                            }
                        }
                        // The loop reposts itself every 100 ms until the activity is exiting,
                        // including after a failure or end handled above.
                        if (!activity.exiting) activity.handler.postDelayed(this, 100L)
                    }
                }
            }
            10 -> {
                val list = target as DropDownListView
                list.q = null
                list.drawableStateChanged()
            }
            11 -> {
                val complete = target as SearchView.SearchAutoComplete
                // The keyboard is requested only while k is set, and k is cleared afterwards, so
                // each request is made once.
                if (complete.k) {
                    (complete.context.getSystemService("input_method") as InputMethodManager)
                        .showSoftInput(complete, 0)
                    complete.k = false
                }
            }
            12 -> {
                val menuView = (target as Toolbar).f
                if (menuView != null) {
                    val presenter = menuView.y
                    if (presenter != null) presenter.l()
                }
            }
            // Exceptions from the wrapped task are logged rather than thrown, so the thread
            // running it keeps going; Errors are not caught.
            13 -> try {
                (target as Runnable).run()
            } catch (e: Exception) {
                Log.e("TransportRuntime." + "Executor", "Background execution failure.", e)
            }
            14 -> {
                val helper = target as o0.ListViewAutoScrollHelper
                val view = helper.h
                val scroller = helper.f
                if (helper.t) {
                    // On the first run after r is set, the scroller's timing fields are reset from
                    // the current animation time before any delta is computed.
                    if (helper.r) {
                        helper.r = false
                        val start = AnimationUtils.currentAnimationTimeMillis()
                        scroller.e = start
                        scroller.g = -1L
                        scroller.f = start
                        scroller.h = 0.5f
                    }
                    // Scrolling stops when the g time plus i has passed, with g above 0, or when
                    // e() returns false; t is then cleared and the runnable is not posted again.
                    if (scroller.g > 0L &&
                        AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i ||
                        !helper.e()
                    ) {
                        helper.t = false
                    } else {
                        if (helper.s) {
                            helper.s = false
                            // Cancel the touch the list is tracking before it scrolls.
                            val time = SystemClock.uptimeMillis()
                            // Sending ACTION_CANCEL once, guarded by s, stops the view treating the
                            // ongoing gesture as its own while this runnable scrolls it.
                            val cancel = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
                            view.onTouchEvent(cancel)
                            cancel.recycle()
                        }
                        // f is set when the timing is reset above, so a value of 0 here throws
                        // rather than giving a delta from time 0.
                        if (scroller.f == 0L) {
                            throw RuntimeException("Cannot compute scroll delta before calling start()")
                        }
                        val now = AnimationUtils.currentAnimationTimeMillis()
                        val value = scroller.a(now)
                        val elapsed = now - scroller.f
                        scroller.f = now
                        // The factor 4v - 4v² is 0 at v 0 and v 1 and peaks at 1 at v 0.5; for
                        // example 16 ms elapsed, value 0.5 and d 10 give 16 × 1 × 10 = 160 pixels.
                        val delta = (elapsed * (value * 4f + -4f * value * value) * scroller.d).toInt()
                        helper.v.scrollListBy(delta)
                        // Reposted on every frame while scrolling continues.
                        view.postOnAnimation(this)
                    }
                }
            }
            15 -> (target as q0.ViewDragHelper).n(0)
            else -> {
                val icon = (target as TextInputLayout).h.l
                // The click is followed by jumpDrawablesToCurrentState, so the icon's drawables
                // show their new state at once instead of animating to it.
                icon.performClick()
                icon.jumpDrawablesToCurrentState()
            }
        }
    }

    /**
     * Runs every 100 ms on mainHandler: glasses state first, then native panel hits, then the
     * phone player UI, and it finishes by reposting itself; the two early returns below leave the
     * whole method and repost themselves first, since they skip the final repost.
     */
    private fun updatePlayerState() {
        with(target as PlayerActivity) {
        // Glasses: advance the link's state machine, then mirror the native glasses loop on the phone.
        displayController?.let { glasses ->
            val session = glasses.menu
            val s = glasses.metrics
            val controller = glasses.controller
            val now = SystemClock.uptimeMillis()
            val host = controller.host
            // Advances the glasses status by ordinal and yields the requests to send: ordinal 3
            // switches to HEAD, 4 back to WINDOW and 5 to STOPPED once stopAt has passed, while
            // any other status yields no request.
            val events = when (controller.status.ordinal) {
                3 -> {
                    val pose = controller.headPose
                    // Head mode needs both a wish for it, a pose that follows the head or an
                    // explicit request, and a link that is streaming; without a streaming link the
                    // status stays as it is.
                    if ((pose != null && pose.followHead || controller.headRequested) &&
                        host.linkState() == LinkState.STREAMING
                    ) {
                        controller.status = PlaybackStatus.HEAD
                        listOf(ModeRequest(true))
                    } else emptyList()
                }
                // Losing the streaming link in head mode drops back to WINDOW and asks for window
                // mode.
                4 -> if (host.linkState() != LinkState.STREAMING) {
                    controller.status = PlaybackStatus.WINDOW
                    listOf(ModeRequest(false))
                } else emptyList()
                5 -> if (now >= controller.stopAt) {
                    val pose = controller.headPose
                    // Whether the head was followed is saved in resumeHead before the pose and the
                    // link fields are cleared, and a reset request is sent.
                    controller.resumeHead = pose != null && pose.followHead
                    controller.headRequested = false
                    val reset = ResetRequest(true)
                    controller.linkId = -1
                    controller.headPose = null
                    controller.connecting = false
                    controller.pendingRequest = null
                    controller.pendingReply = null
                    controller.status = PlaybackStatus.STOPPED
                    listOf(reset)
                } else emptyList()
                else -> emptyList()
            }
            // handleEvents runs on every tick, also with an empty list.
            glasses.handleEvents(events)
            // Without a glasses view only the rest of the glasses block is skipped; the input
            // controller and the phone player below still run.
            val hud = glasses.glassesView ?: return@let
            val nativeHandle = glasses.handle
            if (nativeHandle != null) {
                val running = nativeHandle.lock.read {
                    val pointer = nativeHandle.handle
                    // A pointer of 0 counts as not running and fills nothing into the metrics
                    // array.
                    if (pointer == 0L) false else GlassesNative.h(pointer, s)
                }
                if (running) {
                    glasses.active = true
                    // runningSince holds the uptime at which the loop was first seen running.
                    // It is set only once and is read below to time the help.
                    if (glasses.runningSince == null) glasses.runningSince = SystemClock.uptimeMillis()
                    // A new tap on the glasses: hit-test it against the HUD.
                    if (s[9] != glasses.lastTapCount) {
                        glasses.lastTapCount = s[9]
                        // The tap position in s[10] and s[11] is divided by the glasses scale to
                        // get HUD coordinates; a tap on a HUD view is sent to the native side, and
                        // any other tap calls setEnabled(true) on the handle.
                        val id = glasses.hud.findViewAt(
                            s[10].toFloat() / glasses.scale, s[11].toFloat() / glasses.scale
                        )
                        if (id != null) {
                            nativeHandle.lock.read {
                                val pointer = nativeHandle.handle
                                if (pointer != 0L) GlassesNative.x(pointer, id)
                            }
                        } else {
                            nativeHandle.setEnabled(true)
                        }
                    }
                    // s[6] is a HUD revision, so the HUD JSON is fetched only when it changes; a
                    // released pointer gives an empty list.
                    if (s[6] != glasses.hudRevision) {
                        glasses.hudRevision = s[6]
                        val json = nativeHandle.lock.read {
                            val pointer = nativeHandle.handle
                            if (pointer != 0L) GlassesNative.g(pointer) else "[]"
                        }
                        glasses.hud.setElements(HudItems.parse(json))
                    }
                    // The view is checked again after the tap and HUD handling, and if it is gone
                    // the status and menu updates are skipped.
                    if (glasses.glassesView == null) return@let
                }
            }
            // A failure is reported only once the loop has been seen running (active) and s[0]
            // reads 2; the reason is empty when the pointer is gone, and the session is then
            // stopped through the controller's events.
            if (nativeHandle != null && glasses.active && s[0] == 2) {
                // The loop was running and stopped by itself.
                val reason = nativeHandle.lock.read {
                    val pointer = nativeHandle.handle
                    if (pointer != 0L) GlassesNative.c(pointer) else ""
                }
                Log.w("AREngine", "glasses: the loop failed: $reason")
                Toast.makeText(glasses.activity, R.string.error_device, Toast.LENGTH_LONG).show()
                glasses.handleEvents(controller.stopSession())
            } else {
                val watching = glasses.active && s[7] == 1
                // The head state in s[8] wins over the placement value in s[2]; no detail is shown
                // before the loop has been seen running.
                val detail = if (glasses.active) when {
                    s[8] == 2 -> R.string.glasses_head_waiting
                    s[8] == 3 -> R.string.glasses_head_silent
                    s[2] == 4 -> R.string.glasses_hint_start
                    s[2] == 5 -> R.string.hint_tracking_lost_title
                    s[2] == 6 -> R.string.glasses_hint_no_picture
                    else -> 0
                } else 0
                // Following the head wins over a refused link, and the window help text is the
                // fallback.
                val subtitle = when {
                    watching -> R.string.glasses_follow
                    controller.isActive && controller.host.linkState() == LinkState.REFUSED ->
                        R.string.glasses_link_refused
                    else -> R.string.glasses_window_help
                }
                val label = hud.subtitleText
                val status = hud.statusText
                if (detail == 0) status.visibility = View.GONE
                else { status.setText(detail); status.visibility = View.VISIBLE }
                label.setText(subtitle)
                // A new frame is scheduled only when the detail hint changes.
                if (detail != glasses.detailHint) {
                    glasses.detailHint = detail
                    glasses.scheduleFrame()
                }

                // The help shows for the first 12 s after the loop started, unless the menu is open.
                val started = glasses.runningSince
                // A null start time counts as inside the window; for example a start at 5000 ms
                // and now 16000 ms gives 11000 ms, below 12000, so the help stays.
                val handled = !session.isOpen && !glasses.touchpadUsed &&
                        (started == null || SystemClock.uptimeMillis() - started < 12_000L)
                if (handled != glasses.helpShown) {
                    glasses.helpShown = handled
                    glasses.scheduleFrame()
                }
                // Keep the current item when it survives a menu change, otherwise stay near its position.
                val items = glasses.buildMenu()
                if (session.isOpen && items != session.items) {
                    // For example with items [A, B, C] and index 1 (B), a new list [B, C] finds B
                    // at index 0; if B is gone from [A, C], index 1 is kept since it still fits.
                    var index = items.indexOf(session.items.getOrNull(session.index))
                    session.items = items
                    if (index < 0) {
                        // The old index is clamped to the last item; an empty list clamps to 0 and
                        // the menu is then closed below.
                        index = session.index.coerceAtMost((items.size - 1).coerceAtLeast(0))
                    }
                    session.index = index
                    session.offset = 0f
                    if (items.isEmpty()) session.isOpen = false
                    glasses.scheduleFrame()
                } else if (session.isOpen && glasses.lastSideBySide != controller.sideBySideRequested()) {
                    glasses.scheduleFrame()
                }
                hud.headIndicator.visibility =
                    if (controller.status == PlaybackStatus.HEAD) View.VISIBLE else View.GONE
                val active = controller.isStreaming
                val pending = controller.sideBySideRequested()
                val sideBySide = hud.sideBySideSwitch
                // The help layout shows only while the controller is streaming.
                hud.helpLayout.visibility = if (active) View.VISIBLE else View.GONE
                if (sideBySide.isChecked != pending) {
                    // updatingSwitch is true only while the switch is changed from here, so code
                    // watching the switch can tell this from a user toggle.
                    hud.updatingSwitch = true
                    sideBySide.isChecked = pending
                    hud.updatingSwitch = false
                }
            }
        }
        // Forward a new hit of the native HUD panel to the HUD, or select the scene.
        inputController?.let { input ->
            val position = input.cursorPos
            // The provider's result is taken as a Number and converted to Long; 0 means there is
            // no session and the panel is not checked.
            val session = (input.handleProvider.invoke() as Number).toLong()
            if (session != 0L) {
                val menu = PlayerNative.nativePanelHits(session, position)
                // Only a change of the panel value acts; the cursor position is divided by zoom
                // before the HUD lookup, and a hit on no HUD view selects the scene.
                if (menu != input.menuState) {
                    input.menuState = menu
                    val token = input.hud.findViewAt(position[0] / input.zoom, position[1] / input.zoom)
                    if (token != null) {
                        PlayerNative.nativeTapHud(session, token)
                    } else {
                        PlayerNative.nativeSelectScene(session)
                    }
                }
            }
        }
        // The native state is read only with a live player handle and no pending permission
        // request; nativeState fills sampleBuffer, and when it returns false the phone UI is left
        // as it is for this tick.
        if (playerHandle != 0L && !awaitingPermission &&
            PlayerNative.nativeState(playerHandle, sampleBuffer)
        ) {
            val state = sampleBuffer[0].toInt()
            val glassesNow = displayController
            // State 2 is a failure: sampleBuffer[1] of 1 shows the unreadable message, anything
            // else the device error, with the native message passed along.
            if (state == 2) {
                val message = PlayerNative.nativeError(playerHandle)
                val text = getString(
                    if (sampleBuffer[1].toInt() == 1) R.string.error_unreadable else R.string.error_device
                )
                PlayerActivity.showError(this, R.string.error_title, text, message, false, false, 48)
            } else if (glassesNow == null || !glassesNow.controller.isActive) {
                loadingBox.visibility = if (state == 0) View.VISIBLE else View.GONE
                // replaceAllowed is true for any non-zero value in sampleBuffer[16].
                replaceAllowed = sampleBuffer[16] != 0.0
                val rotation = sampleBuffer[15].toInt()
                // A change of the value in sampleBuffer[15] reloads the HUD elements and places
                // the menu button again.
                if (rotation != lastRotation) {
                    lastRotation = rotation
                    val items = HudItems.parse(PlayerNative.nativeHud(playerHandle))
                    hudView.setElements(items)
                    // Put the menu button into the first corner that no visible HUD element covers.
                    val width = root.width.toDouble()
                    val height = root.height.toDouble()
                    // With no size yet the button keeps its current placement.
                    if (width > 0.0 && height > 0.0) {
                        val metrics = HudLayoutCalculator(width, height)
                        val blocked = items.filter { it.visible }
                            .map(metrics::boundsOf)
                        val rtl = root.layoutDirection == View.LAYOUT_DIRECTION_RTL
                        val menuSize = dpToPx(56f).toDouble()
                        val margin = dpToPx(20f).toDouble()
                        // Corners are tried in HudCorner's declaration order and the first one
                        // whose button square overlaps no visible element wins; for example at
                        // density 2 the button is 112 px with a 40 px margin, so on a 1080 px wide
                        // root a right corner puts it at x = 1080 - 40 - 112 = 928.
                        val free = HudCorner.entries.firstOrNull { corner ->
                            val atRight = when (corner) {
                                // In right-to-left layouts start corners sit on the right and end
                                // corners on the left.
                                HudCorner.BOTTOM_START, HudCorner.TOP_START -> rtl
                                else -> !rtl
                            }
                            val atBottom = corner == HudCorner.BOTTOM_END ||
                                    corner == HudCorner.BOTTOM_START
                            val x = if (atRight) width - margin - menuSize else margin
                            val y = if (atBottom) height - margin - menuSize else margin
                            // Rectangles overlap only when they overlap on both axes; touching
                            // edges do not count.
                            blocked.none { r ->
                                r.x < x + menuSize && x < r.x + r.width &&
                                    r.y < y + menuSize && y < r.y + r.height
                            }
                        } ?: HudCorner.BOTTOM_END
                        val margins = menuButton.layoutParams as FrameLayout.LayoutParams
                        margins.gravity = when (free) {
                            HudCorner.BOTTOM_END -> android.view.Gravity.BOTTOM or
                                android.view.Gravity.END
                            HudCorner.BOTTOM_START -> android.view.Gravity.BOTTOM or
                                android.view.Gravity.START
                            HudCorner.TOP_END -> android.view.Gravity.TOP or
                                android.view.Gravity.END
                            HudCorner.TOP_START -> android.view.Gravity.TOP or
                                android.view.Gravity.START
                        }
                        // The params are assigned back so the new gravity takes effect.
                        menuButton.layoutParams = margins
                    }
                }
                val notesRevision = sampleBuffer[23].toInt()
                // The notes revision comes from sampleBuffer[23] and is kept in pendingRotation,
                // so the notes are fetched and checked only when it changes.
                if (notesRevision != pendingRotation) {
                    pendingRotation = notesRevision
                    val notesJson = PlayerNative.nativeNotes(playerHandle)
                    // The notes are a JSON array of strings; anything else counts as no notes.
                    val notes: List<String>? = try {
                        val parser = JsonParser(notesJson, 0)
                        parser.skipWhitespace()
                        val value = parser.readValue(0)
                        parser.skipWhitespace()
                        // Text after the value makes the whole parse fail; a value that is not a
                        // list, or entries that are not strings, are dropped rather than failing.
                        if (parser.position != notesJson.length) {
                            throw JsonParseException("text after the value at " + parser.position)
                        }
                        (value as? List<*>)?.filterIsInstance<String>()
                    } catch (e: JsonParseException) {
                        null
                    }
                    val tooPlain = ArrayList<String>()
                    val unreadableFound = ArrayList<String>()
                    for (note in notes ?: emptyList()) {
                        val warning = PictureNotePatterns.warningPattern.find(note)
                        // A note counts as too plain only when group 2 of the warning match
                        // contains that phrase; group 1 is taken as the picture name.
                        if (warning != null && "too plain" in warning.groupValues[2]) {
                            tooPlain.add(warning.groupValues[1])
                        }
                        val failure = PictureNotePatterns.unreadablePattern.find(note)
                        if (failure != null) {
                            unreadableFound.add(failure.groupValues[1])
                        }
                    }
                    // Duplicates are removed, so a picture named in several notes is checked and
                    // reported once.
                    val conflicts = tooPlain.distinct()
                    val unreadable = unreadableFound.distinct()
                    val startAsset = PlayerNative.nativeTargetAsset(playerHandle)
                    // Unless replacing is allowed, a start picture that is too plain stops
                    // playback with an error; the return leaves updatePlayerState as a whole,
                    // because the with block is inline.
                    if (!replaceAllowed && startAsset.isNotEmpty() && startAsset in conflicts) {
                        PlayerActivity.showError(
                            this,
                            R.string.error_too_plain_title,
                            getString(R.string.error_too_plain),
                            startAsset, false, false, 48,
                        )
                        // The early return skips the final repost, so the loop is posted again
                        // here.
                        mainHandler.postDelayed(this@PlayerTicker, 100L)
                        return
                    }
                    if (!replaceAllowed && startAsset.isNotEmpty() && startAsset in unreadable) {
                        PlayerActivity.showError(
                            this,
                            R.string.error_title,
                            getString(R.string.error_unreadable),
                            startAsset, false, false, 48,
                        )
                        mainHandler.postDelayed(this@PlayerTicker, 100L)
                        return
                    }
                    // Other pictures that are too plain are reported once each.
                    val added = (conflicts - startAsset).filterNot(pressedKeys::contains)
                    if (added.any()) {
                        pressedKeys.addAll(added)
                        Log.w(
                            "AREngine",
                            "player: too plain to follow (not the start picture): " +
                                added.joinToString(", ")
                        )
                        Toast.makeText(this, R.string.error_too_plain_title, Toast.LENGTH_LONG).show()
                    }
                }
                if (state == 1) {
                    // An index outside TrackingState's entries counts as NONE.
                    val hint = TrackingState.entries.getOrElse(sampleBuffer[2].toInt()) { TrackingState.NONE }
                    if (hint != trackingState) {
                        trackingState = hint
                        // lastTapTime records when the hint last changed; the replace action below
                        // times from it, and hiding that action here restarts the 3 s wait on each
                        // change.
                        lastTapTime = SystemClock.elapsedRealtime()
                        hintReplace.visibility = View.GONE
                        val content = when (hint) {
                            TrackingState.SEARCHING -> HintContent(R.string.hint_scan, 0, true)
                            TrackingState.SEARCHING_AGAIN ->
                                HintContent(R.string.hint_scan, R.string.hint_lost, true)
                            TrackingState.MOVING -> HintContent(R.string.hint_move, 0, false)
                            TrackingState.PLACEMENT -> HintContent(R.string.hint_place, 0, false)
                            TrackingState.TRACKING_LOST ->
                                HintContent(R.string.hint_tracking_lost, R.string.hint_tracking_lost_title, false)
                            TrackingState.NONE -> null
                        }
                        hintContent = content
                        if (content == null) {
                            // With no hint the box fades out over 450 ms and HintDismissCallback
                            // runs at the end.
                            hintBox.animate().alpha(0f).setDuration(450L)
                                .withEndAction(HintDismissCallback(this, 0)).start()
                        } else {
                            val title = content.title
                            val text = content.text
                            hintText.setText(text)
                            if (title != 0) {
                                hintTitle.setText(title)
                                hintTitle.visibility = View.VISIBLE
                            } else {
                                hintTitle.visibility = View.GONE
                            }
                            // The picture shows only when the hint asks for it and a drawable has
                            // already been loaded.
                            hintPicture.visibility =
                                if (content.showPicture && hintPicture.drawable != null) View.VISIBLE else View.GONE
                            hintBox.visibility = View.VISIBLE
                            hintBox.contentDescription =
                                (if (title != 0) getString(title) + ". " else "") + getString(text)
                            hintBox.animate().alpha(1f).setDuration(450L).start()
                        }
                    }
                }
                // The "replace" action shows once tracking has been lost for 3 s.
                val sinceHint = SystemClock.elapsedRealtime() - lastTapTime
                // For example tracking lost at 10000 ms and now 12500 ms gives 2500 ms, so the
                // action stays hidden for another 500 ms.
                val targetVisibility =
                    if (trackingState == TrackingState.TRACKING_LOST && sinceHint >= 3_000L) View.VISIBLE
                    else View.GONE
                if (hintReplace.visibility != targetVisibility) hintReplace.visibility = targetVisibility
                // The target picture for the hint is loaded once, when playback first runs.
                if (!holdActive && state == 1 && !replaceAllowed) {
                    // holdActive works as a once-flag here. Once set, the picture request is never
                    // repeated, even when the name is empty.
                    holdActive = true
                    // The picture is requested at 64 by 48 dp, and an empty name skips the
                    // request.
                    val picture = PlayerNative.nativeTargetPicture(playerHandle)
                    if (picture.length != 0) {
                        ImageLoader.load(picture, dpToPx(64f), dpToPx(48f), PictureLoadCallback(this, 1))
                    }
                }
                if (diagnosticsEnabled) {
                    val diag = debugText
                    // Values outside the enum ranges read as LOST and NOT_SEEN.
                    val mode = TrackingMode.entries.getOrElse(sampleBuffer[3].toInt()) { TrackingMode.LOST }
                    val anchor = AnchorState.entries.getOrElse(sampleBuffer[4].toInt()) { AnchorState.NOT_SEEN }
                    val modeText = getString(
                        when (mode) {
                            TrackingMode.ORIENTATION -> R.string.state_orientation
                            TrackingMode.VISUAL -> R.string.state_visual
                            TrackingMode.METRIC -> R.string.state_metric
                            TrackingMode.LOST -> R.string.state_lost
                        }
                    )
                    val anchorText = getString(
                        when (anchor) {
                            AnchorState.NOT_SEEN -> R.string.state_not_seen
                            AnchorState.TRACKED -> R.string.state_tracked
                            AnchorState.WEAK -> R.string.state_weak
                            AnchorState.COASTING -> R.string.state_coasting
                            AnchorState.ANCHORED -> R.string.state_anchored
                            AnchorState.LOST -> R.string.state_lost
                        }
                    )
                    val lines = arrayListOf(
                        getString(R.string.diag_display, sampleBuffer[13], sampleBuffer[14]),
                        getString(R.string.diag_tracking, modeText, anchorText),
                        getString(R.string.diag_timing, sampleBuffer[11], sampleBuffer[12], sampleBuffer[22]),
                        getString(R.string.diag_hands, sampleBuffer[9].toInt(), sampleBuffer[10].toInt()),
                    )
                    val session = this.session
                    if (session != null) {
                        val intrinsics = session.latestIntrinsics
                        // Without camera intrinsics no world frame is read and the world lines are
                        // left out.
                        val frame = if (intrinsics != null) {
                            val camera = doubleArrayOf(
                                intrinsics.fx, intrinsics.fy, intrinsics.cx, intrinsics.cy,
                                intrinsics.width.toDouble(), intrinsics.height.toDouble()
                            )
                            val view = session.listeners.firstOrNull()
                            val screen = if (view != null) {
                                view.nativeLock.read {
                                    val viewHandle = view.nativeHandle
                                    if (viewHandle == 0L) null
                                    else FloatArray(16).takeIf { GlViewNative.nativeScreenMatrix(viewHandle, it) }
                                }
                            } else null
                            // The first listener's screen matrix is used when it can be read;
                            // otherwise the identity matrix stands in.
                            val matrix = screen ?: ArSession.IDENTITY
                            // nativeUpdate writes into scratchBuffer and readFrame reads it back,
                            // so both run under the same lock on that buffer; the read lock keeps
                            // the session handle from going away during the update.
                            synchronized(session.scratchBuffer) {
                                val updated = session.nativeLock.read {
                                    session.sessionHandle != 0L &&
                                        SessionNative.nativeUpdate(session.sessionHandle, session.scratchBuffer, camera, matrix)
                                }
                                if (updated) {
                                    val decoded = WorldReader.readFrame(session.scratchBuffer)
                                    if (decoded != null) session.applyFrame(decoded, session.frameListener)
                                    decoded
                                } else null
                            }
                        } else null
                        if (frame != null) {
                            val world = frame.value as WorldFrame
                            val stats = world.stats
                            // World lines are added only when the stats are marked valid.
                            if (stats.valid) {
                                lines.add(
                                    getString(
                                        R.string.diag_world, stats.pointCount, stats.keyframeCount,
                                        world.points.size
                                    )
                                )
                                lines.add(
                                    getString(
                                        R.string.diag_scale, stats.scale, stats.scale * stats.scaleRatio,
                                        stats.residual * 1000.0, stats.confidence
                                    )
                                )
                                // The third value is the sum of all four stage times, while only
                                // the first three are also listed one by one.
                                lines.add(
                                    getString(
                                        R.string.diag_stages, stats.totalMs, stats.solveMs,
                                        stats.stageOneMs + stats.stageTwoMs + stats.stageThreeMs + stats.stageFourMs,
                                        stats.stageOneMs, stats.stageTwoMs, stats.stageThreeMs
                                    )
                                )
                            }
                        }
                    }
                    val unitScale = sampleBuffer[24]
                    // Unit lines show only when replacing is allowed and the scale is positive;
                    // sampleBuffer[25] of 0 shows the locked scale, any other value the metric
                    // text.
                    if (replaceAllowed && unitScale > 0.0) {
                        lines.add(
                            if (sampleBuffer[25] == 0.0) getString(R.string.diag_units_lock, unitScale)
                            else getString(R.string.diag_units_metric)
                        )
                    }
                    diag.text = lines.joinToString("\n")
                }
                // Count down a timed recording and stop it when the time is up.
                val endsAt = recordStartTime
                if (endsAt > 0L) {
                    // Remaining whole seconds round up; for example 1500 ms left gives (1500 +
                    // 999) / 1000 = 2, 1 ms gives 1 and 0 ms gives 0, which stops the recording.
                    val seconds = ((endsAt - SystemClock.elapsedRealtime() + 999) / 1000).toInt()
                    if (seconds <= 0) {
                        stopRecording()
                    } else {
                        recordText.text = getString(R.string.menu_recording, seconds)
                    }
                }
            }
        }
        // Reposted on every normal tick, whether or not the player state could be read.
        mainHandler.postDelayed(this@PlayerTicker, 100L)
        }
    }
}
