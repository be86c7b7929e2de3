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

/**
 * Filter settings screen with a text field and a list served by MixedItemAdapter.
 */
public class SettingsFilterFragment extends m7.f_2
{
    public View rootView;
    public MixedItemAdapter adapter;

    public SettingsFilterFragment()
    {
        // required empty constructor
    }

    @Override
    public final void C(Bundle savedInstanceState)
    {
        super.C(savedInstanceState);
    }

    @Override
    public final View D(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.fragment_settings_filter, container, false);
    }

    @Override
    public final void I()
    {
        Y = true;
    }

    @Override
    public final void M()
    {
        super.M();
    }

    @Override
    public final void N()
    {
        super.N();
    }

    @Override
    public final void O(View view, Bundle savedInstanceState)
    {
        rootView = view;
    }

    @Override
    public final void z(Bundle savedInstanceState)
    {
        // Relies on rootView having been stored by O. If this runs before O, the lookups below
        // have nothing to search.
        Y = true;

        final TextInputEditText editText = rootView.findViewById(R.id.edit_text);

        final TextInputLayout textInputLayout = rootView.findViewById(R.id.edit_text_layout);

        // The end icon starts deactivated before any text is entered.
        textInputLayout.setEndIconActivated(false);

        textInputLayout.setEndIconOnClickListener(new androidx.appcompat.widget.c_2(this, 15, editText));

        editText.addTextChangedListener(new EditTextWatcher(this, 3, textInputLayout));

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);

        // use a linear layout manager
        g();
        LinearLayoutManager layoutManager = new LinearLayoutManager(1);
        recyclerView.setLayoutManager(layoutManager);

        // The list's own size must not depend on adapter content, so item changes skip a full
        // re-layout.
        recyclerView.setHasFixedSize(true);

        // create an adapter to insert into the RecyclerView
        adapter = new MixedItemAdapter(this);

        recyclerView.setAdapter(adapter);

        recyclerView.setClickable(false);

    }
}
