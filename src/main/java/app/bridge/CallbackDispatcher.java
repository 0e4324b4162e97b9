/*
 * Implements one-argument callbacks for several unrelated call sites, choosing the branch by the
 * kind given at construction and applying it to a stored owner object. The branches match
 * recent-project entries, render collection elements for printing, store a finished link report,
 * post tasks to a handler, drain one value from a native link, run a body against a native handle
 * under its read lock, and delegate to a no-argument factory. Most branches return Unit; the
 * matcher returns a Boolean and the renderer a String.
 */
package app.bridge;

import android.os.Handler;

import androidx.activity.a0_2;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.recent.ProjectEntry;
import app.xr.bridge.NativeHandle;
import devicereport.ReportViewModel;
import glasses.usb.LinkReport;
import glasses.usb.XrealNcmLink;
import works.ar.arengine.internal.glasses.GlassesLinkNative;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class CallbackDispatcher implements Function1 {
    public final int kind_;
    public final Object owner_;
    public CallbackDispatcher(Object owner, int kind) { kind_ = kind; owner_ = owner; }
    @Override public final Object invoke(Object o) {
        switch (kind_) {
            case 0: { ProjectEntry entry = (ProjectEntry) owner_; ProjectEntry other = (ProjectEntry) o;
                Intrinsics.checkNotNullParameter(other, "it");
                // Entries match by key; entries without a key match by their other fields.
                String otherKey = other.projectId, key = entry.projectId;
                // Example: an entry keyed "a1" matches only another "a1"; an entry with an empty
                // key matches one whose key is "x" never, even when name and fileName agree.
                if (key.length() > 0 ? Intrinsics.areEqual(otherKey, key) : (key.length() == 0 && otherKey.length() == 0 ? Intrinsics.areEqual(other.name, entry.name) && Intrinsics.areEqual(other.fileName, entry.fileName) : false)) return true;
                return false;
            }
            // A collection that holds itself prints as a placeholder instead of calling its own
            // toString again.
            case 1: { return (o == (c3.d_2) owner_) ? "(this Collection)" : String.valueOf(o);
            }
            case 2: { ReportViewModel model = (ReportViewModel) owner_; LinkReport report = (LinkReport) o;
                Intrinsics.checkNotNullParameter(report, "result");
                // The session is cleared before the report is stored and passed on, so the
                // callback sees a model with no session and the final report; with no callback,
                // the report is only stored.
                model.linkSession = null;
                model.linkResult = report;
                o3.c callback = model.linkCallback;
                if (callback != null) ((Function1) callback).invoke(report);
                return Unit.INSTANCE;
            }
            case 3: { Handler handler = (Handler) owner_; Function0 task = (Function0) o;
                Intrinsics.checkNotNullParameter(task, "task");
                // The task is wrapped and posted, so it runs later on the handler's thread, not
                // inside this call.
                handler.post(new androidx.activity.m_2(task, 8));
                return Unit.INSTANCE;
            }
            case 4: { XrealNcmLink link = (XrealNcmLink) owner_; long value = (Long) o;
                GlassesLinkNative.nativeDrainOne(link.nativeHandle, value);
                return Unit.INSTANCE;
            }
            case 5: { androidx.emoji2.text.u_2 holder = (androidx.emoji2.text.u_2) owner_; Function1 body = (Function1) o;
                Intrinsics.checkNotNullParameter(body, "body");
                // When u() is false the body still runs, with 0 passed in place of a handle.
                if (holder.u()) {
                    NativeHandle handle = (NativeHandle) holder.i;
                    ReentrantReadWriteLock.ReadLock lock = handle.lock.readLock();
                    // The read lock is held for the whole body, and the finally block releases it
                    // even if the body throws.
                    lock.lock();
                    try {
                        body.invoke(handle.handle);
                    } finally {
                        lock.unlock();
                    }
                } else {
                    body.invoke(0L);
                }
                return Unit.INSTANCE;
            }
            default: { a0_2 factory = (a0_2) owner_;
                // The argument is only null-checked; the factory is invoked without it.
                Intrinsics.checkNotNullParameter(o, "it");
                return factory.invoke();
            }
        }
    }
}
