/*
 * Shows why a post submission was rejected, from a JSON array of rules passed under ERROR_JSON.
 * onCreate reads the argument, onViewCreated keeps the view, and onActivityCreated parses the
 * array and lists the rules, or shows the error text when there are none or the JSON cannot be
 * parsed.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.R;

import adapters.ErrorRulesAdapter;
import app.errors.JsonParseException;
import json.JsonArray;
import parser.JsonParser;

public class SubmitPostErrorFragment extends m7.f_2 {

    public View rootView;
    public TextView errorText;
    public RecyclerView recyclerView;

    /**
     * Raw JSON array text from the arguments; null when the argument is absent, which leads to
     * dismiss().
     */
    public String errorJson;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null && getArguments().containsKey("ERROR_JSON"))
            errorJson = getArguments().getString("ERROR_JSON");

        if(errorJson == null)
            dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_submit_post_error, container, false);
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

        errorText = rootView.findViewById(R.id.error_text);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        JsonParser parser = new JsonParser();
        try {
            // The parsed value is cast straight to JsonArray, so the argument must hold an array
            // at its top level.
            JsonArray rulesJsonArray = (JsonArray) parser.parse(errorJson);

            // A null or empty array shows the error text instead of an empty list.
            if(rulesJsonArray != null && rulesJsonArray.size() > 0) {

                //load the content
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                recyclerView.setHasFixedSize(true);

                //adapter
                ErrorRulesAdapter adapter = new ErrorRulesAdapter(rulesJsonArray, 0);
                recyclerView.setAdapter(adapter);

                // The list only displays rules; the RecyclerView itself is not clickable.
                recyclerView.setClickable(false);
            } else {
                errorText.setVisibility(View.VISIBLE);
            }
        } catch(JsonParseException e) {
            // A parse failure is logged and handled like an empty array.
            e.printStackTrace();
            errorText.setVisibility(View.VISIBLE);
        }
    }
}
