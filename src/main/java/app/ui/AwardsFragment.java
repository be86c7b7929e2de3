/*
 * Shows a list of awards, passed in as a parcelable list argument, in a vertical RecyclerView
 * backed by AwardMessageAdapter. newInstance packs the list under the key AWARDS, onCreate reads
 * it back, onViewCreated keeps the root view, and onActivityCreated builds the list from those two
 * fields.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.R;

import java.util.ArrayList;

import adapters.AwardMessageAdapter;

public class AwardsFragment extends m7.f_2
{
    /**
     * Stays null when the fragment was built without newInstance or the AWARDS key is absent.
     */
    public ArrayList awards;
    public View rootView;

    public static AwardsFragment newInstance(ArrayList awards)
    {
        AwardsFragment fragment = new AwardsFragment();

        Bundle args = new Bundle();

        // The items must be Parcelable for the bundle to carry them; onCreate reads them back
        // under the same AWARDS key.
        args.putParcelableArrayList("AWARDS", awards);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            // Checking the key first leaves awards null instead of reading an absent entry.
            if (getArguments().containsKey("AWARDS"))
            {
                awards = getArguments().getParcelableArrayList("AWARDS");
            }
        }

        // A missing or empty list leads to dismiss() as soon as the fragment is created.
        if(awards == null || awards.size() == 0)
            dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_awards, container, false);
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
        rootView = view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Execution continues after dismiss() here, so the list below is still set up.
        if(awards == null || awards.size() == 0)
            dismiss();

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The adapter attached below receives the int 0 and the same list read in onCreate.
        recyclerView.setLayoutManager(layoutManager);

        // Fixed size lets the RecyclerView skip a full layout request when adapter contents
        // change, since the list's own dimensions do not depend on them.
        recyclerView.setHasFixedSize(true);

        // create an adapter to insert into the RecyclerView
        recyclerView.setAdapter(new AwardMessageAdapter(0, awards));

        recyclerView.setClickable(false);

    }
}
