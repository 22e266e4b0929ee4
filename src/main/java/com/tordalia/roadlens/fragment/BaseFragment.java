package com.tordalia.roadlens.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tordalia.roadlens.GenericVerticalActivity;

import java.io.Serializable;

import evvirel.commons.ui.fragment.GenericFragment;

/**
 * Base of the RoadLens fragments: carries one Serializable argument and opens RoadLens screens.
 */
public class BaseFragment extends GenericFragment {

    /**
     * Must be called before the fragment is added; replaces its arguments.
     */
    public void setSerializable(Serializable serializable) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SERIALIZABLE", serializable);
        setArguments(bundle);
    }

    public Serializable getSerializable() {
        Bundle bundle = getArguments();
        return bundle != null ? bundle.getSerializable("SERIALIZABLE") : null;
    }

    /**
     * Loads the screen again: drops loader 0, which every RoadLens list loads with, and rebuilds
     * the view so it starts a fresh load.
     */
    public void refresh() {
        if (!isAdded()) {
            return;
        }
        getLoaderManager().destroyLoader(0);
        getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
    }

    /**
     * Opens GenericVerticalActivity showing the fragment of type (a Constants.TYPE_FRAGMENT_*
     * value) with data as its argument.
     */
    public static void startVerticalActivity(Context context, String title, String type, Serializable data) {
        Intent intent = new Intent(context, GenericVerticalActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("TYPE", type);
        if (data != null) {
            intent.putExtra("DATA", data);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
