/*
 * Shows ArticleEntry cards in a RecyclerView, taking the item count and every item from an
 * AsyncPagedListDiffer. Each bind fills a shared post-card holder and sets a click that opens the
 * in-app web screen with the article's link, title and stored content.
 */
package articleadapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.AsyncPagedListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.normevel.app.R;
import com.normevel.app.ui.activities.MyWebViewActivity;

import java.util.Objects;

import adapters.PostCardAdapter.CardHolder;
import app.model.ArticleEntry;

/**
 * Cards of the article feed (image, title and source), paged through differ. A click shows the
 * article's content, as scraped from its page, in the in-app web screen.
 */
public class ArticleFeedAdapter extends RecyclerView.Adapter<CardHolder> {
    public final Context context;
    /**
     * Rows count as the same item by rowId, and their contents match when title, image URL and
     * link are all equal.
     */
    public final AsyncPagedListDiffer<ArticleEntry> differ = new AsyncPagedListDiffer<>(this, new DiffUtil.ItemCallback<ArticleEntry>() {
        @Override
        public boolean areItemsTheSame(@NonNull ArticleEntry a, @NonNull ArticleEntry b) {
            return a.rowId == b.rowId;
        }

        @Override
        public boolean areContentsTheSame(@NonNull ArticleEntry a, @NonNull ArticleEntry b) {
            // A change only in sourceName or content is not seen, so such a row is not rebound.
            return Objects.equals(a.title, b.title) && Objects.equals(a.imageUrl, b.imageUrl) && Objects.equals(a.url, b.url);
        }
    });

    public ArticleFeedAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses PostCardAdapter's holder and card layout; its date field carries the source name
        // here.
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.item_post_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        ArticleEntry article = differ.getItem(position);
        // A placeholder row (page not loaded yet) shows an empty card.
        holder.title.setText(article != null ? article.title : "");
        holder.date.setText(article != null ? article.sourceName : "");
        // A null URL or a failed load both end in the post_placeholder image.
        Glide.with(holder.thumb).load(article != null ? article.imageUrl : null)
                .placeholder(R.drawable.post_placeholder).error(R.drawable.post_placeholder).into(holder.thumb);
        // A null listener clears the click left on a recycled holder by an earlier binding.
        holder.itemView.setOnClickListener(article == null ? null : v -> {
            Bundle page = new Bundle();
            page.putString("title", article.title);
            // The stored content goes under "html" next to the title, with the URL passed
            // separately.
            page.putString("html", article.content);
            MyWebViewActivity.open(context, article.url, page);
        });
    }
}
