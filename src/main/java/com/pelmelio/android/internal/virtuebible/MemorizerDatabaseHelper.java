/*
 * Creates and upgrades memorizer.db (schema version 1) from SQL scripts kept in string resources,
 * and seeds the scripture table from a text asset. In onCreate, the schema script and the seed
 * data share one transaction, so a failure in either leaves nothing committed. onUpgrade runs the
 * upgrade script in its own transaction and then calls onCreate to rebuild and reseed.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.pelmelio.android.virtuebiblefe.R;

import java.util.Arrays;
import java.util.Scanner;

class MemorizerDatabaseHelper extends SQLiteOpenHelper
{
    private final Context context;

    public MemorizerDatabaseHelper(final Context context)
    {
        super(context, "memorizer.db", null, 1);
        // Kept to read the string resources and asset files later, in the callbacks.
        this.context = context;
    }

    private void insertInitialData(SQLiteDatabase db)
    {
        if (MemorizerDatabase.DEBUG)
            Log.v("MemorizerDatabase.DatabaseHelper", "insertInitialData()");

        // A single compiled insert is reused for every line; each row rebinds all four parameters
        // before executing.
        final SQLiteStatement st = db.compileStatement("INSERT INTO scripture (book_id,chapter,verse_start,verse_end) VALUES (?,?,?,?)");
        // Closed in the finally block, on success and when a line fails.
        try
        {
            String data;
            // Production builds seed from the 50-verse asset; other builds use the 365-verse
            // asset.
            if (AppConfig.isProduction())
            {
                data = AssetHelper.readText(context, "memory_verses_50.txt");
            }
            else
            {
                data = AssetHelper.readText(context, "memory_verses_365.txt");
            }
            final String fieldDelimiter = ";";
            final String rangeDelimiter = "-";
            // Empty or missing text inserts nothing, and that is not an error.
            if (!TextUtils.isEmpty(data))
            {
                final Scanner scanner = new Scanner(data);
                while (scanner.hasNextLine())
                {
                    final String line = scanner.nextLine();
                    // Blank lines are skipped.
                    if (!TextUtils.isEmpty(line))
                    {
                        final Scanner lineScanner = new Scanner(line);
                        lineScanner.useDelimiter(fieldDelimiter);
                        String book = null;
                        String chapter = null;
                        String verse = null;
                        String[] tokenArray = null;
                        // Each line needs three ";"-separated fields: book, chapter and verse. A
                        // line with fewer fields makes next() throw NoSuchElementException. That
                        // exception is not an SQLiteException, so it passes through onCreate's
                        // catch, and the transaction ends without being marked successful.
                        if (lineScanner.hasNext())
                        {
                            book = lineScanner.next();
                            chapter = lineScanner.next();
                            verse = lineScanner.next();
                            // The verse field may be a range split on "-".
                            tokenArray = TextUtils.split(verse, rangeDelimiter);
                        }
                        if ((tokenArray != null) && (tokenArray.length != 0))
                        {
                            String start = tokenArray[0];
                            // A single verse is stored as both start and end. For example, the
                            // fields 1, 2 and 3-5 insert book 1, chapter 2, verses 3 to 5, while
                            // 1, 2 and 7 insert verses 7 to 7.
                            String end = (tokenArray.length > 1) ? tokenArray[1] : start;
                            // Values are bound as the strings read from the file.
                            st.bindString(1, book);
                            st.bindString(2, chapter);
                            st.bindString(3, start);
                            st.bindString(4, end);
                            st.execute();
                        }
                    }
                }
            }
        }
        finally
        {
            st.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        if (MemorizerDatabase.DEBUG)
            Log.v("MemorizerDatabase.DatabaseHelper", "onCreate()");

        String sql = context.getString(R.string.sql_Memorizer_onCreate);
        // Each line of the resource is treated as one statement and handed to SqlScriptRunner.
        String[] ddls = sql.split("\n");

        if (MemorizerDatabase.DEBUG)
            Log.v("MemorizerDatabase.DatabaseHelper", "Arrays.toString(sql)=" + Arrays.toString(ddls));

        db.beginTransaction();
        try
        {
            SqlScriptRunner.execute(db, ddls);
            insertInitialData(db);
            // Marking success only after both steps means endTransaction commits the schema and
            // seed data together, or rolls back both.
            db.setTransactionSuccessful();
        }
        catch (final SQLiteException e)
        {
            if (MemorizerDatabase.DEBUG)
                e.printStackTrace();
            // The exception is rethrown after the optional trace, so the open still fails.
            throw e;
        }
        finally
        {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (MemorizerDatabase.DEBUG)
            Log.v("MemorizerDatabase.DatabaseHelper", "onUpgrade()");

        // Same one-statement-per-line format as the create script.
        String sql = context.getString(R.string.sql_Memorizer_onUpgrade);
        String[] ddl = sql.split("\n");
        db.beginTransaction();
        try
        {
            SqlScriptRunner.execute(db, ddl);
            db.setTransactionSuccessful();
        }
        catch (final SQLiteException e)
        {
            if (MemorizerDatabase.DEBUG)
                e.printStackTrace();
            throw e;
        }
        finally
        {
            db.endTransaction();
        }
        // Runs after the upgrade transaction ends; onCreate opens its own transaction to recreate
        // the schema and reseed.
        onCreate(db);
    }
}
