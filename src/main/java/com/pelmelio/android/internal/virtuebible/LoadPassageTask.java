/*
 * Loads the current chapter's text off the UI thread and shows it in ReadBibleActivity.
 * onPreExecute runs on the UI thread: it shows progress, sets the chapter-loading flag, and for
 * direction 1 or 2 moves to the next or previous chapter and flips the page. doInBackground then
 * reads whatever chapter the activity now points at. onPostExecute hands that text to
 * showChapterText before hiding progress and clearing the flag.
 */
package com.pelmelio.android.internal.virtuebible;

import android.os.AsyncTask;

import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

public class LoadPassageTask extends AsyncTask<Void, Void, CharSequence> {
    final ReadBibleActivity readBibleActivity;

    public LoadPassageTask(ReadBibleActivity readBibleActivity, int direction) {
        this.readBibleActivity = readBibleActivity;
        this.direction = direction;
    }

    /**
     * 1 moves forward a chapter and 2 moves back; any other value reloads the current chapter
     * without flipping.
     */
    private final int direction;

    protected CharSequence loadText(Void... param) {
        // Yields null when no Bible data is loaded; that null is still passed on to
        // showChapterText.
        return ReadBibleActivity.getModel(readBibleActivity) == null ? null : ReadBibleActivity.getModel(readBibleActivity).readChapter(ReadBibleActivity.getBook(readBibleActivity), ReadBibleActivity.getCurrentChapter(readBibleActivity));
    }

    /**
     * Runs on the UI thread through onPostExecute; the loading flag is cleared only after the text
     * is in place.
     */
    protected void showText(CharSequence text) {
        ReadBibleActivity.showChapterText(readBibleActivity,text);
        ReadBibleActivity.getTitleBar(readBibleActivity).hideProgress();
        ReadBibleActivity.setChapterLoading(readBibleActivity,false);
    }

    @Override
    protected CharSequence doInBackground(Void... p) {
        return loadText(p);
    }

    @Override
    protected void onPostExecute(CharSequence result) {
        showText(result);
    }

    @Override
    protected void onPreExecute() {
        ReadBibleActivity.getTitleBar(readBibleActivity).showProgress();
        ReadBibleActivity.setChapterLoading(readBibleActivity,true);
        switch (direction) {
            default:
                break;
            case 1:
                // The chapter is recalculated before the flip, the title update and
                // doInBackground, so the page, the title and the loaded text all refer to the new
                // chapter.
                readBibleActivity.calculateNextChapter();
                ReadBibleActivity.resetAlternatePage(readBibleActivity);
                ReadBibleActivity.getPageFlipper(readBibleActivity).showNext();
                ReadBibleActivity.getTitleBar(readBibleActivity).showBookChapter(
                        ReadBibleActivity.getModel(readBibleActivity),
                        ReadBibleActivity.getBook(readBibleActivity),
                        ReadBibleActivity.getCurrentChapter(readBibleActivity),
                        1);
                break;
            case 2:
                readBibleActivity.calculatePreviousChapter();
                ReadBibleActivity.resetAlternatePage(readBibleActivity);
                ReadBibleActivity.getPageFlipper(readBibleActivity).showPrevious();
                ReadBibleActivity.getTitleBar(readBibleActivity).showBookChapter(
                        ReadBibleActivity.getModel(readBibleActivity),
                        ReadBibleActivity.getBook(readBibleActivity),
                        ReadBibleActivity.getCurrentChapter(readBibleActivity),
                        2);
                break;
        }

    }
}
