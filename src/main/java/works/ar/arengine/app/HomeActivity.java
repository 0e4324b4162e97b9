/*
 * Drives the home screen. onCreate builds the views, creates the recent-projects store under the
 * cache directory, attaches a swipe helper to the recent list, wires the buttons and starts a
 * background thread. onResume reloads the recents and, if the panel is open, re-scans project
 * files. updateRecents is the one place that hands a list to the adapter and toggles the empty
 * view, list and title; both onResume and removeProject go through it. removeProject updates the
 * screen first, removes the entry on a background thread, then queues a message bar. On touchless
 * devices a controller intercepts touch, motion and tap-key events.
 */
package works.ar.arengine.app;

import app.bridge.ActivityTask;
import app.bridge.EventLogSink;
import bridge.ProjectOrder;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.a0_2;
import androidx.activity.j0_2;
import androidx.activity.SystemBarStyle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.emoji2.text.s_2;
import androidx.emoji2.text.u_2;
import androidx.emoji2.text.y_2;
import androidx.fragment.app.ActivityResultContract;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import result.ResultLauncher;

import recycler.GestureListener;
import recycler.ItemCallback;
import recycler.ItemViewHolder;
import recycler.PendingAnimation;
import recycler.SwipeTouchHelper;
import recycler.TouchListener;


import gesture.TapGesture;
import gesture.TouchpadGestureDetector;

import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.mediapipe.tasks.core.logging.a_2;
import com.qode.arengine.xr.R;

import app.recent.ProjectEntry;
import app.recent.RecentProjectStore;

import app.widget.BaseActivity;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import insets.ViewInsets;

import message.MessageBar;
import message.MessageCallback;
import message.MessageRecord;

import app.player.ClickRouter;

import home.HomeActionClickListener;
import screen.HomeCallback;
import home.RecentProjectsAdapter;
import screen.SwipeCallback;

import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;
import kotlin.LazyKt;
import kotlin.Lazy;

/**
 * The home screen — three numbered steps, the recent-projects list with
 * swipe removal, the project-file panel for devices without a touchscreen,
 * and the about link.
 */
public final class HomeActivity extends BaseActivity {
    /**
     * Set in onCreate; onResume dereferences it, so it must not be used earlier.
     */
    public RecentProjectStore store;
    public RecyclerView recentList;
    public View emptyView;
    public View recentTitle;
    public u_2 controller;
    /**
     * Its projects list is the one removeProject filters, so it must match what the list shows.
     */
    public final RecentProjectsAdapter adapter = new RecentProjectsAdapter(this);

    /** Whether the device has no touchscreen, worked out on first use. */
    public final Lazy touchCheck = LazyKt.lazy(new HomeCallback(this, 1));
    /**
     * Registered during construction, because registerForActivityResult must be called before the
     * activity reaches the STARTED state.
     */
    public final ResultLauncher documentPicker =
            registerForActivityResult(new EventLogSink(this, 8), new ActivityResultContract(1));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        androidx.activity.EdgeToEdge.a(this, new SystemBarStyle(new j0_2(0)), new SystemBarStyle(new j0_2(0)));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ViewInsets.setInsetsListener(findViewById(R.id.home_root), new a_2(15));

        // Recent-project data lives under cacheDir/projects.
        store = new RecentProjectStore(new File(getCacheDir(), "projects"));

        recentList = findViewById(R.id.home_recent);
        emptyView = findViewById(R.id.home_empty);
        recentTitle = findViewById(R.id.home_recent_title);
        recentList.setLayoutManager(new LinearLayoutManager(1));
        recentList.setAdapter(adapter);

        // Attach swipe-to-remove to the recent list, detaching it first from
        // any list it was attached to before.
        SwipeTouchHelper helper = new SwipeTouchHelper(new SwipeCallback(this));
        RecyclerView target = recentList;
        RecyclerView current = helper.recyclerView;
        // The detach block below runs only when the helper already has a list; it undoes each
        // registration the attach half makes.
        if (current != target) {
            TouchListener touchListener = helper.touchListener;
            if (current != null) {
                current.W(helper);
                RecyclerView attached = helper.recyclerView;
                attached.t.remove(touchListener);
                if (attached.u == touchListener) {
                    attached.u = null;
                }
                ArrayList listeners = helper.recyclerView.E;
                if (listeners != null) {
                    listeners.remove(helper);
                }
                // Pending animations are cancelled and their item views cleared so none keeps
                // running against the old list.
                ArrayList animations = helper.recoverAnimations;
                for (int i = animations.size() - 1; i >= 0; i--) {
                    PendingAnimation animation = (PendingAnimation) animations.get(0);
                    animation.animator.cancel();
                    ItemViewHolder holder = animation.viewHolder;
                    ItemCallback.clearView(holder);
                }
                animations.clear();
                helper.overdrawChild = null;
                // A VelocityTracker is recycled back to the platform pool and the field nulled so
                // the recycled instance is never touched again.
                VelocityTracker tracker = helper.velocityTracker;
                if (tracker != null) {
                    tracker.recycle();
                    helper.velocityTracker = null;
                }
                GestureListener gestureListener = helper.gestureListener;
                if (gestureListener != null) {
                    gestureListener.active = false;
                    helper.gestureListener = null;
                }
                if (helper.gestureDetector != null) {
                    helper.gestureDetector = null;
                }
            }
            helper.recyclerView = target;
            Resources resources = target.getResources();
            // The swipe velocities come from dimension resources in pixels, and touch slop comes
            // from the list's own context so it matches that display's scale.
            helper.swipeEscapeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
            helper.swipeEscapeMaxVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
            helper.touchSlop = ViewConfiguration.get(helper.recyclerView.getContext()).getScaledTouchSlop();
            // Registers the helper in the same three places the detach block clears; the list's E
            // collection is created on first need.
            helper.recyclerView.g(helper);
            helper.recyclerView.t.add(touchListener);
            RecyclerView attachedView = helper.recyclerView;
            if (attachedView.E == null) {
                attachedView.E = new ArrayList<>();
            }
            attachedView.E.add(helper);
            helper.gestureListener = new GestureListener(helper);
            // Built last because it takes the gesture listener created on the line before.
            helper.gestureDetector = new s_2(helper.recyclerView.getContext(), helper.gestureListener);
        }

        findViewById(R.id.home_open).setOnClickListener(new HomeActionClickListener(this, 0));
        findViewById(R.id.home_about).setOnClickListener(new HomeActionClickListener(this, 1));

        // The first call forces the lazy touchscreen check; later calls reuse the cached result.
        if (isTouchless()) {
            controller = new u_2(this, new HomeCallback(this, 0));
            // Gives key navigation a starting point on devices without touch input.
            findViewById(R.id.home_open).requestFocus();
        }

        // Each step label gets its number prefixed by setStepNumber, for example "1   Open a
        // project".
        setStepNumber(R.id.home_step1, 1);
        setStepNumber(R.id.home_step2, 2);
        setStepNumber(R.id.home_step3, 3);

        // Background work on a thread named "AREngineSelfTest".
        kotlin.concurrent.ThreadsKt.thread(true, false, null, "AREngineSelfTest", -1, new a0_2(5));
    }

    @Override
    public final void onResume() {
        super.onResume();
        RecentProjectStore store = this.store;
        List<ProjectEntry> recents;
        // Loading runs under RecentProjectStore.LOCK so it cannot interleave with other code
        // synchronizing on that lock.
        synchronized (RecentProjectStore.LOCK) {
            recents = store.load();
        }
        updateRecents(recents);

        // The touchless "Open a project file" panel re-scans the project
        // folder every time the home screen shows, so files copied into the
        // folder meanwhile show up without an app restart.
        if (isTouchless()) {
            // Only re-scans a panel that is already showing; a hidden panel stays hidden.
            if (findViewById(R.id.home_files).getVisibility() == View.VISIBLE) {
                showProjectFiles();
            }
        }
    }

    public final boolean isTouchless() {
        return (Boolean) touchCheck.getValue();
    }

    public final String displayName(ProjectEntry entry) {
        String name = entry.name;
        // A name made only of whitespace or space characters counts as unnamed.
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isWhitespace(c) && !Character.isSpaceChar(c))
                return name;
        }
        return getString(R.string.project_unnamed);
    }

    public final void setStepNumber(int viewId, int number) {
        TextView view = findViewById(viewId);
        // Formatted in the default locale, so the digit follows locale conventions.
        String numberText = NumberFormat.getInstance().format(Integer.valueOf(number));
        SpannableStringBuilder builder = new SpannableStringBuilder(numberText);
        builder.append("   ").append(view.getText());
        // Gold colour and bold apply to the number only, from index 0 up to its length; the
        // exclusive flags keep text inserted at either edge from inheriting them.
        builder.setSpan(new ForegroundColorSpan(getColor(R.color.arengine_gold)),
                0, numberText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD),
                0, numberText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(builder);
    }

    /**
     * Drops every entry whose id equals the project's id and shows the shorter list at once,
     * before the background removal runs.
     */
    public final void removeProject(ProjectEntry project) {
        RecentProjectsAdapter adapter = this.adapter;
        List<ProjectEntry> remaining = new ArrayList<>();
        for (ProjectEntry entry : (List<ProjectEntry>) adapter.projects)
            if (!entry.id.equals(project.id))
                remaining.add(entry);
        updateRecents(remaining);
        // Starts at once as a non-daemon thread with unchanged priority, so the removal runs off
        // the UI thread.
        kotlin.concurrent.ThreadsKt.thread(true, false, null, "AREngineRemoveRecent", -1, new ActivityTask(this, project, 5));
        String message = getString(R.string.home_removed, displayName(project));

        // Find the message bar's parent: a CoordinatorLayout, the content
        // frame, or else the outermost FrameLayout above the list.
        View view = recentList;
        ViewGroup parentGroup = null;
        do {
            if (view instanceof CoordinatorLayout) {
                parentGroup = (ViewGroup) view;
                break;
            }
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    parentGroup = (ViewGroup) view;
                    break;
                }
                parentGroup = (ViewGroup) view;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        } while (view != null);
        if (parentGroup == null) {
            // Reached only when no CoordinatorLayout or FrameLayout exists above the list.
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        Context context = parentGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        TypedArray array = context.obtainStyledAttributes(MessageBar.styleAttrs);
        int firstId = array.getResourceId(0, -1);
        int secondId = array.getResourceId(1, -1);
        array.recycle();
        // The material layout is used only when both style attributes resolve; if either returns
        // -1, the design layout is used.
        SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(firstId != -1 && secondId != -1
                ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include, parentGroup, false);
        MessageBar bar = new MessageBar(context, parentGroup, content, content);
        ((SnackbarContentLayout) bar.view.getChildAt(0)).getMessageView().setText(message);
        bar.duration = -1;

        // Queue the bar with the shared manager.
        y_2 manager = y_2.j();
        int duration = bar.duration;
        // A duration of -2 is passed through as is; any other duration is replaced by the
        // accessibility manager's recommended timeout.
        int timeout = -2;
        if (duration != -2) {
            timeout = bar.accessibilityManager.getRecommendedTimeoutMillis(duration, 3);
        }
        MessageCallback callback = bar.managerCallback;
        // While holding manager.f: if manager.k returns false, the record in manager.i gets the
        // new timeout when it belongs to this callback, or is replaced otherwise. The method
        // returns early when manager.h is set and manager.b accepts it; otherwise manager.h is
        // cleared and manager.s runs.
        synchronized (manager.f) {
            if (!manager.k(callback)) {
                MessageRecord next = (MessageRecord) manager.i;
                if (next != null && next.callback.get() == callback) {
                    ((MessageRecord) manager.i).duration = timeout;
                } else {
                    manager.i = new MessageRecord(timeout, callback);
                }
                MessageRecord shown = (MessageRecord) manager.h;
                if (shown != null && manager.b(shown, 4)) {
                    return;
                }
                manager.h = null;
                manager.s();
                return;
            }
            // Otherwise the record in manager.h takes the new timeout, messages posted with it as
            // token are removed, and it is passed to manager.r.
            MessageRecord shown = (MessageRecord) manager.h;
            shown.duration = timeout;
            ((Handler) manager.g).removeCallbacksAndMessages(shown);
            manager.r((MessageRecord) manager.h);
        }
    }

    /**
     * Stores the given list reference and refreshes the whole adapter; an empty list shows the
     * empty view and hides the list and its title.
     */
    public final void updateRecents(List<ProjectEntry> recents) {
        RecentProjectsAdapter adapter = this.adapter;
        adapter.projects = recents;
        adapter.observable.notifyChanged();

        emptyView.setVisibility(recents.isEmpty() ? View.VISIBLE : View.GONE);
        recentList.setVisibility(recents.isEmpty() ? View.GONE : View.VISIBLE);
        recentTitle.setVisibility(recents.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public final void showProjectFiles() {
        LinearLayout panel = findViewById(R.id.home_files);
        TextView where = findViewById(R.id.home_files_where);
        // getExternalFilesDir returns null when shared storage is unavailable; the path label then
        // shows an empty string and the list stays empty.
        File folder = getExternalFilesDir(null);
        if (folder != null) folder.mkdirs();
        where.setText(getString(R.string.home_files_where,
                folder != null ? folder.getAbsolutePath() : ""));

        // Rebuild the project-button list, keeping the header line (index 0).
        while (panel.getChildCount() > 1) panel.removeViewAt(1);

        List<File> projects;
        File[] children = folder != null ? folder.listFiles() : null;
        if (children != null) {
            List<File> found = new ArrayList<>();
            for (File file : children) {
                // Only regular files are matched, and the suffix check lowercases with
                // Locale.ROOT, so a name like "SCENE.ARENGINE" matches whatever the device locale
                // is.
                if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(".arengine"))
                    found.add(file);
            }
            projects = CollectionsKt.sortedWith(found, new ProjectOrder());
        } else {
            projects = CollectionsKt.emptyList();
        }

        for (File project : projects) {
            Button button = new Button(this, null,
                    android.R.attr.borderlessButtonStyle);
            button.setText(project.getName());
            button.setAllCaps(false);
            button.setTextColor(getColor(R.color.arengine_gold_text));
            button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // The 48dp minimum is converted to pixels; at density 2.0 that gives 96.
            button.setMinHeight((int) (48 * button.getResources().getDisplayMetrics().density));
            button.setContentDescription(
                    getString(R.string.cd_open_project, project.getName()));
            button.setOnClickListener(new ClickRouter(this, project, 3));
            panel.addView(button, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        panel.setVisibility(View.VISIBLE);
        // Focus moves to the first file button; with no files, focus stays where it was.
        View first = panel.getChildCount() > 1 ? panel.getChildAt(1) : null;
        if (first != null) first.requestFocus();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        u_2 controller = this.controller;
        // Short-circuits, so super dispatch runs only without a controller or when it returns
        // false.
        return controller != null && controller.C(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent ev) {
        u_2 controller = this.controller;
        if (controller != null && controller.g(ev))
            return true;
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        u_2 controller = this.controller;
        // Fires only when a controller exists and the key code maps to a tap; the event is then
        // consumed and never reaches super.
        if (controller != null && Objects.equals(TouchpadGestureDetector.fromKeyCode(keyCode, false), TapGesture.INSTANCE)) {
            ((Function0) controller.h).invoke();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
