package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.handlers.MultiActionHandler;
import com.google.android.material.navigation.NavigationView;
import com.elneren.nfr.R;

/**
 * Bottom sheet of video actions; item selections are routed to MultiActionHandler with code 25.
 */
public class VideoMenuFragment extends SheetDialogFragment {
    public VideoMenuCallbacks callbacks;
    public View rootView;

    public VideoMenuFragment() {}

    @Override
    public final void B(Context context) {
        super.B(context);
        try {
            // The host context must implement VideoMenuCallbacks, or attaching fails with
            // ClassCastException.
            callbacks = (VideoMenuCallbacks) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement VideoMenuFragment.Callbacks");
        }
    }

    @Override
    public final void C(Bundle b) {
        super.C(b);
    }

    @Override
    public final View D(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_video_menu, container, false);
    }

    @Override
    public final void I() {
        Y = true;
    }

    @Override
    public final void M() {
        super.M();
    }

    @Override
    public final void N() {
        super.N();
    }

    @Override
    public final void O(View view, Bundle b) {
        rootView = view;
    }

    @Override
    public final void z(Bundle b) {
        Y = true;
        // rootView must already have been stored by O, or this lookup throws.
        NavigationView navigationView = rootView.findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new MultiActionHandler(25, this));
    }
}
