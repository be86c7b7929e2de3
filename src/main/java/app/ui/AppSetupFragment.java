/*
 * A setup screen fragment that requires its host context to implement CommentViewHolder, inflates
 * the setup layout, and once the activity exists wires four buttons. Privacy, customize appearance
 * and skip share NavigationClickListener, told apart by 0, 1 and 2, while accept gets a different
 * listener type that is also handed the view switcher. onAttach must run before any button is
 * pressed so callbacks is set, and onViewCreated must store the root view that onActivityCreated
 * later searches.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.google.android.material.button.MaterialButton;
import com.elneren.nfr.R;

public class AppSetupFragment extends m7.f_2
{
    public CommentViewHolder callbacks;
    public View rootView;

    public AppSetupFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // The cast happens at attach time, so a host without CommentViewHolder fails as soon
            // as the fragment is added, not later on a button press; the rethrown message names
            // the context.
            callbacks = (CommentViewHolder)context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context + " must implement CustomizeAppearancePromptFragment.Callbacks");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_app_setup, container, false);
    }

    @Override
    public final void onPause()
    {
        super.onPause();
    }

    @Override
    public final void onStart()
    {
        super.onStart();
    }

    @Override
    public final void onStop()
    {
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Kept because onActivityCreated receives no view of its own and runs after this method,
        // so it finds the buttons through this field.
        rootView = view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // With no attached activity nothing below runs, and the buttons get no listeners at all.
        if(getActivity() != null)
        {
            final ViewSwitcher viewSwitcher = rootView.findViewById(R.id.view_switcher);

            MaterialButton btnPrivacy = rootView.findViewById(R.id.btn_privacy);
            MaterialButton btnAccept = rootView.findViewById(R.id.btn_accept);
            MaterialButton btnCustomizeAppearance = rootView.findViewById(R.id.btn_customize_appearance);
            MaterialButton btnSkip = rootView.findViewById(R.id.btn_skip);

            btnPrivacy.setOnClickListener(new NavigationClickListener(this, 0));

            // Accept is the only button whose listener is given the view switcher, along with this
            // fragment and the int 8.
            btnAccept.setOnClickListener(new androidx.appcompat.widget.c_2(this, 8, viewSwitcher));

            btnCustomizeAppearance.setOnClickListener(new NavigationClickListener(this, 1));

            btnSkip.setOnClickListener(new NavigationClickListener(this, 2));
        }

    }
}
