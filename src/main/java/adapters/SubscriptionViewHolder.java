/*
 * Holds the views of one subscription row, including a subscribe switch and a pin button, together
 * with a reference to the SubscriptionsAdapter that created it. It also loads a tinted foreground
 * drawable when constructed, while defaultForeground starts as null and, not being final, can be
 * assigned later.
 */
package adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.elneren.nfr.R;

import androidx.core.content.ContextCompat;
import app.subscriptions.SwipeCallback;
import recycler.RecyclerHolder;
import z.ColorResources;

public final class SubscriptionViewHolder extends RecyclerHolder implements SwipeCallback
{
    public final SubscriptionsAdapter adapter;
    public final TextView title, subscribers;
    public final ImageView icon;
    public final Switch subscribedSwitch;
    public final ImageButton pinButton;
    public Drawable defaultForeground;
    public final Drawable tintedForeground;

    public SubscriptionViewHolder(SubscriptionsAdapter adapter, View itemView)
    {
        super(itemView);
        this.adapter = adapter;
        title = itemView.findViewById( R.id.subreddit_title );
        subscribers = itemView.findViewById( R.id.subscribers );
        icon = itemView.findViewById( R.id.subreddit_icon );
        subscribedSwitch = itemView.findViewById( R.id.btn_switch );
        pinButton = itemView.findViewById( R.id.btn_pin );

        Context context = itemView.getContext();
        Object lock = ColorResources.lock;
        // The foreground_tint drawable is loaded through the row's context once per holder, not on
        // every bind.
        tintedForeground =  ContextCompat.getDrawable(context, R.drawable.foreground_tint);
    }
}
