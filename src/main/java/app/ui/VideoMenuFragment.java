/*
 * A bottom-sheet menu for video actions. onAttach requires the host activity to implement
 * VideoMenuCallbacks. onActivityCreated hands the navigation view's item selections to
 * MultiActionHandler, which is built with this fragment. Everything else in the fragment only
 * calls the superclass or keeps the root view.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.handlers.MultiActionHandler;
import com.google.android.material.navigation.NavigationView;
import com.elneren.nfr.R;

public class VideoMenuFragment extends SheetDialogFragment {
    /**
     * Set in onAttach; a host that does not implement VideoMenuCallbacks fails there with a
     * ClassCastException.
     */
    public VideoMenuCallbacks callbacks;
    public View rootView;

    public VideoMenuFragment() {}

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            callbacks = (VideoMenuCallbacks) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement VideoMenuFragment.Callbacks");
        }
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_menu, container, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle b) {
        // Kept for onActivityCreated, which looks up the navigation view through it.
        rootView = view;
    }

    @Override
    public final void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);
        NavigationView navigationView = rootView.findViewById(R.id.navigation_view);
        // Every item selection goes to MultiActionHandler, which is built with this fragment.
        navigationView.setNavigationItemSelectedListener(new MultiActionHandler(25, this));
    }
}
