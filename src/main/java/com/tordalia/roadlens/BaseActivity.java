package com.tordalia.roadlens;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the RoadLens screens: an action-bar activity hosting one RoadLens fragment.
 */
public class BaseActivity extends AppCompatActivity {
}
