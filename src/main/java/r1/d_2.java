package r1;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** An event store on a SQLite database: a() opens it, b(work) runs work in one transaction. */
public final class d_2 {
    public final SQLiteOpenHelper f;

    public d_2(SQLiteOpenHelper helper) {
        this.f = helper;
    }

    public final SQLiteDatabase a() {
        return f.getWritableDatabase();
    }

    public final void b(s1.CriticalSection work) {
        SQLiteDatabase db = a();
        db.beginTransaction();
        try {
            work.b();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
