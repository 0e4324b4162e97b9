/*
 * Serves as several callback types at once, switching on kind_ where a method has more than one
 * use. apply counts dropped log events per source and reason in SQLite, and b collects transport
 * contexts from a database inside a transaction; neither reads kind_. invoke reports unpack
 * progress or finds the next delimiter, and a opens the player or starts an import from a uri. The
 * owner object must be of the type that the called method or branch casts it to.
 */
package app.bridge;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.emoji2.text.y_2;

import java.util.List;

import works.ar.arengine.app.HomeActivity;
import works.ar.arengine.app.importer.ImportActivity;
import works.ar.arengine.app.xr.XrStartActivity;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

public final class EventLogSink implements Function2, b.b_2, s1.CriticalSection, r1.c {
    public final int kind_;
    public final Object owner_;
    public EventLogSink(Object owner, int kind) { kind_ = kind; owner_ = owner; }
    @Override public Object apply(Object o) {
        String source = (String) owner_;
        SQLiteDatabase db = (SQLiteDatabase) o;
        int reason = r.e_2.a(3);
        String[] args = new String[2];
        args[0] = source;
        args[1] = Integer.toString(reason);
        // The row is looked up first, then inserted with count 1 or incremented, so this method
        // keeps one counter row per source and reason; for example, three drops for the same pair
        // leave a count of 3.
        Cursor cursor = db.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", args);
        boolean exists;
        try {
            // The cursor is closed in finally even if counting its rows throws.
            exists = cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
        if (!exists) {
            ContentValues values = new ContentValues();
            values.put("log_source", source);
            values.put("reason", reason);
            values.put("events_dropped_count", 1L);
            db.insert("log_event_dropped", null, values);
            return null;
        }
        db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + 1 WHERE log_source = ? AND reason = ?", new String[]{source, Integer.toString(reason)});
        return null;
    }
    /**
     * report passes both counts to invoke; only kind 0 reads them as Long values.
     */
    public void report(long done, long total) { invoke(done, total); }
    public Object invoke(Object o, Object o2) {
        switch (kind_) {
            case 0: { ProgressReporter reporter = (ProgressReporter) owner_;
                // o is the done count and o2 the total; the stage is always UNPACKING here.
                Long done = (Long) o; ImportStage stage = ImportStage.UNPACKING;
                Long total = (Long) o2;
                reporter.report(stage, done, total);
                return Unit.INSTANCE;
            }
            default: { char[] delimiters = (char[]) owner_; CharSequence sequence = (CharSequence) o; int start = (Integer) o2;
                Intrinsics.checkNotNullParameter(sequence, "$this$DelimitedRangesSequence");
                int index = kotlin.text.StringsKt.indexOfAny(sequence, delimiters, start, false);
                // Returns the match position paired with length 1, or null when no delimiter
                // occurs from start on; for example, "a,b" with ',' from 0 gives (1, 1).
                return index < 0 ? null : new Pair(index, 1);
            }
        }
    }
    @Override public void a(Object arg) {
        switch (kind_) {
            // Kind 2 opens the player and ignores the argument; every other kind treats the
            // argument as the document uri.
            case 2: { XrStartActivity activity = (XrStartActivity) owner_;
                activity.openPlayer();
                return;
            }
            default: { HomeActivity activity = (HomeActivity) owner_; Uri uri = (Uri) arg;
                if (uri != null) {
                    // Read access to the uri is passed on; a null uri does nothing.
                    activity.startActivity(new Intent(activity, ImportActivity.class).setAction("android.intent.action.VIEW").setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                }
                return;
            }
        }
    }
    @Override public void b() {
        y_2 store = (y_2) owner_;
        SQLiteDatabase db = ((r1.d_2) store.g).a();
        // The transaction is marked successful only after the rows are read, so if reading throws,
        // endTransaction in finally ends it without success.
        db.beginTransaction();
        Iterable contexts;
        try {
            Cursor cursor = db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
            r1.c reader = new com.google.mediapipe.tasks.core.logging.a_2(12);
            Object rows;
            try {
                rows = reader.apply(cursor);
            } finally {
                cursor.close();
            }
            contexts = (List) rows;
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Each context is passed to z() only after the transaction has ended, so that work runs
        // outside it.
        for (l1.TransportContext context : (Iterable<l1.TransportContext>) contexts) {
            ((androidx.emoji2.text.u_2) store.h).z(context);
        }
    }
}
