/*
 * Bottom sheet that shows an image menu in a NavigationView. The context passed to onAttach must
 * implement ImageMenuCallbacks; it is stored as callbacks. onAttach runs before onActivityCreated,
 * so callbacks is set before the AppEventHandler built with this fragment is attached as the item
 * listener.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.navigation.NavigationView;
import com.elneren.nfr.R;

import app.security.AppEventHandler;
import app.ui.SheetDialogFragment;

public class ImageMenuFragment extends SheetDialogFragment {

    /**
     * The attaching context, cast in onAttach.
     */
    public ImageMenuCallbacks callbacks;

    public View rootView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_image_menu, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        rootView = view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final NavigationView navigationView = rootView.findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new AppEventHandler(17, this));
    }

    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here with a ClassCastException
            // whose message names the context.
            callbacks = (ImageMenuCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ImageMenuFragment.Callbacks");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }
}
