/*
 * Looks up the views of one message row once, when the holder is created: the new-message and
 * author chips, the subject, the timestamp, and the body that AwardMessageAdapter renders into.
 * The fields are final, so a holder always refers to the views of the layout it was built with.
 */
package adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.elneren.nfr.R;

import recycler.RecyclerHolder;

public final class MessageViewHolder extends RecyclerHolder
{
    public final TextView subjectView;
    public final TextView timestampView;
    public final TextView bodyView;
    public final Chip newMessageChip;
    public final Chip authorChip;

    public MessageViewHolder(View itemView)
    {
        super(itemView);
        newMessageChip = itemView.findViewById( R.id.chip_new_message );
        authorChip = itemView.findViewById( R.id.chip_author );
        subjectView = itemView.findViewById( R.id.message_subject );
        timestampView = itemView.findViewById( R.id.message_timestamp );
        bodyView = itemView.findViewById( R.id.message_body );
        LinearLayout repliesLayout = itemView.findViewById( R.id.message_replies_container );
    }
}
