/*
 * Opens one module's installed database file read-only and lazily, then caches the connection
 * until closeDatabase is called. The constructor fails at once with SQLiteException if the file is
 * missing. openDatabase rejects a file whose schema version is too new, closing it first so no
 * connection stays open.
 */
package com.pelmelio.android.internal.virtuebible;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

class BibleDatabaseOpener {
    private final File file;

    private SQLiteDatabase database;

    public BibleDatabaseOpener(ModuleInfo bible) {
        file = ModuleFiles.installFile(bible);

        checkFileExists();
    }

    /*
     * Check whether the database file is installed/exists.
     */
    private void checkFileExists() {
        if (!file.exists()) {
            throw new SQLiteException("Database not found.");
        }
    }

    /**
     * Repeated calls return the same cached connection; after closeDatabase, the next call reopens
     * the file.
     */
    final SQLiteDatabase openDatabase() {
        if (database == null) {
            database = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            final int fileVersion = database.getVersion();
            // Schema versions up to 2 are accepted; anything newer is closed and throws.
            if (fileVersion > 2) {
                closeDatabase();
                throw new SQLiteException(String.format(
                        "Incompatible database version. File version=%d, Required version=%d",
                        fileVersion, 2));
            }
        }
        return database;
    }

    final void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
