/*
 * A bottom sheet showing one community's sidebar. newInstance stores the name under SUBREDDIT and
 * onCreate reads it back. onStart attaches an m7.c_2 callback to the sheet's BottomSheetBehavior
 * and onStop removes that same instance, so the two must stay paired. onActivityCreated either
 * dismisses for built-in feed names, or finds the sidebar views into public fields and starts a
 * RedditLoadTask that receives this fragment and the name.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.chip.Chip;
import com.elneren.nfr.R;

import java.util.ArrayList;

import app.reports.RedditLoadTask;

public class SidebarFragment extends m7.f_2
{
    /**
     * Must be non-null by onActivityCreated, which calls equalsIgnoreCase on it.
     */
    public String subreddit;
    public FrameLayout bottomSheet;
    public View rootView;
    public m7.c_2 bottomSheetCallback;

    public ProgressBar progressBar;
    public View sidebarContainer;
    public ImageView subredditIcon;
    public ImageView banner;
    public TextView subredditTitle;
    public TextView subscribers;
    public TextView description;
    public Chip joinChip;
    public View bottomSheetFooter;

    public static SidebarFragment newInstance(String subreddit)
    {
        SidebarFragment fragment = new SidebarFragment();

        Bundle args = new Bundle();

        args.putString("SUBREDDIT", subreddit);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            if(getArguments().containsKey("SUBREDDIT"))
            {
                subreddit = getArguments().getString("SUBREDDIT");
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_sidebar, container, false);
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

        // design_bottom_sheet is the container id inside Material's bottom sheet dialog; without a
        // dialog, bottomSheet and bottomSheetCallback keep whatever values they had before.
        if(getDialog() != null)
        {
            bottomSheet = getDialog().findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            // A new callback is created on each start and kept, so onStop can remove this exact
            // instance.
            bottomSheetCallback = new m7.c_2(this);
            behavior.addBottomSheetCallback(bottomSheetCallback);
        }
    }

    @Override
    public final void onStop()
    {
        super.onStop();

        // Both fields are null when onStart never found a dialog, and then there is nothing to
        // remove.
        if(bottomSheet != null && bottomSheetCallback != null)
        {
            BottomSheetBehavior.from(bottomSheet).removeBottomSheetCallback(bottomSheetCallback);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        rootView = view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // These four names, compared ignoring case, have no sidebar. A toast is shown and dismiss() is
        // called instead of loading.
        if(subreddit.equalsIgnoreCase("frontpage") || subreddit.equalsIgnoreCase("popular") || subreddit.equalsIgnoreCase("all") || subreddit.equalsIgnoreCase("friends"))
        {
            Toast.makeText(getActivity(), getString(R.string.about_default_subreddit), Toast.LENGTH_LONG).show();
            dismiss();
        }

        else
        {

            // These views are looked up only on this branch and stay null when the sheet is
            // dismissed above.
            progressBar = rootView.findViewById(R.id.progress_bar);

            sidebarContainer = rootView.findViewById(R.id.sidebar_container);

            subredditIcon = rootView.findViewById(R.id.subreddit_icon);

            banner = rootView.findViewById(R.id.banner);

            subredditTitle = rootView.findViewById(R.id.subreddit_title);

            subscribers = rootView.findViewById(R.id.subscribers);

            description = rootView.findViewById(R.id.description);

            joinChip = rootView.findViewById(R.id.chip_join);

            bottomSheetFooter = rootView.findViewById(R.id.bottom_sheet_footer);

            // Every field filled above is set before the task starts, and the task receives this
            // fragment, through which it can reach them.
            new RedditLoadTask(this, subreddit).execute();
        }

    }

}
