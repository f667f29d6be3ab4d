/*
 * Shows paged post rows as cards: the AsyncPagedListDiffer owns the list and tells this adapter
 * what changed, deciding row identity through SamePost, which uses the same toBundle function that
 * builds the click bundles. Binding fills the title, date and thumbnail, then attaches click and
 * long-press handlers for the row's post. Subclasses only fix the post type and pass the function
 * that turns a post into a bundle.
 */
package adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.paging.AsyncPagedListDiffer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.normevel.app.R;

import java.util.Objects;

import app.mub.ui.LongPressConsumer;
import entity.PostColumns;

/**
 * Cards of stored posts (thumbnail, title, date) for the module grids, from a paged list (differ).
 * A click hands the post's bundle to the listener; a long press goes to longPressListener, or is
 * only consumed.
 */
public class PostCardAdapter<T extends PostColumns> extends RecyclerView.Adapter<PostCardAdapter.CardHolder> {

    public interface CardListener {
        void onCardItemClick(Bundle bundle);
    }

    public interface LongPressListener<T> {
        void onCardLongPress(T post);
    }

    public final Context context;
    public final Function<T, Bundle> toBundle;
    public final CardListener listener;
    /**
     * Not set by the constructor. Whether a card gets the long-press lambda is decided at bind
     * time, so cards bound while this was null keep the consuming listener until they are bound
     * again.
     */
    public LongPressListener<T> longPressListener;
    public final AsyncPagedListDiffer<T> differ;

    public PostCardAdapter(Context context, Function<T, Bundle> toBundle, CardListener listener) {
        this.context = context;
        this.toBundle = toBundle;
        this.listener = listener;
        // The differ diffs each submitted list off the main thread and sends the resulting
        // inserts, removals and moves to this adapter.
        differ = new AsyncPagedListDiffer<>(this, new SamePost<>(toBundle));
    }

    public void submitList(PagedList<T> posts) {
        differ.submitList(posts);
    }

    public T getItem(int position) {
        // Null for a position whose page is not loaded yet; the differ also uses this call to load
        // pages around the position.
        return differ.getItem(position);
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached to parent here, because RecyclerView attaches the holder's view itself.
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.item_post_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        T post = getItem(position);
        // A placeholder row (page not loaded yet) shows an empty card.
        holder.title.setText(post != null ? post.title : "");
        // A positive dateMillis is formatted as a local date with the year; zero or less falls
        // back to the stored date text, so a post with dateMillis 0 shows post.date as it is.
        holder.date.setText(post == null ? "" : post.dateMillis > 0
                ? DateUtils.formatDateTime(context, post.dateMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR) : post.date);
        // A null thumb (placeholder row) still goes through Glide, so the placeholder drawable
        // replaces any image left on a recycled card.
        Glide.with(holder.thumb).load(post != null ? post.thumb : null)
                .placeholder(R.drawable.post_placeholder).error(R.drawable.post_placeholder).into(holder.thumb);
        // Cleared for placeholder rows so a recycled card does not open the post it showed before.
        holder.itemView.setOnClickListener(post == null ? null : v -> listener.onCardItemClick(toBundle.apply(post)));
        // A listener is set on every bind, replacing the one from the holder's earlier post.
        holder.itemView.setOnLongClickListener(post == null || longPressListener == null ? new LongPressConsumer(0) : v -> {
            longPressListener.onCardLongPress(post);
            // True marks the press as handled, so no click follows it.
            return true;
        });
    }

    public static final class CardHolder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final TextView title;
        public final TextView date;

        public CardHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.card_thumb);
            title = view.findViewById(R.id.card_title);
            date = view.findViewById(R.id.card_date);
        }
    }

    /**
     * Two rows are the same post when their bundles carry the same "post_id".
     */
    public static final class SamePost<T extends PostColumns> extends DiffUtil.ItemCallback<T> {
        public final Function<T, Bundle> toBundle;

        public SamePost(Function<T, Bundle> toBundle) {
            this.toBundle = toBundle;
        }

        @Override
        public boolean areItemsTheSame(@NonNull T a, @NonNull T b) {
            // Builds both bundles on each comparison; two posts whose bundles lack "post_id" both
            // give null and count as the same row.
            return Objects.equals(toBundle.apply(a).getString("post_id"), toBundle.apply(b).getString("post_id"));
        }

        @Override
        public boolean areContentsTheSame(@NonNull T a, @NonNull T b) {
            // Only title, thumbnail and dateMillis are compared, so a row is bound again only when
            // one of these differs; other fields, the date text among them, do not cause a rebind.
            return Objects.equals(a.title, b.title) && Objects.equals(a.thumb, b.thumb) && a.dateMillis == b.dateMillis;
        }
    }
}
