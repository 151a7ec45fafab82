/*
 * Passes a script to SQLiteDatabase.execSQL one trimmed line at a time, in order; lines are never
 * joined, so each statement must fit on one line.
 */
package com.pelmelio.android.internal.virtuebible;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * Runs a SQL script given one statement per line. Blank lines and "--" comment lines are skipped.
 * The caller holds the transaction and handles any SQLiteException.
 */
public class SqlScriptRunner {
    public static void execute(SQLiteDatabase db, String[] lines) {
        for (String line : lines) {
            String sql = line.trim();
            if (TextUtils.isEmpty(sql) || sql.startsWith("--")) {
                continue;
            }
            // A failing statement throws and stops the loop, and later lines do not run.
            db.execSQL(sql);
        }
    }
}
