/*
 * Shows one message, passed in the intent extras under "MESSAGE", inside a MessageFragment;
 * without a message it shows a toast and finishes. Three floating buttons send their clicks to
 * MessageNavClickListener with modes 0, 1 and 2 and read the public fields through the activity.
 * showMessageFragment either creates and commits a new fragment under the tag "fragment_message"
 * or adopts one that the fragment manager already holds, keeping messageFragment pointed at the
 * one shown.
 */
package com.elneren.nfr.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.actions.MessageNavClickListener;

import base.BaseActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Message;

import app.ui.lists.MessageFragment;

import android.preference.PreferenceManager;

public class MessageActivity extends BaseActivity {

    /**
     * Set only from the "MESSAGE" extra; it stays null when the key or the extras are absent.
     */
    public Message message;
    public MessageFragment messageFragment;
    public FloatingActionButton fabUp, fabDown;

@Override
public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_message);

        PreferenceManager.getDefaultSharedPreferences(this);

        findViewById(R.id.root_view);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new MessageNavClickListener(this, 0));

        fabUp = findViewById(R.id.fab_up);
        fabDown = findViewById(R.id.fab_down);

        fabUp.setOnClickListener(new MessageNavClickListener(this, 1));
        fabDown.setOnClickListener(new MessageNavClickListener(this, 2));

        // get extras from bundle
        Bundle extras = getIntent().getExtras();

        if (extras != null && extras.containsKey("MESSAGE"))
            message = extras.getParcelable("MESSAGE");
        if (message != null) {
            // see if the message fragment already exists
            MessageFragment fragment = (MessageFragment) getSupportFragmentManager().findFragmentByTag("fragment_message");

            // reuse the existing fragment if there is one
            if (fragment != null)
                showMessageFragment(fragment);
            else {
                showMessageFragment(null);
            }
        } else {
            Toast.makeText(this, R.string.could_not_load_message, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * A new fragment is created only when null is passed, and it needs message to be set because
     * the message goes into its arguments. A transaction is begun in both cases but committed only
     * in the new-fragment branch.
     */
    public final void showMessageFragment(MessageFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // create a new fragment if none was passed in
        if (fragment == null) {
            MessageFragment commentsFragment = new MessageFragment();
            Bundle args = new Bundle();
            // pass the message so that it can be displayed
            args.putParcelable("MESSAGE", message);
            commentsFragment.setArguments(args);
            messageFragment = commentsFragment;
            // replace removes whatever fragment is in the container, and because the transaction
            // is not on the back stack, Back does not undo it.
            ft.replace(R.id.container, commentsFragment, "fragment_message");
          ft.disallowAddToBackStack();
          ft.commit();
        } else {
            messageFragment = fragment;
        }
    }
}
