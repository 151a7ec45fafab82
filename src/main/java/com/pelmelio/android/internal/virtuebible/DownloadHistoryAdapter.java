/*
 * Fills each download-history list row from a cursor over download records. The constructor finds
 * every needed column index once, and bindView reuses those indexes for each row. bindView picks a
 * title, an icon from the module type, and either a finished layout (result text plus date) or an
 * in-progress layout (status text plus progress bar), showing one group of views and hiding the
 * other. When a row has no title, it derives one from the file path and writes it back through the
 * content resolver. getErrorStringId is static, so other code can reuse its status-to-message
 * mapping.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.pelmelio.android.virtuebiblefe.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

public class DownloadHistoryAdapter extends ResourceCursorAdapter
{

    /**
     * Kept separately because Formatter calls in bindView use this context rather than the one
     * passed per row.
     */
    private final Context context;
    private int dataColumn;
    private int titleColumn;
    private int descriptionColumn;
    private int statusColumn;
    private int totalBytesColumn;
    private int currentBytesColumn;
    private int mimetypeColumn;
    private int lastModColumn;
    private int hintColumn;

    /**
     * Each column lookup throws IllegalArgumentException if the cursor lacks that column, so a
     * cursor without any of these nine columns fails here rather than during binding.
     */
    public DownloadHistoryAdapter(final Context context, int layout, Cursor c)
    {
        super(context, layout, c);
        this.context = context;
        dataColumn = c.getColumnIndexOrThrow("_data");
        titleColumn = c.getColumnIndexOrThrow("title");
        descriptionColumn = c.getColumnIndexOrThrow("description");
        statusColumn = c.getColumnIndexOrThrow("status");
        totalBytesColumn = c.getColumnIndexOrThrow("total_bytes");
        currentBytesColumn = c.getColumnIndexOrThrow("current_bytes");
        mimetypeColumn = c.getColumnIndexOrThrow("mimetype");
        lastModColumn = c.getColumnIndexOrThrow("lastmod");
        hintColumn = c.getColumnIndexOrThrow("hint");
    }

    /**
     * Maps a finished error status to a message resource. Any status not listed, including unknown
     * codes, falls back to the generic download_error text.
     */
    public static int getErrorStringId(int status)
    {
        final int stringId;
        switch (status)
        {
            case DownloadsContract.STATUS_INSTALL_ERROR:
                stringId = R.string.install_module_error;
                break;
            case 490:
                stringId = R.string.download_canceled;
                break;
            // 411, 406 and 412 are HTTP status codes; each gets a matching specific message.
            case 411:
                stringId = R.string.download_length_required;
                break;
            case 406:
                stringId = R.string.download_not_acceptable;
                break;
            case DownloadsContract.STATUS_FILE_ERROR:
                stringId = R.string.download_file_error;
                break;
            case 412:
                stringId = R.string.download_precondition_failed;
                break;
            default:
                stringId = R.string.download_error;
                break;
        }
        return stringId;
    }

    @Override
    public void bindView(View view, Context context, Cursor c)
    {
        Resources res = context.getResources();

        TextView title = (TextView)view.findViewById(R.id.download_title);
        String filename = c.getString(titleColumn);
        String data = c.getString(dataColumn);
        // Title fallback order: stored title, then the last path segment of _data, then a generic
        // unknown-name string. For example, _data "/x/y/mod.zip" gives "mod.zip".
        if (filename == null)
        {
            if (data == null)
            {
                filename = res.getString(R.string.download_unknown_filename);
            }
            else
            {
                filename = new File(data).getName();
                ContentValues values = new ContentValues();
                values.put("title", filename);
                // Saves the derived name so later binds read it directly. This assumes column 0 of
                // the cursor holds the row id.
                context.getContentResolver().update(ContentUris.withAppendedId(DownloadsContract.CONTENT_URI,
                        c.getLong(0)), values, null, null);
            }
        }
        title.setText(filename);

        ImageView iconView = (ImageView)view.findViewById(R.id.download_icon);
        // The hint column holds the package file name used to look up module info; an unknown
        // package gives null, and the icon is hidden.
        final String packageFileName = c.getString(hintColumn);
        final ModuleInfo moduleInfo = ModulesManager.getInstance().getModuleInfoFromPackageFile(packageFileName);
        if (moduleInfo != null)
        {
            // Only BIBLE modules get an icon. Other types use INVISIBLE rather than GONE, so they
            // still take up the icon's space and the rows stay aligned.
            switch (moduleInfo.getType())
            {
                case BIBLE:
                    iconView.setImageResource(R.drawable.download_bible);
                    iconView.setVisibility(View.VISIBLE);
                    break;
                default:
                    iconView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        else
        {
            iconView.setVisibility(View.INVISIBLE);
        }

        TextView domain = (TextView)view.findViewById(R.id.domain);
        domain.setText(c.getString(descriptionColumn));

        long totalBytes = c.getLong(totalBytesColumn);

        int status = c.getInt(statusColumn);
        // Views are recycled between rows, so each branch sets the visibility of every view it
        // touches, both to show and to hide; otherwise a reused row could show both layouts.
        if (DownloadsContract.isStatusCompleted(status))
        {
            view.findViewById(R.id.progress_text).setVisibility(View.GONE);
            view.findViewById(R.id.download_progress).setVisibility(View.GONE);

            TextView status_text = (TextView)view.findViewById(R.id.complete_text);
            status_text.setVisibility(View.VISIBLE);
            if (DownloadsContract.isStatusError(status))
            {
                status_text.setText(getErrorStringId(status));
            }
            else
            {
                if (DownloadsContract.isStatusInstallSuccess(status))
                {
                    // Both success messages include the total size, formatted by Formatter in
                    // human units such as "1.2 MB".
                    status_text.setText(res.getString(R.string.install_module_success, Formatter.formatFileSize(this.context, totalBytes)));
                }
                else
                {
                    status_text.setText(res.getString(R.string.download_success, Formatter.formatFileSize(this.context, totalBytes)));
                }
            }

            long lastMod = c.getLong(lastModColumn);
            Date d = new Date(lastMod);
            // The short date style of the default locale, applied to the lastmod value read as
            // epoch milliseconds.
            DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
            TextView date_text = (TextView)view.findViewById(R.id.complete_date);
            date_text.setVisibility(View.VISIBLE);
            date_text.setText(df.format(d));
        }
        else
        {
            TextView progress_text = (TextView)view.findViewById(R.id.progress_text);
            progress_text.setVisibility(View.VISIBLE);
            View progress_view = view.findViewById(R.id.download_progress);
            progress_view.setVisibility(View.VISIBLE);
            view.findViewById(R.id.complete_date).setVisibility(View.GONE);
            view.findViewById(R.id.complete_text).setVisibility(View.GONE);

            // Status 191 has its own pending text. It is checked before the progress bar is used,
            // so these waiting states never show a percentage.
            if (status == DownloadsContract.STATUS_PENDING)
            {
                progress_text.setText(res.getText(R.string.download_pending));
            }
            else if (status == 191)
            {
                progress_text.setText(res.getText(R.string.download_pending_network));
            }
            else
            {
                ProgressBar progress_bar = (ProgressBar)progress_view;
                StringBuilder sb = new StringBuilder();
                if (status == DownloadsContract.STATUS_RUNNING)
                {
                    sb.append(res.getText(R.string.download_running));
                }
                else if (status == DownloadsContract.STATUS_INSTALL_RUNNING)
                {
                    sb.append(res.getText(R.string.install_module_progress));
                    // Forces the indeterminate bar below, because byte counts are not shown during
                    // install.
                    totalBytes = -1;
                }
                else
                {
                    sb.append(res.getText(R.string.download_running_paused));
                }

                // A total of zero or less means the size is unknown, so no percentage is computed;
                // this also avoids dividing by zero.
                if (totalBytes > 0)
                {
                    long currentBytes = c.getLong(currentBytesColumn);
                    // Multiplying before dividing keeps integer precision, and long arithmetic
                    // holds the product. For example, 250 of 1000 bytes gives 25000 / 1000 = 25,
                    // shown as "25% (250 B/1000 B)" after the status word.
                    int progress = (int)((currentBytes * 100) / totalBytes);

                    sb.append(' ').append(progress).append("% (")
                            .append(Formatter.formatFileSize(this.context, currentBytes))
                            .append("/")
                            .append(Formatter.formatFileSize(this.context, totalBytes)).append(")");

                    progress_bar.setIndeterminate(false);
                    progress_bar.setProgress(progress);
                }
                else
                {
                    progress_bar.setIndeterminate(true);
                }

                progress_text.setText(sb.toString());
            }
        }
    }

}
