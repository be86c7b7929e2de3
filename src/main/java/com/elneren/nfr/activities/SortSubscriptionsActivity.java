/*
 * Shows a list of fixed leading entries followed by the session's subscriptions and lets the user
 * reorder them by dragging. onCreate builds the combined list, hands it to a SubscriptionsAdapter,
 * and attaches an ItemTouchHelper driven by a SortSubscriptionsCallback wrapping that adapter. On
 * back press the activity reports through its result code whether orderChanged is true, then
 * finishes.
 */
package com.elneren.nfr.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.subscriptions.CommentTreeNode;

import app.network.SessionManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elneren.nfr.R;

import base.AccessibilityDialogHolder;
import base.BaseActivity;

import util.SnackbarHelper;


import java.util.ArrayList;

import ui.NavigationCallbacks;
import app.ui.ManageSubscriptionsMenuCallbacks;

import app.ui.handlers.EventDispatcher;

import app.callbacks.DisplayUtils;

import adapters.SubscriptionsAdapter;

import app.security.AppEventHandler;

import app.subscriptions.SortSubscriptionsCallback;

import app.ui.handlers.MultiActionHandler;

/**
 * Allows changing the order of subscriptions
 */
public class SortSubscriptionsActivity extends BaseActivity implements NavigationCallbacks, CommentTreeNode, ManageSubscriptionsMenuCallbacks {

    public View rootView;
    public RecyclerView recyclerView;
    public SubscriptionsAdapter adapter;
    /**
     * Kept in a field so the helper attached in onCreate can be reached after setup.
     */
    public ItemTouchHelper itemTouchHelper;

    /**
     * Starts false; only a true value here makes onBackPressed return RESULT_OK instead of
     * RESULT_CANCELED.
     */
    public boolean orderChanged = false;

    @Override
    public final void onBackPressed() {
        // An empty Intent goes back in both branches, so the caller learns only from the result
        // code whether the order was edited.
        Intent intent = new Intent();
        if( orderChanged ) {
            setResult(Activity.RESULT_OK, intent);
        }
        else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle b){
        super.onCreate(b);

        setContentView(R.layout.activity_sort_subscriptions);

        rootView = findViewById(R.id.root_view);

        FloatingActionButton fab = (FloatingActionButton)findViewById( R.id.fab);
        fab.setOnClickListener(new AccessibilityDialogHolder(12, this));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Leading items are inserted at index 0 first and the subscriptions appended after them,
        // so the leading entries always sit above every subscription in the adapter's list.
        ArrayList items = new ArrayList<>();

        items.addAll(0, DisplayUtils.getLeadingItems());
        items.addAll(SessionManager.getInstance().subscriptions);

        adapter = new SubscriptionsAdapter(this, items, this,
                new MultiActionHandler(13, this),
                new EventDispatcher(13, this),
                new AppEventHandler(10, this));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this) );
        // The callback receives the same adapter the RecyclerView uses, so drag moves act on the
        // list that is on screen.
        SortSubscriptionsCallback callback = new SortSubscriptionsCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        itemTouchHelper = helper;

        // attach the touch helper to the list
        helper.attachToRecyclerView(recyclerView);

        // Shows the drag-and-drop hint once each time the screen is created.
        SnackbarHelper.make(rootView, R.string.drag_drop_sort_hint, 0).show();
    }

}
