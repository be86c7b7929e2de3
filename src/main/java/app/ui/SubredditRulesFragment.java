/*
 * Shows a subreddit's rules, loaded by a RedditLoadTask for the name given under the SUBREDDIT
 * argument. onCreate reads the name, and onViewCreated keeps the inflated view. onActivityCreated
 * then looks up the progress bar, error text and list before starting the task with this fragment.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.R;

import app.reports.RedditLoadTask;

public class SubredditRulesFragment extends m7.f_2 {

    /**
     * Public view fields, filled in onActivityCreated before the task is created with this
     * fragment.
     */
    public View rootView;
    public ProgressBar progressBar;
    public TextView errorText;
    public RecyclerView recyclerView;

    public String subredditName;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null && getArguments().containsKey("SUBREDDIT"))
            subredditName = getArguments().getString("SUBREDDIT");

        // The fragment needs a SUBREDDIT argument; without it, subredditName stays null and dismiss()
        // is called.
        if(subredditName == null)
            dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subreddit_rules, container, false);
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
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.rootView = view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        progressBar = rootView.findViewById(R.id.progress_bar);
        errorText = rootView.findViewById(R.id.error_text);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        // A new task is created on each onActivityCreated; the views above are assigned first, so
        // they are already set when the task is given this fragment.
        RedditLoadTask task = new RedditLoadTask(this, subredditName);
        task.execute();
    }
}
