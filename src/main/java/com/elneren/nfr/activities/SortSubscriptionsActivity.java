package com.elneren.nfr.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.subscriptions.CommentTreeNode;

import app.network.SessionManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elneren.nfr.R;

import base.AccessibilityDialogHolder;
import base.BaseActivity;

import gestures.TouchGestureDetector;

import snackbar.SnackbarHelper;

import touch.ItemGestureListener;
import touch.ItemTouchHelperState;
import touch.RecoverAnimation;
import touch.RecyclerHolder;
import touch.RecyclerTouchListener;

import java.util.ArrayList;

import ui.NavigationCallbacks;

import app.ui.handlers.EventDispatcher;

import app.callbacks.DisplayUtils;

import adapters.SubscriptionsAdapter;

import app.security.AppEventHandler;

import app.subscriptions.SortSubscriptionsCallback;

import app.ui.handlers.MultiActionHandler;

/**
 * Allows changing the order of subscriptions
 */
public class SortSubscriptionsActivity extends BaseActivity implements NavigationCallbacks, CommentTreeNode {

    public View rootView;
    public RecyclerView recyclerView;
    public SubscriptionsAdapter adapter;
    public ItemTouchHelperState touchHelper;

    public boolean orderChanged = false;

    /**
     * Result is OK only when orderChanged is set, so the caller can tell whether the order was
     * changed. An empty intent is sent in both cases.
     */
    @Override
    public final void onBackPressed() {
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
        ArrayList items = new ArrayList<>();

        // Leading items go in at index 0, so the subscriptions always come after them in the list.
        items.addAll(0, DisplayUtils.getLeadingItems());
        items.addAll(SessionManager.getInstance().subscriptions);

        adapter = new SubscriptionsAdapter(this, items, this,
                new MultiActionHandler(13, this),
                new EventDispatcher(13, this),
                new AppEventHandler(10, this));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(1) );
        SortSubscriptionsCallback callback = new SortSubscriptionsCallback(adapter);
        ItemTouchHelperState helper = new ItemTouchHelperState(callback);
        touchHelper = helper;

        // attach the touch helper to the list, detaching it from any previous one first
        RecyclerView target = recyclerView;
        // Only act when the target differs. Attaching to the view it already holds leaves
        // everything as it is.
        RecyclerView previous = helper.recyclerView;
        if (previous != target) {
            RecyclerTouchListener touchListener = helper.itemTouchListener;
            // Before moving to the new view, remove every hook from the old one. This includes the
            // intercepting listener, but only if it is this helper's own listener.
            if (previous != null) {
                previous.Z(helper);
                RecyclerView attached = helper.recyclerView;
                attached.J.remove(touchListener);
                if (attached.K == touchListener) {
                    attached.K = null;
                }
                ArrayList attachListeners = helper.recyclerView.V;
                if (attachListeners != null) {
                    attachListeners.remove(helper);
                }
                ArrayList animations = helper.recoverAnimations;
                for (int i = animations.size() - 1; i >= 0; i--) {
                    RecoverAnimation animation = (RecoverAnimation) animations.get(0);
                    RecyclerView view = helper.recyclerView;
                    RecyclerHolder holder = animation.viewHolder;
                    helper.callback.clearView(view, holder);
                }
                animations.clear();
                helper.selected = null;
                // -1 means no pointer is being tracked.
                helper.activePointerId = -1;
                // Recycle the tracker and then drop it, because a recycled VelocityTracker must
                // not be used again.
                VelocityTracker tracker = helper.velocityTracker;
                if (tracker != null) {
                    tracker.recycle();
                    helper.velocityTracker = null;
                }
                ItemGestureListener gestureListener = helper.gestureListener;
                if (gestureListener != null) {
                    gestureListener.active = false;
                    helper.gestureListener = null;
                }
                if (helper.gestureDetector != null) {
                    helper.gestureDetector = null;
                }
            }
            // This is assigned before the null check, so a null target leaves the helper detached.
            helper.recyclerView = target;
            if (target != null) {
                // Swipe velocities and touch slop are read from the new view's resources and
                // context, so they match its display.
                Resources resources = target.getResources();
                helper.swipeEscapeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
                helper.swipeEscapeMaxVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
                helper.touchSlop = ViewConfiguration.get(helper.recyclerView.getContext()).getScaledTouchSlop();
                helper.recyclerView.g(helper);
                helper.recyclerView.J.add(touchListener);
                helper.recyclerView.h(helper);
                helper.gestureListener = new ItemGestureListener(helper);
                helper.gestureDetector = new TouchGestureDetector(helper.recyclerView.getContext(), helper.gestureListener, 0);
            }
        }

        // The drag-to-sort hint is shown only after the list and touch helper are set up.
        SnackbarHelper.make(rootView, R.string.drag_drop_sort_hint, 0).show();
    }

}
