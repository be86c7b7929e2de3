/*
 * A filter settings screen with a text field above a vertical list backed by MixedItemAdapter.
 * onActivityCreated wires the field's end icon to a listener given the edit text and selector 15,
 * watches typing with an EditTextWatcher given the layout and selector 3, then builds the list.
 * Both listeners hold this fragment, and the adapter is kept in a field, not a local, so it stays
 * reachable after this method returns.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elneren.nfr.R;

import app.actions.EditTextWatcher;

public class SettingsFilterFragment extends m7.f_2
{
    public View rootView;
    public MixedItemAdapter adapter;

    public SettingsFilterFragment()
    {
        // required empty constructor
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_settings_filter, container, false);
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

        final TextInputEditText editText = rootView.findViewById(R.id.edit_text);

        final TextInputLayout textInputLayout = rootView.findViewById(R.id.edit_text_layout);

        // The end icon starts deactivated before any text is typed.
        textInputLayout.setEndIconActivated(false);

        textInputLayout.setEndIconOnClickListener(new androidx.appcompat.widget.c_2(this, 15, editText));

        // The watcher is handed the text layout, not the edit text, along with this fragment.
        editText.addTextChangedListener(new EditTextWatcher(this, 3, textInputLayout));

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Fixed size lets the RecyclerView skip a full layout request when adapter contents
        // change.
        recyclerView.setHasFixedSize(true);

        // create an adapter to insert into the RecyclerView
        adapter = new MixedItemAdapter(this);

        // The listeners set above run on the main thread and cannot fire until this method
        // returns, by which time adapter has already been assigned.
        recyclerView.setAdapter(adapter);

        recyclerView.setClickable(false);

    }
}
