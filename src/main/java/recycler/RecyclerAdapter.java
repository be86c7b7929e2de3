package recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The adapter base of the app's lists. The app's adapters create their rows from the
 * RecyclerView they are attached to; RecyclerView always passes itself as the parent.
 */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerHolder> {

    /** This adapter's change notices (adapter.observable.notifyX). */
    public final app.recycler.AdapterNotifier observable = new app.recycler.AdapterNotifier(this);

    /** notifyDataSetChanged() under the shrunk name the list hosts call (adapter.d()). */
    public final void d() {
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder((RecyclerView) parent, viewType);
    }

    public abstract RecyclerHolder onCreateViewHolder(RecyclerView parent, int viewType);
}
