/*
 * Creates and migrates the markernotes SQLite file at schema version 2, taking its SQL from string
 * resources. Each script is split on newlines and handed to SqlScriptRunner inside its own
 * transaction. A failure is logged in debug builds and rethrown, and the transaction rolls back.
 * onUpgrade applies one step per version passed, while an equal or lower newVersion wipes the data
 * and recreates the schema.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelmelio.android.virtuebiblefe.R;

class MarkerNotesDatabaseHelper extends SQLiteOpenHelper {
    private final Context m_context;

    public MarkerNotesDatabaseHelper(Context context) {
        // Version 2 is the schema that adds the voices table; raising this number makes existing
        // files go through onUpgrade.
        super(context, "markernotes", null, 2);

        m_context = context;
    }

    private void clearDatabase(SQLiteDatabase db) {
        if (MarkerNotesDatabase.debugEnabled) {
            Log.v("DatabaseHelper", "clearDatabase()");
        }

        String[] script = m_context.getString(R.string.sql_MarkerNoteDatabase_clearDatabase).split("\n");
        db.beginTransaction();
        try {
            SqlScriptRunner.execute(db, script);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            if (MarkerNotesDatabase.debugEnabled) {
                e.printStackTrace();
            }
            // Rethrowing after the rollback lets the caller see the failure instead of getting a
            // half-built database.
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    private void createVoiceTable(SQLiteDatabase db) {
        if (MarkerNotesDatabase.debugEnabled) {
            Log.v("DatabaseHelper", "upgradeToVersion2()");
        }

        String[] script = m_context.getString(R.string.sql_MarkerNoteDatabase_createVoiceTable).split("\n");
        db.beginTransaction();
        try {
            SqlScriptRunner.execute(db, script);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            if (MarkerNotesDatabase.debugEnabled) {
                e.printStackTrace();
            }
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (MarkerNotesDatabase.debugEnabled) {
            Log.v("DatabaseHelper", "onCreate()");
        }

        String[] script = m_context.getString(R.string.sql_MarkerNoteDatabase_onCreate).split("\n");
        if (MarkerNotesDatabase.debugEnabled) {
            Log.v("DatabaseHelper", "mContext.getString(R.string.sql_MarkerNoteDatabase_onCreate)=" +
                m_context.getString(R.string.sql_MarkerNoteDatabase_onCreate));
        }
        db.beginTransaction();
        try {
            SqlScriptRunner.execute(db, script);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            if (MarkerNotesDatabase.debugEnabled) {
                e.printStackTrace();
            }
            throw e;
        } finally {
            db.endTransaction();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (MarkerNotesDatabase.debugEnabled) {
            Log.v("DatabaseHelper", "onUpgrade()");
        }

        if (newVersion > oldVersion) {
            // We can upgrade.
            db.beginTransaction();

            // Each pass upgrades to version loop + 1, so going from 1 to 2 runs once with target 2
            // and creates the voices table, and targets without a case do nothing. The steps nest
            // inside the outer transaction, so they commit together.
            for (int loop = oldVersion; loop < newVersion; loop++) {
                switch (loop + 1) {
                    case 2:
                        // Upgrade to the voice notes
                        createVoiceTable(db);
                        break;
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        } else {
            // Clear the database.
            clearDatabase(db);
            // Recreating right after the clear script leaves the file with the current, empty
            // schema.
            this.onCreate(db);
        }
    }
}
