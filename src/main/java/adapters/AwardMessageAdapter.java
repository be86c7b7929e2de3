/*
 * Binds one of two row kinds into a recycler list, and the kind is fixed by the type passed to the
 * constructor: type 0 shows awards and every other value shows messages. onCreateViewHolder
 * inflates the matching layout and holder. onBindViewHolder then casts that holder and the list
 * entry at the position to the same kind, and getItemCount reports the list size for both. A
 * message row renders its body through a builder that collects markdown plugins and image
 * transforms. An award row gets a name with a count, a description with placeholders removed, and
 * a round icon loaded through Glide.
 */
package adapters;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.material.chip.Chip;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Award;
import com.elneren.nfr.apis.reddit.things.Message;

import a0.TextFormat;
import app.util.FilterUtils;
import markdown.BitmapTransform;
import markdown.ImageLoader;
import markdown.ImageRequestBuilder;
import markdown.MarkdownTextViewPlugin;
import markdown.SpanRenderer;
import app.ui.handlers.EventDispatcher;
import markdown.ImageDiskCache;
import markdown.ColorFilterTransform;
import markdown.BlurTransform;
import markdown.GrayscaleTransform;
import markdown.CircleCropTransform;
import markdown.ImageDecodeOptions;
import app.callbacks.DisplayUtils;
import markdown.CenterCropTransform;
import markdown.MarkdownQuotePlugin;
import app.actions.ViewStyler;

import recycler.RecyclerHolder;
import recycler.RecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class AwardMessageAdapter extends RecyclerAdapter
{
    /**
     * Fixed at construction; it selects the layout, the holder class and the cast applied to each
     * entry, so the list must hold Award objects for 0 and Message objects for any other value.
     */
    public final int type;
    /**
     * Stored as the reference the caller passed in; the adapter only reads it by position.
     */
    public final List items;

    public AwardMessageAdapter(int type, ArrayList items)
    {
        super();
        this.type = type;
        this.items = items;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(RecyclerView parent, int viewType)
    {
        // This switch must agree with the one in onBindViewHolder, because binding casts the
        // holder without checking its class.
        switch(type)
        {
            default:
                View messageLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.message, parent, false);
                return new MessageViewHolder(messageLayout);

            case 0:
                View awardLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.awards_adapter, parent, false);
                return new AwardViewHolder(awardLayout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position)
    {
        switch( type )
        {
            // Message row: every step sits in one try block, so an exception stops binding partway
            // and leaves the remaining views showing whatever a recycled holder last held.
            default:
                MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
                Message message = (Message) items.get( position );

                Chip authorChip = messageViewHolder.authorChip;
                TextView bodyView = messageViewHolder.bodyView;

                View v = messageViewHolder.itemView;

                try
                {
                    // Recycled holders keep their previous visibility, so both states are set
                    // explicitly.
                    if( message.isNew )
                    {
                        messageViewHolder.newMessageChip.setVisibility( View.VISIBLE );
                    }
                    else
                    {
                        messageViewHolder.newMessageChip.setVisibility( View.GONE );
                    }


                    authorChip.setText( message.author );
                    authorChip.setOnClickListener( new androidx.appcompat.widget.c_2(messageViewHolder, 17, message ) );

                    StyleSpan boldSpan = new StyleSpan( Typeface.BOLD );
                    // formatTimestamp must return at least two parts, which are joined with no
                    // separator; for example, parts "5" and "h" would show as a bold "5h".
                    String[] formattedTime = DisplayUtils.formatTimestamp( message.created, true );
                    String time = formattedTime[0] + formattedTime[1];

                    SpannableStringBuilder boldTimeAge = new SpannableStringBuilder( time );
                    // The span runs from 0 to the full length, and SPAN_EXCLUSIVE_EXCLUSIVE keeps
                    // it from growing if text is later inserted at either end.
                    boldTimeAge.setSpan( boldSpan, 0, boldTimeAge.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                    messageViewHolder.timestampView.setText( boldTimeAge, TextView.BufferType.SPANNABLE );

                    messageViewHolder.subjectView.setText( message.subject );

                    // The size is read through the context on every bind, so a changed setting
                    // reaches recycled rows too.
                    bodyView.setTextSize( FilterUtils.getTextSize( v.getContext() ) );

                    // A fresh renderer holding two quote plugins, built with arguments 1 and 0, is
                    // created for each bind and added to the builder below.
                    SpanRenderer spanRenderer = new SpanRenderer();
                    spanRenderer.add(new MarkdownQuotePlugin(1));
                    spanRenderer.add(new MarkdownQuotePlugin(0));

                    // A new builder is assembled from the view's context on every bind; each add
                    // registers one plugin or transform, and build() then renders message.body
                    // into bodyView.
                    ImageRequestBuilder builder = ImageLoader.builder( v.getContext() );
                    MarkdownTextViewPlugin plugin = MarkdownTextViewPlugin.create(v.getContext());
                    builder.add( plugin );
                    builder.add( new BitmapTransform() );
                    builder.add( spanRenderer );
                    builder.add( new BlurTransform(1) );
                    builder.add( new CenterCropTransform() );
                    builder.add( new CircleCropTransform() );
                    builder.add( new GrayscaleTransform() );
                    builder.add( new ColorFilterTransform() );
                    builder.add( new BlurTransform(0) );
                    builder.add( new ImageDecodeOptions() );
                    Object lock = ImageDiskCache.lock;
                    v.getContext();
                    builder.add( new ImageDiskCache() );
                    // The Glide request manager is tied to this row's context and reaches the
                    // builder wrapped in an EventDispatcher inside a ViewStyler; a second
                    // ViewStyler receives the holder itself.
                    RequestManager requestManager = Glide.with( v.getContext() );
                    builder.add( new ViewStyler(new EventDispatcher(21, requestManager )) );
                    builder.add( new ViewStyler(6, messageViewHolder ) );

                    builder.build().render( bodyView, message.body );
                }
                catch( Exception e )
                {
                    // a message that fails to bind is left as it is
                }
                break;

            case 0:
                // Award row: unlike the message branch there is no try block, so a failure here
                // propagates out of binding.
                AwardViewHolder awardViewHolder = (AwardViewHolder) holder;

                Award award = (Award) items.get( position );

                // The name is followed by the award_count string resource formatted with
                // award.count, so a count of 3 fills that resource's placeholder with 3.
                StringBuilder name = TextFormat.start(award.name);
                name.append( awardViewHolder.itemView.getContext().getString( R.string.award_count, award.count ) );

                awardViewHolder.awardName.setText( name );
                String description = award.description;

                // Every %{...} placeholder is removed non-greedily, so "Gives %{n} coins" becomes
                // "Gives  coins"; a null description skips this and reaches setText as null.
                if( description != null )
                {
                    description = description.replaceAll( "%\\{.*?\\}", "" );
                }

                // After the text is set, Glide loads iconUrl, crops it to a circle and places it
                // into awardIcon.
                awardViewHolder.awardDescription.setText( description );

                ((RequestBuilder) Glide.with(awardViewHolder.itemView.getContext()).load( award.iconUrl ).circleCrop()).into(awardViewHolder.awardIcon);
                break;
        }

    }

    @Override
    public int getItemCount()
    {
        // Both branches return the list size, so the row count does not depend on the type.
        int size = 0;
        switch(type)
        {
            case 0:
                size = items.size();
                break;

            default:
                size = items.size();
        }

        return size;
    }
}
