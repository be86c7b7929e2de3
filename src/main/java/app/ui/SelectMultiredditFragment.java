/*
 * Dialog that lists the session's multireddits for selection. Its host must implement
 * SelectMultiredditCallbacks, or attaching throws. In onActivityCreated it copies SessionManager's
 * multis into a new LinkedList and shows them in a vertical RecyclerView. The list uses a
 * MixedItemAdapter built with type 1, whose item events go to a CallbackDispatcher built with code
 * 19 and this fragment.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.CallbackDispatcher;
import app.network.SessionManager;

import com.elneren.nfr.R;

import java.util.LinkedList;

public class SelectMultiredditFragment extends m7.f_2 {

    public SelectMultiredditCallbacks callbacks;

    public View rootView;
    public RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callbacks = (SelectMultiredditCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SelectMultiredditFragment.Callbacks");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_multireddit, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.rootView = view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        PreferenceManager.getDefaultSharedPreferences(getActivity());

        // addAll copies the session's elements into a separate list, so the adapter does not share
        // the session's list object; a null multis would throw here.
        LinkedList items = new LinkedList<>();
        items.addAll(SessionManager.getInstance().multis);

        // rootView must already be set by onViewCreated, which runs before this method.
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager( new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false));
        // Fixed size lets RecyclerView skip relaying out its own bounds when items change.
        recyclerView.setHasFixedSize(true);

        CallbackDispatcher dispatcher = new CallbackDispatcher(19, this);
        MixedItemAdapter adapter= new MixedItemAdapter(items,dispatcher,1);
        recyclerView.setAdapter(adapter);
    }

}
