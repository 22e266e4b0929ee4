package com.renredex.imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * What every picker shares: up to 9 pictures a post holds, the ones already ticked, and the caller's
 * listener, which hears the choice once the user confirms it; leaving the picker calls nothing.
 */
public abstract class BaseImagePicker<L> {
    /** a post holds at most 9 pictures */
    public static final int MAX_COUNT = 9;

    private L listener;
    private List<String> selectedPaths = new ArrayList<String>();
    /** pictures the post already holds from elsewhere; they take places of the 9 */
    private int hasCount;

    /** the grid this picker opens */
    protected abstract Class<? extends Activity> gridActivity();

    public void setHasCount(int hasCount) {
        this.hasCount = hasCount;
    }

    /**
     * A fresh pick: nothing chosen or held yet. showCamera is false at every caller; the grid
     * offers no camera tile.
     */
    public void pickMulti(Activity act, boolean showCamera, L l) {
        hasCount = 0;
        pickMultiBySelectedList(act, showCamera, null, l);
    }

    /**
     * Opens the grid with the given paths already ticked.
     */
    public void pickMultiBySelectedList(Activity act, boolean showCamera, List<String> selected, L l) {
        listener = l;
        selectedPaths = selected == null ? new ArrayList<String>() : new ArrayList<String>(selected);
        act.startActivity(new Intent(act, gridActivity()));
    }

    public int getSelectLimit() {
        return MAX_COUNT - hasCount;
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    /** The listener of the pick being confirmed; a pick is confirmed once. */
    protected L takeListener() {
        L l = listener;
        listener = null;
        return l;
    }
}
