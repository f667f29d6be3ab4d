/*
 * Shows a bottom sheet for one post, built entirely from the Bundle kept in moduleArgs. The bundle
 * comes from the fragment arguments in onCreate and is replaced by the saved copy under
 * "key_bundle" in onActivityCreated, so onViewCreated reads the restored bundle after recreation.
 * onViewCreated fills the thumbnail, title, play button, subtitle languages, rating badge, share
 * row and guide button from the JSON string "stream_data", which getStreamData decodes with Gson
 * on each call. It then starts RatingLoader on a background executor, holding the sheet only
 * weakly, and the static fetchRating does the blocking HTTP lookup and JSON-LD parsing.
 */
package app.ui.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import base.AdActivity;
import base.FragmentClickListener;

import com.bumptech.glide.Glide;
import com.facebook.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.ironsource.mediationsdk.IronSource;
import com.normevel.app.R;
import com.normevel.app.model.imdb.IMDbJson;
import com.normevel.app.model.streaming.StreamData;
import com.normevel.app.model.streaming.subtitles.Subtitle;
import com.normevel.app.ui.activities.MyMainActivity;
import com.normevel.app.ui.view.ExpandableTextView;
import com.startapp.sdk.adsbase.StartAppAd;

import androidx.core.os.ConfigurationCompat;
import okhttp3.OkHttpClient;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import share.ShareTarget;
import sort.TitleComparator;
import support.ShareClickListener;
import support.ViewClickListener;
import task.LoaderTask;
import app.auth.token.AppSettings;
import app.auth.token.AppUtils;
import app.auth.token.NetworkUtils;
import post.PostDetailFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * A Bottom-sheet Dialog Fragment showing the main video description
 */
public abstract class ModuleContextSheet extends BottomSheetDialogFragment {

    /**
     * Assigned 0 in the static initializer at the end of the class.
     */
    public static final int DEFAULT_FLAGS;

    public ImageView thumbView;
    public RelativeLayout playContainer;
    public ExpandableTextView titleView;
    public TextView ratingView;
    public TextView subtitlesView;
    public LinearLayout subtitlesContainer;
    public FrameLayout whatsappShare;
    public FrameLayout facebookShare;
    public LinearLayout telegramContainer;
    public FrameLayout telegramShare;
    public LinearLayout twitterContainer;
    public FrameLayout twitterShare;
    public FrameLayout moreShare;
    public LinearLayout epgContainer;
    public FrameLayout epgButton;
    public FloatingActionButton favoriteButton;

    /**
     * Source of every value shown in the sheet; written in onCreate and onActivityCreated, read at
     * click time by the favorite handler and saved in onSaveInstanceState.
     */
    public Bundle moduleArgs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark or light sheet theme, both without a top bar, chosen once per creation from the
        // current app theme.
        setStyle(STYLE_NORMAL, AppUtils.isDarkTheme(requireContext())
                ? R.style.BottomSheetDialogTheme_Dark_NoTopBar
                : R.style.BottomSheetDialogTheme_Light_NoTopBar);

        final Bundle args = getArguments();
        // Without arguments the field keeps its previous value, which stays null on a fresh
        // instance.
        if (args != null) {
            moduleArgs = args;
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                                   final ViewGroup container,
                                   final Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the dialog fragment attaches the returned view
        // itself.
        final View view = inflater.inflate(R.layout.fragment_module_context, container, false);

        // Every later call on these fields assumes the layout defines each id; a missing id leaves
        // the field null.
        thumbView = view.findViewById(R.id.videoThumb);
        playContainer = view.findViewById(R.id.btnPlayContainer);
        titleView = view.findViewById(R.id.videoPostTitle);
        ratingView = view.findViewById(R.id.rating);
        subtitlesView = view.findViewById(R.id.tSubtitles);
        subtitlesContainer = view.findViewById(R.id.subHolder);
        whatsappShare = view.findViewById(R.id.share_whatsapp);
        facebookShare = view.findViewById(R.id.share_facebook);
        telegramContainer = view.findViewById(R.id.telegramContainer);
        telegramShare = view.findViewById(R.id.share_telegram);
        twitterContainer = view.findViewById(R.id.twitterContainer);
        twitterShare = view.findViewById(R.id.share_twitter);
        moreShare = view.findViewById(R.id.social_more);
        epgContainer = view.findViewById(R.id.epgContainer);
        epgButton = view.findViewById(R.id.epg_btn);
        // The click handler below reads moduleArgs when tapped, not now, so it sees a bundle
        // restored later; with no post-detail parent it passes null as the fragment.
        favoriteButton = view.findViewById(R.id.fabFavorite);
        // Saves the post or removes it; the heart of a post detail under the sheet follows.
        favoriteButton.setOnClickListener(v -> new PostDetailFragment.FavoriteLookupCallback(getParentFragment() instanceof PostDetailFragment
                ? (PostDetailFragment) getParentFragment() : null, requireContext()).lookUp(moduleArgs, true));

        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreate, so a saved bundle overrides the arguments; getBundle returns null
        // if the key was never written.
        if (savedInstanceState != null) {
            moduleArgs = savedInstanceState.getBundle("key_bundle");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore above under the same "key_bundle" key.
        outState.putBundle("key_bundle", moduleArgs);
    }

    /**
     * Fills every view from moduleArgs and stream_data; any interaction listener set here captures
     * the values read at this moment.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Ad readiness is asked of MyMainActivity directly; for AdActivity it checks, in order,
        // the primary interstitial, the Facebook interstitial or IronSource, then StartApp. Any
        // other activity leaves it false, and the result only goes to PlayClickListener.
        boolean isInterstitialLoaded = false;
        final FragmentActivity activity = requireActivity();
        if (activity instanceof MyMainActivity) {
            isInterstitialLoaded = ((MyMainActivity) activity).isInterstitialLoaded();
        } else if (activity instanceof AdActivity) {
            final AdActivity adActivity = (AdActivity) activity;
            if (adActivity.interstitial != null) {
                isInterstitialLoaded = true;
            } else {
                final InterstitialAd facebookAd = adActivity.facebookInterstitial;
                if ((facebookAd != null && facebookAd.isAdLoaded()) || IronSource.isInterstitialReady()) {
                    isInterstitialLoaded = true;
                } else {
                    final StartAppAd startAppAd = adActivity.startAppInterstitial;
                    isInterstitialLoaded = startAppAd != null && startAppAd.isReady();
                }
            }
        }

        final String title = moduleArgs.getString("title", "");
        final String thumb = moduleArgs.getString("thumb", "");
        // Any exception while starting the image load is dropped so the rest of the sheet is still
        // filled.
        try {
            final Context context = requireContext();
            final int placeholder = AppUtils.getPlaceholderDrawable(context);
            // An empty thumb loads a fixed fallback address instead; the placeholder shows while
            // loading and again if that load fails.
            Glide.with(context)
                    .load(TextUtils.isEmpty(thumb) ? "https://dummy.lM9OSQ9ttBQ.w3bs1t3/file-f4k3.jpg" : thumb)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(thumbView);
        } catch (Exception ignored) {
        }

        // Tapping the title expands or collapses it with an overshoot animation.
        titleView.setInterpolator(new OvershootInterpolator());
        titleView.setOnClickListener(v -> titleView.toggle());

        // Each section below calls getStreamData again, so stream_data is decoded seven times per
        // view creation and every result may be null independently.
        final StreamData streamData = getStreamData();
        String description = "";
        if ((streamData != null) && !TextUtils.isEmpty(streamData.description)) {
            description = streamData.description;
        }

        final SpannableStringBuilder titleText
                = AppUtils.buildTitleText(requireActivity(), title, description);
        // When buildTitleText yields nothing, the title is parsed as HTML and only its text is
        // shown, so tags are stripped and entities decoded.
        if (titleText != null) {
            titleView.setText(titleText);
        } else {
            titleView.setText(Parser.htmlParser().parseInput(title, "").text());
        }

        final StreamData playData = getStreamData();
        String trailer = "";
        if ((playData != null) && !TextUtils.isEmpty(playData.trailer)) {
            trailer = playData.trailer;
        }

        // Visible when there is a trailer or the module is "MUV" in any case; e.g. trailer "" with
        // module "muv" still shows it. The click listener is set even when hidden.
        boolean isContainerVisible = !TextUtils.isEmpty(trailer);
        final StreamData moduleData = getStreamData();
        String moduleName = "";
        if ((moduleData != null) && !TextUtils.isEmpty(moduleData.module)) {
            moduleName = moduleData.module;
        }
        isContainerVisible |= "MUV".equalsIgnoreCase(moduleName);
        playContainer.setVisibility(isContainerVisible ? View.VISIBLE : View.GONE);
        playContainer.setOnClickListener(new PlayClickListener(this, title, isInterstitialLoaded));

        // Holds only the display names that end up in the joined text, e.g. "English, French".
        final List<String> subs = new ArrayList<>();
        final StreamData subtitleData = getStreamData();
        final List<Subtitle> subtitles = (subtitleData == null) ? null : subtitleData.subtitles;
        if (subtitleData != null && subtitles != null && !subtitles.isEmpty()) {
            final ArrayList<Subtitle> languages = new ArrayList<>();
            for (Subtitle subtitle : subtitleData.subtitles) {
                String subCode = subtitle.code;
                String subName = null;
                try {
                    // A null code makes the Locale constructor throw, which the catch turns into a
                    // null name so the subtitle's own title is used.
                    Locale locale = new Locale(subCode);
                    Locale defaultLocale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
                    if (defaultLocale != null) {
                        subName = locale.getDisplayLanguage(defaultLocale);
                        // getDisplayLanguage returns the code itself when it knows no name, so
                        // equality means the code did not resolve; e.g. "fr" under an English
                        // locale gives "French".
                        if (subName.equalsIgnoreCase(subCode)) {
                            // "no" may only resolve under the Norwegian Bokmål code
                            if (subCode.equalsIgnoreCase("no")) {
                                subCode = "nb";
                                locale = new Locale(subCode);
                                subName = locale.getDisplayLanguage(defaultLocale);
                                if (subName.equalsIgnoreCase(subCode)) {
                                    subName = null;
                                }
                            } else {
                                subName = null;
                            }
                        }
                    }
                } catch (Exception ignored) {
                    subName = null;
                }
                // Copies into a new Subtitle, so the parsed list is untouched and the copy may
                // carry "nb" in place of "no".
                Subtitle newSubtitle = new Subtitle();
                newSubtitle.code = subCode;
                newSubtitle.title = !TextUtils.isEmpty(subName) ? subName : subtitle.title;
                newSubtitle.url = subtitle.url;
                languages.add(newSubtitle);
            }
            // Sorted before filtering, so the shown names keep the comparator's order.
            Collections.sort(languages, new TitleComparator(1));
            for (Subtitle sub : languages) {
                // Entries without a title or url are dropped here, after sorting.
                if (!TextUtils.isEmpty(sub.title) && !TextUtils.isEmpty(sub.url)) {
                    subs.add(sub.title);
                }
            }
        }
        subtitlesContainer.setVisibility(!subs.isEmpty() ? View.VISIBLE : View.GONE);
        if (!subs.isEmpty()) {
            final String subsText = TextUtils.join(", ", subs);
            subtitlesView.setText(subsText);
        }

        // The "b_url" value is passed in two argument positions; a missing "post_id" goes in as
        // null.
        final Bundle mediaData = AppUtils.createShareBundle(
                moduleArgs.getString("post_id", null),
                title,
                moduleArgs.getString("b_url"),
                moduleArgs.getString("thumbFull"),
                moduleArgs.getString("b_url"),
                getString(R.string.scheme_my_app)
        );

        whatsappShare.setOnClickListener(new WhatsappShareListener(this, mediaData));
        facebookShare.setOnClickListener(new FacebookShareListener(this, mediaData));
        // This target goes through the shared ShareClickListener with 1, while the others have
        // their own listener classes.
        telegramShare.setOnClickListener(new ShareClickListener(this, 1, mediaData));
        twitterShare.setOnClickListener(new TwitterShareListener(this, mediaData));
        moreShare.setOnClickListener(new MoreShareListener(this, mediaData));

        // The rating is trimmed first; "7.5" gives 7.5 and "8" gives 8.0 through String.valueOf. A
        // value of zero or below leaves the badge's visibility as the layout set it, and anything
        // non-numeric such as "N/A" hides it.
        String myRating = "";
        final StreamData ratingData = getStreamData();
        if ((ratingData != null) && !TextUtils.isEmpty(ratingData.rating)) {
            myRating = ratingData.rating.trim();
        }
        if (!TextUtils.isEmpty(myRating)) {
            boolean decimal = false;
            try {
                // optional sign, then digits with at most one dot
                decimal = Pattern.compile("^[-\\+]?\\d*\\.?\\d+$").matcher(myRating).matches();
            } catch (Exception ignorable) {
            }
            decimal = decimal || TextUtils.isDigitsOnly(myRating);
            if (decimal) {
                final float rating = Float.parseFloat(myRating);
                if (rating > 0) {
                    ratingView.setVisibility(View.VISIBLE);
                    ratingView.setText(getResources().getString(R.string.badge_rating, String.valueOf(rating)));
                }
            } else {
                ratingView.setVisibility(View.GONE);
            }
        } else {
            ratingView.setVisibility(View.GONE);
        }
        // Set whether or not the badge is visible.
        ratingView.setOnClickListener(new FragmentClickListener(this, 2));

        // A non-empty trimmed epgUrl puts the guide button in place of twitterContainer. Otherwise
        // twitterContainer shows, and is swapped for telegramContainer only when the Twitter
        // package is missing and the Telegram package is installed; with neither installed
        // twitterContainer stays.
        String epgUrl = "";
        final StreamData epgData = getStreamData();
        if ((epgData != null) && !TextUtils.isEmpty(epgData.epgUrl)) {
            epgUrl = epgData.epgUrl.trim();
        }
        if (!TextUtils.isEmpty(epgUrl)) {
            twitterContainer.setVisibility(View.GONE);
            epgContainer.setVisibility(View.VISIBLE);
            epgButton.setOnClickListener(new ViewClickListener(this, 2));
        } else {
            epgContainer.setVisibility(View.GONE);
            twitterContainer.setVisibility(View.VISIBLE);

            final String twitterPackage = ShareTarget.TWITTER.packageName;
            if (!AppUtils.isAppInstalled(requireActivity(), twitterPackage)) {
                final String telegramPackage = ShareTarget.TELEGRAM.packageName;
                if (AppUtils.isAppInstalled(requireActivity(), telegramPackage)) {
                    twitterContainer.setVisibility(View.GONE);
                    telegramContainer.setVisibility(View.VISIBLE);
                }
            }
        }

        // An empty id is passed on unchanged when stream_data has no dbId.
        String imdbId = "";
        final StreamData dbIdData = getStreamData();
        if ((dbIdData != null) && !TextUtils.isEmpty(dbIdData.dbId)) {
            imdbId = dbIdData.dbId;
        }
        final RatingLoader loader = new RatingLoader(this, imdbId);
        try {
            final Fragment owner = loader.owner.get();
            // The task starts only while the sheet is added and not being removed; otherwise no
            // lookup happens for this view.
            if (owner != null && owner.isAdded() && !owner.isRemoving()) {
                // A new three-thread pool per view creation runs one LoaderTask; shutdown lets
                // that queued task finish and the threads end afterwards.
                final ExecutorService executor = Executors.newFixedThreadPool(3);
                executor.execute(new LoaderTask(loader, 6, owner));
                executor.shutdown();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null when "stream_data" is missing, since Gson gives null for a null string, and
     * when the JSON fails to parse or moduleArgs is null, since the catch swallows the exception.
     */
    public final StreamData getStreamData() {
        try {
            StreamData streamData = new Gson()
                    .fromJson(moduleArgs.getString("stream_data"), StreamData.class);
            if (streamData != null) {
                return streamData;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Carries the id to look up and the sheet, held weakly so background work does not keep a
     * closed sheet in memory.
     */
    public static final class RatingLoader {

        public final String dbId;
        public final WeakReference<ModuleContextSheet> owner;

        public RatingLoader(final ModuleContextSheet fragment, final String dbId) {
            owner = new WeakReference<>(fragment);
            this.dbId = dbId;
        }

        /**
         * Blocks on the network, so it must run off the main thread. It returns the first JSON-LD
         * script containing "aggregateRating" parsed as IMDbJson, or null for an unsuccessful
         * response, no such script, an unparsable URL or any other exception.
         */
        public static IMDbJson fetchRating(final Context context, final String imdbId) {
            try {
                final String userAgentKey = "User-Agent";
                final String userAgentValue = AppSettings.getUserAgent(context);
                // Headers are passed as "Name: value" strings, e.g. a user agent "X" gives
                // "User-Agent: X".
                String headerUserAgent = String.format(Locale.US, "%s: %s", userAgentKey, userAgentValue);
                ArrayList<String> headersList = new ArrayList<>();
                headersList.add(headerUserAgent);
                Bundle mubData = new Bundle();
                mubData.putStringArrayList("headers", headersList);
                // Both timeouts are given as 5; the unit is whatever NetworkUtils.createClient
                // applies.
                mubData.putLong("connection_timeout", 5);
                mubData.putLong("read_timeout", 5);

                OkHttpClient httpClient = NetworkUtils.createClient(mubData);
                httpClient.dispatcher().setMaxRequests(1);

                final String imdbUrlFormat = AppSettings.getImdbUrlFormat();
                // The id fills the format's placeholder; an empty id still builds a URL with that
                // slot empty.
                final String url = String.format(imdbUrlFormat, imdbId);
                Request.Builder builder = new Request.Builder();
                HttpUrl httpUrl = HttpUrl.parse(url);
                // HttpUrl.parse returns null for a malformed URL, and this turns that into an
                // exception caught below.
                Objects.requireNonNull(httpUrl);
                builder.url(httpUrl);
                Request request = builder.build();
                Response resp = httpClient.newCall(request).execute();
                if (resp.isSuccessful()) {
                    ResponseBody responseBody = resp.body();
                    Objects.requireNonNull(responseBody);
                    String resultStr = responseBody.string();
                    // the rating is embedded as JSON-LD in the page
                    for (Element script : Parser.htmlParser().parseInput(resultStr, "").select("script[type*=ld+json]")) {
                        if (script != null && script.data().contains("aggregateRating")) {
                            // The whole script body is decoded, not just the aggregateRating part.
                            return new Gson().fromJson(script.data(), IMDbJson.class);
                        }
                    }
                }
                resp.close();
            } catch (Exception ignored) {
            }
            return null;
        }
    }

    static {
        // The only value DEFAULT_FLAGS ever gets.
        DEFAULT_FLAGS = 0;
    }
}
