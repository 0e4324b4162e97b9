/*
 * Carries out one of six jobs for the app's screens, picked by an index fixed at construction, and
 * returns Unit from invoke. The longest job imports a package from a content Uri: it reads the
 * provider's name and size, prunes stale import folders, checks size and free space, copies the
 * stream into a temporary work folder, unpacks it into a new project folder, records it in the
 * recent-project store and posts the outcome to the import screen. Another job builds the native
 * player from bundled environment assets, waits briefly for a device probe and may configure clear
 * lenses before handing the handle to the player screen. The rest forward a lineup direction,
 * cancel a held touch gesture, deliver a loaded report to its listener, or remove a recent project
 * and its folder.
 */
package app.bridge;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.player.DeviceProbeTask;
import app.player.LineupPanel;
import app.player.PlayerInitTask;
import app.player.TouchState;
import app.player.ViewerScaleReader;

import app.recent.ProjectEntry;
import app.recent.RecentProjectStore;

import kotlin.jvm.internal.Ref;


import devicereport.ReportLoader;

import files.DirectoryWalk;
import files.FileTreeIterator;
import files.FileUtils;
import files.WalkDirection;

import device.LensCalibration;
import glasses.ClearLensPlan;
import glasses.ProbePlan;
import glasses.ProbeResult;
import glasses.ProbeUnknown;
import glasses.ProbeWorker;

import gesture.LineupDirection;



import ui.Closeables;
import ui.ImportOutcome;
import ui.ImportResult;
import ui.ViewUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import works.ar.arengine.app.HomeActivity;
import works.ar.arengine.app.importer.ImportActivity;
import works.ar.arengine.app.player.PlayerActivity;
import works.ar.arengine.internal.PlayerNative;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

/** Runs one of several background jobs for the app's activities, chosen by {@code index}. */
public final class ActivityTask implements Function0 {

  /**
   * Selects the job: 0 imports a package, 1 changes the lineup, 2 sets up the player, 3 cancels a
   * touch gesture, 4 delivers a loaded report, and any other value removes a recent project.
   * The owner and payload are cast to the types that job expects.
   */
  public final int index;
  public final Object owner;
  public final Object payload;

  /**
   * Arguments come in the order owner, payload, index; nothing is checked here, so a wrong owner
   * or payload type fails with a ClassCastException only when invoke runs the job.
   */
  public ActivityTask(
      Object owner,
      Object payload,
      int index) {
    this.index = index;
    this.owner = owner;
    this.payload = payload;
  }

  /**
   * Runs the selected job on the calling thread; jobs 0, 2 and the default one hand their
   * follow-up to the owning activity's UI thread with runOnUiThread.
   */
  @Override
  public final Object invoke() {
    switch (this.index) {
      case 0: {
        ImportActivity importActivity = (ImportActivity) this.owner;
        Uri uri = (Uri) this.payload;
        Ref.LongRef lastPost = new Ref.LongRef();
        // active holds the ids of imports whose work folders are in use; the cleanup below skips
        // those names, and this import adds its own id before creating its folder.
        Set active = ImportRegistry.active;
        Context appCtx = importActivity.getApplicationContext();
        ProgressReporter reportProgress = new ProgressReporter(lastPost, importActivity);
        // isCancelled is polled before every read in the copy loop and is also passed to the
        // unpacker.
        TaskRunner isCancelled = new TaskRunner(importActivity, 0);

        // Display name and size as the provider reports them; on any failure only the last path segment is known.
        Pair meta;
        try {
          ContentResolver resolver = appCtx.getContentResolver();
          String[] projection = new String[]{"_display_name", "_size"};
          Cursor cursor = resolver.query(uri, projection, null, null, null);
          if (cursor == null) {
            meta = new Pair(uri.getLastPathSegment(), null);
          } else {
            try {
              // An empty cursor leaves both name and size null, unlike the failure cases, which
              // keep the last segment.
              if (!cursor.moveToFirst()) {
                meta = new Pair(null, null);
              } else {
                // Column indexes follow the projection, 0 for the name and 1 for the size; null
                // columns stay null instead of reading as empty text or 0.
                String name = cursor.isNull(0) ? null : cursor.getString(0);
                Long sz = cursor.isNull(1) ? null : Long.valueOf(cursor.getLong(1));
                meta = new Pair(name, sz);
              }
            } catch (Throwable t) {
              // closeFinally closes the cursor while keeping t as the error that propagates; an
              // Exception thrown here ends in the outer catch's fallback pair.
              Closeables.closeFinally(cursor, t);
              throw t;
            }
            cursor.close();
          }
        } catch (Exception e) {
          meta = new Pair(uri.getLastPathSegment(), null);
        }

        String displayName = (String) meta.getFirst();
        Long sizeBytes = (Long) meta.getSecond();
        File root = new File(appCtx.getCacheDir(), "import");
        root.mkdirs();
        long now = System.currentTimeMillis();
        // Leftover import folders that no running import owns are removed once nothing in them changed for 10 minutes.
        File[] listFiles = root.listFiles();
        if (listFiles != null) {
          for (File stale : listFiles) {
            if (active.contains(stale.getName())) {
              continue;
            }

            DirectoryWalk stalePackage = new DirectoryWalk(stale, WalkDirection.TOP_DOWN);
            FileTreeIterator walker = new FileTreeIterator(stalePackage);
            // newest becomes the latest modification time of anything the walk returns; when the
            // walk yields nothing it stays null and the folder's own time is used.
            Long newest;
            if (!walker.hasNext()) {
              newest = null;
            } else {
              newest = ((File) walker.next()).lastModified();
              while (walker.hasNext()) {
                Long modified = ((File) walker.next()).lastModified();
                if (newest.compareTo(modified) < 0) {
                  newest = modified;
                }
              }
            }

            // Example: a folder whose newest file changed 11 minutes ago gives 660000 > 600000 and
            // is deleted; one touched 9 minutes ago is kept for a later pass.
            if (now - (newest != null ? newest : stale.lastModified()) > 600000L) {
              FileUtils.deleteRecursively(stale);
            }
          }
        }

        ImportOutcome result;
        // A size known in advance above the limit fails before anything is copied; an unknown size
        // is checked only while copying.
        if (sizeBytes != null && sizeBytes > 2214592512L) {
          result = new ErrorResult(ImportError.TOO_BIG, sizeBytes + " bytes");
        } else {
          // Example: a 100,000,000-byte package needs 233,554,432 usable bytes; an unknown size
          // counts as 0, so only the margin is required.
          long expected = sizeBytes != null ? sizeBytes : 0L;
          long needed = expected * 2 + 33554432L;
          // File.getUsableSpace returns 0 when it cannot tell, and the check below lets that
          // through.
          long usable = root.getUsableSpace();
          // Refused only when some space is reported and it is less than twice the package plus 32 MiB.
          if (1L <= usable && usable < needed) {
            result = new ErrorResult(ImportError.NO_SPACE, root.getUsableSpace() + " bytes free");
          } else {
            String importId = UUID.randomUUID().toString();
            // The id is registered before the folder exists, so a cleanup pass from another import
            // never deletes it; the finally below unregisters it.
            active.add(importId);
            File workDir = new File(root, importId);
            workDir.mkdirs();
            File zip = new File(workDir, "package.zip");

            try {
              // Each failure sets result and breaks out of this block, so the finally still
              // deletes the work folder.
              importing:
              {
                InputStream input;
                // A provider can refuse access with SecurityException or fail with IOException;
                // both count as unreadable.
                try {
                  input = appCtx.getContentResolver().openInputStream(uri);
                } catch (SecurityException e) {
                  result = new ErrorResult(ImportError.UNREADABLE, e.toString());
                  break importing;
                } catch (IOException e) {
                  result = new ErrorResult(ImportError.UNREADABLE, e.toString());
                  break importing;
                }

                if (input == null) {
                  result = new ErrorResult(ImportError.UNREADABLE, "no stream");
                  break importing;
                }

                try {
                  // stopped holds a cancel or size-limit outcome; the loop only breaks, so both
                  // streams are closed before the outcome is used.
                  ImportOutcome stopped = null;
                  try {
                    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(zip), 65536);
                    try {
                      byte[] buffer = new byte[65536];
                      long copied = 0L;
                      while (true) {
                        // Checked before each read, so after cancellation is requested at most one
                        // more buffer is written.
                        if ((Boolean) isCancelled.invoke()) {
                          stopped = new ErrorResult(ImportError.CANCELLED, "cancelled");
                          break;
                        }

                        int k = input.read(buffer);
                        if (k < 0) {
                          break;
                        }

                        copied += (long) k;
                        // The chunk that crosses the limit is not written: with copied 100 below
                        // the limit and k = 65536, copied passes the limit and the loop stops
                        // before the write.
                        if (copied > 2214592512L) {
                          stopped = new ErrorResult(ImportError.TOO_BIG, "over 2214592512 bytes");
                          break;
                        }

                        out.write(buffer, 0, k);
                        // The total is -1 when the provider gave no size.
                        reportProgress.report(ImportStage.COPYING, copied, sizeBytes != null ? sizeBytes : -1L);
                      }
                    } catch (Throwable t) {
                      // The output is closed before the input; on a failure each is closed with
                      // the original error kept, then that error is rethrown.
                      Closeables.closeFinally(out, t);
                      throw t;
                    }
                    out.close();
                  } catch (Throwable t) {
                    Closeables.closeFinally(input, t);
                    throw t;
                  }
                  input.close();

                  // A cancelled or oversized copy leaves a partial package.zip for the finally to
                  // remove; nothing is unpacked.
                  if (stopped != null) {
                    result = stopped;
                  } else {
                    // The project gets its own id, separate from importId, since its folder under
                    // projects outlives the temporary work folder.
                    String projectId = UUID.randomUUID().toString();
                    File projectsDir = new File(appCtx.getCacheDir(), "projects");
                    RecentProjectStore store = new RecentProjectStore(projectsDir);
                    File projectDir = new File(projectsDir, projectId);
                    File parent = projectDir.getParentFile();
                    if (parent != null) {
                      parent.mkdirs();
                    }

                    // Unpacking uses the same cancel check and reports progress through
                    // reportProgress; its result must be ImportFailure or ImportSuccess, and any
                    // other type throws NoWhenBranchMatchedException.
                    ImportResult unpacked = new ProjectImporter().unpackProject(zip, projectDir, new EventLogSink(reportProgress, 0), isCancelled);
                    if (unpacked instanceof ImportFailure) {
                      result = new ErrorResult(((ImportFailure) unpacked).error, ((ImportFailure) unpacked).detail);
                    } else {
                      if (!(unpacked instanceof ImportSuccess)) {
                        throw new NoWhenBranchMatchedException();
                      }

                      ImportSuccess success = (ImportSuccess) unpacked;
                      String note = success.info.thumbnail;
                      // A missing thumbnail or display name is stored as an empty string; the time
                      // stamp is taken when the entry is built.
                      ProjectEntry imported = new ProjectEntry(projectId, success.info.name, success.info.id,
                          note == null ? "" : note, System.currentTimeMillis(), displayName == null ? "" : displayName);
                      store.addProject(imported,
                          new ViewerScaleWriter(2, ViewerScaleReader.INSTANCE, ViewerScaleReader.class, "carryOver",
                              "carryOver(Ljava/io/File;Ljava/io/File;)V"),
                          new CallbackDispatcher(imported, 0));
                      Object source = displayName != null ? displayName : uri;
                      Log.i("AREngine", "import: " + source + " unpacked into " + projectDir.getAbsolutePath()
                          + " as " + projectId + " (" + success.info.entryCount + " entries, "
                          + success.info.byteCount + " bytes, " + (success.info.isArengine ? "arengine" : "works")
                          + ")");
                      result = new OkResult(imported);
                    }
                  }
                } catch (IOException e) {
                  Log.w("AREngine", "import: " + e);
                  String message = e.getMessage();
                  ImportError kind;
                  // The match is case-sensitive; e.g. "write failed: ENOSPC (No space left on
                  // device)" becomes NO_SPACE, any other message UNREADABLE.
                  if (message != null && kotlin.text.StringsKt.contains(message, "ENOSPC", false)) {
                    kind = ImportError.NO_SPACE;
                  } else {
                    kind = ImportError.UNREADABLE;
                  }
                  result = new ErrorResult(kind, e.toString());
                }
              }
            } finally {
              // Runs on every path out of the copy, so the work folder and its package.zip are
              // deleted whether the import succeeded or not.
              FileUtils.deleteRecursively(workDir);
              active.remove(importId);
            }
          }
        }

        // The outcome reaches the import screen on its UI thread.
        importActivity.runOnUiThread(new DispatchRunnable(importActivity, result, 0));
        break;
      }
      case 1: {
        LineupPanel panel = (LineupPanel) this.owner;
        LineupDirection direction = (LineupDirection) this.payload;
        panel.stateHolder.u(direction);
        break;
      }
      case 2: {
        PlayerActivity act = (PlayerActivity) this.owner;
        File projectDir = (File) this.payload;
        SharedPreferences viewerPrefs = act.getApplicationContext().getSharedPreferences("arengine_glasses", Context.MODE_PRIVATE);
        // The preference decides which probe plan may be reused: a cached plan counts only if it
        // was stored for the same clearLenses value.
        boolean wantClearLenses = viewerPrefs.getBoolean("clearLenses", false);
        ProbePlan planCache = ProbePlan.INSTANCE;
        ProbeResult cached;
        // Reading plan and clearLenses under the ProbePlan lock keeps the two consistent with each
        // other.
        synchronized (planCache) {
          cached = planCache.plan;
          if (cached == null || planCache.clearLenses != wantClearLenses) {
            cached = null;
          }
        }

        ProbeWorker probe;
        // A probe worker is created only when no matching plan is cached; it is joined only after
        // the assets are read and the native player is created.
        if (cached == null) {
          probe = new ProbeWorker(wantClearLenses, new androidx.activity.j0_2(2), new DeviceProbeTask(act, wantClearLenses));
        } else {
          probe = null;
        }

        // Missing or unreadable environment assets are not fatal: the player is created with null
        // light data or null JSON.
        byte[] pmremBytes;
        try {
          InputStream pmremIn = act.getAssets().open("env/room_environment.pmrem");

          try {
            pmremBytes = ViewUtils.readAllBytes(pmremIn);
          } catch (Throwable t) {
            Closeables.closeFinally(pmremIn, t);
            throw t;
          }

          pmremIn.close();
        } catch (Exception e) {
          Log.w("AREngine", "player: no environment light (" + e + ")");
          pmremBytes = null;
        }

        String jsonText;
        try {
          InputStream jsonIn = act.getAssets().open("env/room_environment.json");

          try {
            byte[] bytes = ViewUtils.readAllBytes(jsonIn);
            jsonText = new String(bytes, kotlin.text.Charsets.UTF_8);
          } catch (Throwable t) {
            Closeables.closeFinally(jsonIn, t);
            throw t;
          }

          jsonIn.close();
        } catch (Exception e) {
          jsonText = null;
        }

        String path = projectDir.getAbsolutePath();
        // The returned handle is the native player; a handle of 0 skips lens setup below.
        long handle = PlayerNative.nativeCreate(path, pmremBytes, jsonText, act.sceneMedia, true, true);

        // Waits up to 400 ms for the device probe when no plan for this mode is cached.
        ProbeResult plan = cached;
        if (plan == null) {
          if (probe != null) {
            try {
              // join returns after 400 ms even if the probe is still running; an unfinished probe
              // leaves plan null, which becomes ProbeUnknown.
              probe.thread.join(400L);
            } catch (InterruptedException e) {
              // Nobody takes the created player now, so it is freed here.
              PlayerNative.nativeDestroy(handle);
              // rethrow lets the checked InterruptedException leave invoke unchanged.
              throw rethrow(e);
            }
            ProbeResult measured = probe.plan;
            plan = measured == null ? ProbeUnknown.INSTANCE : measured;
          } else {
            plan = null;
          }
        }

        if (Objects.equals(plan, ProbeUnknown.INSTANCE)) {
          Log.w("AREngine", "player: the device's plan did not come in 400 ms; the phone's player");
        }

        boolean clearLenses;
        // Lens setup needs a created player and a ClearLensPlan; ProbeUnknown or any other plan
        // leaves clearLenses false.
        if (handle != 0L && plan instanceof ClearLensPlan) {
          ClearLensPlan clear = (ClearLensPlan) plan;
          String display = clear.display;
          String pose = clear.pose;

          // Only the clear display with the own-tracker pose loads the device list and
          // calibration; other ClearLensPlan values also give false.
          if (display.equals("clear") && pose.equals("own-tracker")) {
            try {
              InputStream knownIn = act.getAssets().open("devices/known.json");

              try {
                // jsonText is reused for the device list; the environment JSON was already passed
                // to nativeCreate.
                jsonText = new String(ViewUtils.readAllBytes(knownIn), kotlin.text.Charsets.UTF_8);
              } catch (Throwable t) {
                Closeables.closeFinally(knownIn, t);
                throw t;
              }

              knownIn.close();
            } catch (Exception e) {
              Log.w("AREngine", "player: devices/known.json could not be read (" + e + ")");
              // An unreadable device list is passed on as an empty string, not null.
              jsonText = "";
            }

            String profile = clear.profile;
            SharedPreferences glassesPrefs = act.getApplicationContext().getSharedPreferences("arengine_glasses", Context.MODE_PRIVATE);
            androidx.emoji2.text.s_2 prefsSource = new androidx.emoji2.text.s_2(glassesPrefs, 8);
            androidx.emoji2.text.s_2 lookup = new androidx.emoji2.text.s_2(prefsSource, 9);
            // The calibration is looked up by Build.MODEL, or by an empty string when that is
            // null; without a calibration, null values are passed.
            String model = Build.MODEL;
            LensCalibration calibration = lookup.s(model == null ? "" : model);
            // The native result becomes the flag PlayerInitTask receives with the handle on the UI
            // thread.
            clearLenses = PlayerNative.nativeConfigureClearLenses(handle, jsonText, profile, calibration != null ? calibration.getValues() : null);
          } else {
            clearLenses = false;
          }
        } else {
          clearLenses = false;
        }

        act.runOnUiThread(new PlayerInitTask(act, handle, clearLenses));
        break;
      }
      case 3: {
        PlayerActivity act = (PlayerActivity) this.owner;
        GestureDetector detector = (GestureDetector) this.payload;
        // MotionEvent times use the uptimeMillis clock; the same value serves as both down time
        // and event time.
        long now = SystemClock.uptimeMillis();
        TouchState hold = act.holdState;
        // Sent at the last held position so the detector drops the gesture in progress.
        MotionEvent cancelE = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, hold.x, hold.y, 0);
        detector.onTouchEvent(cancelE);
        // recycle returns the event to the pool once the detector has handled it, so it must not
        // be used afterwards.
        cancelE.recycle();
        break;
      }
      case 4: {
        ReportLoader loader = (ReportLoader) this.owner;
        // The payload is stored on the loader before the listener runs; with no listener the value
        // is only stored.
        Object value = loader.result = this.payload;
        Function1 listener = loader.listener;
        if (listener != null) {
          listener.invoke(value);
        }
        return Unit.INSTANCE;
      }
      default: {
        HomeActivity home = (HomeActivity) this.owner;
        ProjectEntry entry = (ProjectEntry) this.payload;
        RecentProjectStore store = home.store;
        String id = entry.id;
        // removed collects the folders to delete once the lock is released.
        ArrayList removed = new ArrayList<>();
        // Load, filter and save happen under one lock, so another change to the store cannot slip
        // in between load and save.
        synchronized (RecentProjectStore.LOCK) {
          Iterable entries = store.load();
          ArrayList kept = new ArrayList<>();
          for (Object o : entries) {
            // Every entry with this id is dropped, duplicates included; the other entries keep
            // their order.
            if (!((ProjectEntry) o).id.equals(id)) {
              kept.add(o);
            }
          }

          // The project's folder is only touched when the id is 1..64 letters, digits or dashes.
          if (id.length() > 0 && id.length() <= 64) {
            // Example: "a1-b2" reaches the end and queues its folder; "../x" stops at the dot, so
            // only the list entry is removed; isLetterOrDigit also accepts non-ASCII letters.
            int i = 0;
            while (true) {
              if (i >= id.length()) {
                removed.add(store.projectDir(id));
                break;
              }
              char charAt = id.charAt(i);
              if (!Character.isLetterOrDigit(charAt) && charAt != '-') {
                break;
              }
              i++;
            }
          }

          // The shortened list is saved whether or not a folder was queued.
          store.save(kept);
        }

        // Folder deletion runs outside the lock, after the list no longer names the project.
        store.deleteFiles(removed);
        // A runnable is then posted to the home screen's UI thread.
        home.runOnUiThread(new androidx.activity.m_2(home, 17));
        break;
      }
    }

    return Unit.INSTANCE;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
