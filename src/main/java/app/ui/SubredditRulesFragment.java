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

    public View rootView;
    public ProgressBar progressBar;
    public TextView errorText;
    public RecyclerView recyclerView;

    public String subredditName;

    @Override
    public final void C(Bundle savedInstanceState) {
        super.C(savedInstanceState);

        if(A != null && A.containsKey("SUBREDDIT"))
            subredditName = A.getString("SUBREDDIT");

        // The fragment needs a SUBREDDIT argument; without it, subredditName stays null and i0()
        // is called.
        if(subredditName == null)
            i0();
    }

    @Override
    public final View D(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_subreddit_rules, container, false);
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
    public final void O(View view, Bundle savedInstanceState) {
        this.rootView = view;
    }

    @Override
    public final void z(Bundle savedInstanceState) {
        Y = true;

        // These views are assigned before execute(), so they are set by the time the task runs
        // with this fragment.
        progressBar = rootView.findViewById(R.id.progress_bar);
        errorText = rootView.findViewById(R.id.error_text);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        RedditLoadTask task = new RedditLoadTask(this, subredditName);
        task.execute();
    }
}
