/*
 * Turns an incoming link into a post the app can open. onCreate first asks Firebase Dynamic Links
 * for a wrapped link and takes the target from its url or link query parameter. Without one,
 * handleIntent reads a plain VIEW intent and strips the app's own scheme prefixes, and with
 * nothing usable it calls launchMain. In both cases a LinkResolver holding a weak reference to the
 * activity classifies the host against the Blogger and WordPress base URLs stored in AppPrefs and
 * hands itself to a ResolveTask on a worker thread. resolveBundle fetches the post through the
 * matching REST client or by scraping the page, returning a Bundle of post fields or null.
 */
package com.normevel.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import app.ui.support.BaseActivity;

import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.normevel.app.MyApplication;
import com.normevel.app.R;
import com.normevel.app.api.blogger.BloggerRestClient;
import com.normevel.app.api.blogger.model.Item;
import com.normevel.app.api.wordpress.WPRestClient;
import com.normevel.app.api.wordpress.model.Post;
import com.normevel.app.model.modules.mav.SubModuleMav;
import com.normevel.app.model.modules.mic.ModuleMic;
import com.normevel.app.model.modules.mub.ModuleMub;
import com.normevel.app.model.modules.muv.ModuleMuv;

import core.AppContainer;

import entity.ModuleEntity;
import entity.PostEntity;

import repository.EntryRepository;

import task.ResolveTask;

import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import app.auth.token.AppUtils;
import app.auth.token.ItemBundleBuilder;
import app.auth.token.NetworkUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit2.Response;

/**
 * Shows the centered loading layout while a link resolves; whenever the link cannot be read,
 * control falls back to launchMain.
 */
public class DeepLinkActivity extends BaseActivity {
   public static boolean sDeepLinkPending = false;
   /**
    * Public so LinkResolver can show it from startResolve; it stays null until onCreate has run
    * findViewById.
    */
   public ProgressBar progressBar;

   /**
    * Fallback used when Firebase finds no dynamic link or fails. The link is taken only from an
    * ACTION_VIEW intent with non-empty data; any other intent yields an empty string and goes to
    * launchMain.
    */
   public final void handleIntent() {
      try {
         final Intent intent = getIntent();
         final String link = intent != null && intent.getAction() != null &&
                             intent.getAction().equalsIgnoreCase(Intent.ACTION_VIEW) &&
                             intent.getData() != null && !TextUtils.isEmpty(intent.getData().toString())
                             ? intent.getData().toString()
                             : "";

         if (!TextUtils.isEmpty(link)) {
            String target = link;
            final String ytSchemePrefix = getString(R.string.scheme_youtube) + "://";
            if (target.startsWith(ytSchemePrefix)) {
               target = target.substring(ytSchemePrefix.length());
            }

            final String appSchemePrefix = getString(R.string.scheme_my_app) + "://";
            if (target.startsWith(appSchemePrefix)) {
               target = target.substring(appSchemePrefix.length());
            }

            // The remaining string must parse as a java.net.URL in startResolve, otherwise its
            // catch sends the user to launchMain.
            new LinkResolver(this, target).startResolve();
         } else {
            launchMain(this);
         }
      } catch (Exception e) {
         // Any runtime failure while reading the intent or its resources also ends in launchMain
         // instead of leaving the loading view up.
         launchMain(this);
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.layout_loading_center);
      progressBar = findViewById(R.id.progress);

      // The lookup is asynchronous; both listeners are registered against this activity, so the
      // Tasks API drops them when the activity stops.
      FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
              .addOnSuccessListener(this, dynamicLinkData -> {
                 Uri deepLink = null;
                 if (dynamicLinkData != null) {
                    deepLink = dynamicLinkData.getLink();
                 }

                 if (deepLink != null) {
                    final String data = getIntent().getDataString();
                    String url;
                    String scheme = deepLink.getScheme();

                    // When the dynamic link has a link parameter but no url parameter, the link is
                    // read again from the raw intent data: that string is cut after the deep
                    // link's scheme plus the three characters of "://", e.g. 8 characters for
                    // "https", and the rest is parsed for its own link parameter. A null or too
                    // short data string throws and gives null.
                    if (TextUtils.isEmpty(deepLink.getQueryParameter("url")) &&
                        !TextUtils.isEmpty(
                                deepLink.getQueryParameter("link"))) {
                       try {
                          url = Uri.parse(
                                        data.substring(scheme.length() + 3))
                                           .getQueryParameter("link");
                       } catch (Exception e) {
                          url = null;
                       }
                    } else {
                       url = deepLink.getQueryParameter("url");
                    }
                    // Fallback order for an empty result: the link parameter of the deep link
                    // itself, then the whole deep link as a string.
                    if (TextUtils.isEmpty(url)) {
                       url = deepLink.getQueryParameter("link");
                       if (TextUtils.isEmpty(url)) {
                          url = deepLink.toString();
                       }
                    }

                    new LinkResolver(this, url).startResolve();
                 } else {
                    // No dynamic link data, so the launch is treated as an ordinary VIEW intent.
                    handleIntent();
                 }
              })
              .addOnFailureListener(this, e -> handleIntent());
   }

   @Override
   public final void onRestart() {
      super.onRestart();
      // Returning to this screen after it was stopped does not resume resolution; the user is sent
      // to launchMain instead.
      launchMain(this);
   }

   @Override
   public final Class<?> getActivityClass() {
      // Override of the BaseActivity hook, answering with this activity's own class.
      return DeepLinkActivity.class;
   }

   /**
    * Resolves one URL into a post Bundle. It is static and holds the activity through a
    * WeakReference, so a running resolver does not keep a closed activity alive; startResolve and
    * resolveBundle read the reference again and give up when it is cleared, destroyed or
    * finishing.
    */
   public static final class LinkResolver {
      public final WeakReference<DeepLinkActivity> activityRef;
      public final String url;
      /**
       * Set by startResolve from the host; resolveBundle may later set one of them to true when a
       * scraped page proves to be a module page. Both can be true at once, and resolveBundle then
       * takes the Blogger branch.
       */
      public boolean isWordpress, isBlogger;

      public LinkResolver(DeepLinkActivity activity, String url) {
         this.activityRef = new WeakReference<>(activity);
         this.url = url;
      }

      public final void startResolve() {
         try {
            final DeepLinkActivity activity = activityRef.get();
            // Nothing is started once the activity is gone or closing.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
               if (activity.progressBar != null) {
                  activity.progressBar.setVisibility(View.VISIBLE);
               }

               // new URL throws MalformedURLException for null or for a string without a known
               // protocol, such as a bare path, which lands in the catch below.
               final String host = new URL(url).getHost();

               isBlogger = (AppPrefs.getBloggerMavApiBaseUrl(activity).contains(host) ||
                            AppPrefs.getBloggerMicApiBaseUrl(activity).contains(host) ||
                            AppPrefs.getBloggerMubApiBaseUrl(activity).contains(host) ||
                            AppPrefs.getBloggerMuvApiBaseUrl(activity).contains(host));
               isWordpress = (AppPrefs.getWpMavApiBaseUrl(activity).contains(host) ||
                              AppPrefs.getWpMicApiBaseUrl(activity).contains(host) ||
                              AppPrefs.getWpMubApiBaseUrl(activity).contains(host) ||
                              AppPrefs.getWpMuvApiBaseUrl(activity).contains(host));

               // Run on a separate thread
               final ExecutorService threadPool = Executors.newFixedThreadPool(3);
               // resolveBundle blocks on network and database calls, which Android forbids on the
               // main thread. shutdown lets the submitted task finish and then releases the pool's
               // threads.
               threadPool.execute(new ResolveTask(this, 4, activity));
               threadPool.shutdown();
            }
         } catch (Exception ignored) {
            // A link that is no URL: the main screen opens
            final DeepLinkActivity activity = activityRef.get();
            if (activity != null) {
               activity.launchMain(activity);
            }
         }
      }

      /**
       * Blocking; performs network requests and database writes. Returns a non-empty Bundle
       * describing the post, or null when the activity is gone, the url is empty, a request fails
       * or no id is found; every exception also becomes null.
       */
      public final Bundle resolveBundle() {
         try {
            final DeepLinkActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
               return null;
            }

            final Context context = activity.getApplicationContext();
            final String url_ = this.url;
            if (AppUtils.isEmptyString(url_)) { return null; }
            final URL url = new URL(url_);
            final String scheme = url.toString().startsWith("https://") ? "https" : "http";
            final String host = url.getHost();

            if (isBlogger) {
               final String path = url.getPath();

               final String baseUrl;
               final String apiKey;
               final String blogId;

               // The first stored Blogger base URL containing the host picks the API key and the
               // blog id of the matching module; a missing module gives an empty blog id.
               if (AppPrefs.getBloggerMavApiBaseUrl(context).contains(host)) {
                  baseUrl = AppPrefs.getBloggerMavApiBaseUrl(context);
                  apiKey = AppSettings.getMavApiKey();
                  final SubModuleMav subModuleMav = ItemBundleBuilder.getSubModuleMav(context);
                  blogId = (subModuleMav != null ? subModuleMav.googleBlogId : "");
               } else if (AppPrefs.getBloggerMicApiBaseUrl(context).contains(host)) {
                  baseUrl = AppPrefs.getBloggerMicApiBaseUrl(context);
                  apiKey = AppSettings.getMicApiKey();
                  final ModuleMic moduleMic = ItemBundleBuilder.getModuleMic(context);
                  blogId = (moduleMic != null ? moduleMic.googleBlogId : "");
               } else if (AppPrefs.getBloggerMubApiBaseUrl(context).contains(host)) {
                  baseUrl = AppPrefs.getBloggerMubApiBaseUrl(context);
                  apiKey = AppSettings.getMubApiKey();
                  final ModuleMub moduleMub = ItemBundleBuilder.getModuleMub(context);
                  blogId = (moduleMub != null ? moduleMub.googleBlogId : "");
               } else if (AppPrefs.getBloggerMuvApiBaseUrl(context).contains(host)) {
                  baseUrl = AppPrefs.getBloggerMuvApiBaseUrl(context);
                  apiKey = AppSettings.getMuvApiKey();
                  final ModuleMuv moduleMuv = ItemBundleBuilder.getModuleMuv(context);
                  blogId = (moduleMuv != null ? moduleMuv.googleBlogId : "");
               } else {
                  baseUrl = "";
                  apiKey = "";
                  blogId = "";
               }

               // Set the api base url
               AppPrefs.setModuleApiBaseUrl(context, baseUrl);

               // execute is synchronous; a non-successful response or an empty body gives null.
               final Response response =
                       BloggerRestClient
                               .getBloggerInterface()
                               .getPostByPath(blogId, path, apiKey)
                               .execute();

               if (response.isSuccessful()) {
                  final Item body = (Item) response.body();
                  if (body != null) {
                     final Bundle bloggerBundle = ItemBundleBuilder.buildItemBundle(activity, body, false);
                     // An empty Bundle from the builder is also reported as null, so callers see
                     // either null or a filled Bundle.
                     return (bloggerBundle != null && !bloggerBundle.isEmpty() ? bloggerBundle : null);
                  }
               }

               return null;
            } else if (isWordpress) {
               // The post id is not in the URL, so the page is downloaded and scraped first;
               // without a post id no API call is made.
               final Bundle streamBundle = parseBundleFromHtml();
               // parseBundleFromHtml never returns null, only an empty Bundle on failure, so
               // isEmpty is enough here.
               final String streamEntryId = !streamBundle.isEmpty() ? streamBundle.getString("post_id") : null;

               if (!TextUtils.isEmpty(streamEntryId)) {
                  // The base URL is written to prefs, then the client is reset, then a new
                  // interface is obtained; the module branch below repeats this set, reset, get
                  // order.
                  AppPrefs.setModuleApiBaseUrl(context, resolveWordpressBaseUrl(context, scheme, host));

                  WPRestClient.reset();

                  final Response response = WPRestClient
                                                .getWpInterface(context)
                                                .getPostById(streamEntryId)
                                                .execute();

                  if (response.isSuccessful()) {
                     final Post body = (Post) response.body();
                     if (body != null) {
                        final Bundle wpBundle = ItemBundleBuilder.buildPostBundle(activity, body, false);
                        return (wpBundle != null && !wpBundle.isEmpty() ? wpBundle : null);
                     }
                  }
               }

               return null;
            } else {
               // Unknown host: the page is scraped to learn which ids it carries. The application
               // context is cast to MyApplication to reach the database container.
               final AppContainer container = ((MyApplication) context).getAppContainer();
               final OkHttpClient okHttpClient = NetworkUtils.createClient(10L, 10L, true);
               Bundle streamBundle = parseBundleFromHtml();
               String streamBlogId = null;
               String streamEntryId = null;
               boolean isModule = false;

               // is_module reads as false when the key is absent.
               if (!streamBundle.isEmpty()) {
                  streamBlogId = streamBundle.getString("google_blog_id");
                  streamEntryId = streamBundle.getString("post_id");
                  isModule = streamBundle.getBoolean("is_module");
               }

               // Check if we have blog id or post id
               if (!TextUtils.isEmpty(streamBlogId)) {
                  final String urlPath = url.getPath();
                  final String googleApiKey = AppSettings.getApiKey();

                  if (isModule) {
                     isBlogger = true;

                     // Re-calculate proper API base
                     AppPrefs.setModuleApiBaseUrl(context, resolveBloggerBaseUrl(context, scheme, host));

                     final Response response =
                             BloggerRestClient
                                     .getBloggerInterface()
                                     .getPostByPath(streamBlogId, urlPath, googleApiKey)
                                     .execute();

                     if (response.isSuccessful()) {
                        final Item body = (Item) response.body();
                        if (body != null) {
                           final Bundle bloggerBundle = ItemBundleBuilder.buildItemBundle(activity, body, false);
                           return (bloggerBundle != null && !bloggerBundle.isEmpty() ? bloggerBundle : null);
                        }
                     }

                     return null;
                  } else {
                     // Query the Blogger JSON API directly
                     final Uri.Builder uriBuilder = AppSettings.getBloggerApiRoot();

                     // Remote config supplies the API version, with "v3" when empty. The request
                     // then has the form <api root>/v3/blogs/<blog id>/posts/bypath?path=<url
                     // path>&fetchBodies=true&key=<api key>.
                     final String versionString = FirebaseRemoteConfig.getInstance().getString("blogger_json_api_version");

                     uriBuilder.appendPath(TextUtils.isEmpty(versionString) ? "v3" : versionString)
                             .appendPath("blogs")
                             .appendPath(streamBlogId)
                             .appendPath("posts")
                             .appendPath("bypath")
                             .appendQueryParameter("path", urlPath)
                             .appendQueryParameter("fetchBodies", "true")
                             .appendQueryParameter("key", googleApiKey);

                     // Passing true makes loadPostBundle parse the JSON with
                     // EntryRepository.queryNewest.
                     return loadPostBundle(context, fetchResponse(okHttpClient, uriBuilder.build().toString()), container, true);
                  }
               } else if (!TextUtils.isEmpty(streamEntryId)) {
                  // Non-module pages are read from the site's WordPress REST API
                  if (!isModule) {
                     return loadPostBundle(context, fetchResponse(okHttpClient, String.format("%s://%s/wp-json/wp/v2/posts?_embed&include=%s", url.getProtocol(), url.getAuthority(), streamEntryId)), container, false);
                  } else {
                     // A module page with a post id is treated as WordPress from here on, and the
                     // flag stays set on this resolver.
                     isWordpress = true;

                     // Re-calculate proper API base
                     AppPrefs.setModuleApiBaseUrl(context, resolveWordpressBaseUrl(context, scheme, host));

                     WPRestClient.reset();

                     // Fetch post
                     final Response response = WPRestClient
                                                   .getWpInterface(context)
                                                   .getPostById(streamEntryId)
                                                   .execute();

                     if (response.isSuccessful()) {
                        final Post body = (Post) response.body();
                        if (body != null) {
                           final Bundle wpBundle = ItemBundleBuilder.buildPostBundle(activity, body, false);
                           return (wpBundle != null && !wpBundle.isEmpty() ? wpBundle : null);
                        }
                     }

                     return null;
                  }
               }

               // The page gave neither a blog id nor a post id.
               return null;
            }
         } catch (Exception e) {
            return null;
         }
      }

      /**
       * Downloads the page at url with Jsoup, a blocking call, and collects is_module, then
       * post_id from the shortlink or from the body's postid- class, and only if both fail,
       * google_blog_id from the Blogger post feed link. A failure stops collection but keeps the
       * keys already stored.
       */
      public final Bundle parseBundleFromHtml() {
         final Bundle streamBundle = new Bundle();

         try {
            // Parse html
            final Document doc = Jsoup.connect(url).get();

            // Module pages carry a stream data script
            final String cssQuery = FirebaseRemoteConfig.getInstance().getString("stream_data_css_query");
            // The CSS query comes from remote config, with a built-in selector when it is empty;
            // the page counts as a module page when any element matches.
            final boolean isModule = !doc.select(TextUtils.isEmpty(cssQuery) ?
                                             "script[id=__STR34M_X_D4T4__],script[src*=x_stream_data]" : cssQuery).isEmpty();

            streamBundle.putBoolean("is_module", isModule);

            String streamEntryId = null;

            // Extract the post id from the shortlink
            final Element shortLinkEl = doc.selectFirst("link[rel=shortlink]");
            if (shortLinkEl != null && shortLinkEl.hasAttr("href")) {
               final String shortLink = shortLinkEl.attr("href");
               if (!TextUtils.isEmpty(shortLink) && shortLink.contains("/?p=")) {
                  // TextUtils.split keeps trailing empty pieces, so "…/?p=123" gives ["…/?p",
                  // "123"] and index 1 is the id. The contains check guarantees an "=", so index 1
                  // exists; an empty id is rejected, and pieces after a further "=" are ignored.
                  final String[] splitShortLink = TextUtils.split(shortLink, "=");
                  if (!TextUtils.isEmpty(splitShortLink[1])) {
                     streamEntryId = splitShortLink[1];
                     streamBundle.putString("post_id", streamEntryId);
                  }
               }
            }

            // Fall back to the body's postid- class
            if (TextUtils.isEmpty(streamEntryId)) {
               final Set<String> classes = doc.body().classNames();
               if (!classes.isEmpty()) {
                  for (final String bodyClass : classes) {
                     // Body class "postid-42" gives "42"; the first such class with a non-empty id
                     // ends the loop.
                     if (bodyClass.startsWith("postid-")) {
                        final String entryId = bodyClass.replace("postid-", "");
                        if (!TextUtils.isEmpty(entryId)) {
                           streamEntryId = entryId;
                           streamBundle.putString("post_id", entryId);
                           break;
                        }
                     }
                  }
               }
            }

            // Otherwise extract the blog id from the Blogger post feed link
            if (TextUtils.isEmpty(streamEntryId)) {
               final Element postLinkEl = doc.selectFirst("link[rel=service.post]");
               if (postLinkEl != null && postLinkEl.hasAttr("href")) {
                  final String postLink = postLinkEl.attr("href");

                  // A feed link "…/feeds/12345/posts/default" gives "12345": start is just after
                  // "feeds/", end is the next "/posts" after it. If "/posts" occurs only before
                  // "feeds/", indexOf returns -1, substring throws, and the catch leaves no blog
                  // id.
                  if (!TextUtils.isEmpty(postLink) && postLink.contains("feeds/") && postLink.contains("/posts")) {
                     final int start = postLink.indexOf("feeds/") + "feeds/".length();
                     final int end = postLink.indexOf("/posts", start);
                     final String blogId = postLink.substring(start, end);
                     if (!TextUtils.isEmpty(blogId)) {
                        streamBundle.putString("google_blog_id", blogId);
                     }
                  }
               }
            }
         } catch (Exception ignored) {

         }

         return streamBundle;
      }

      public static String resolveBloggerBaseUrl(Context context, String scheme, String host) {
         final String moduleApiBase;

         if (AppPrefs.getBloggerMavApiBaseUrl(context).contains(host)) {
            moduleApiBase = AppPrefs.getBloggerMavApiBaseUrl(context);
         } else if (AppPrefs.getBloggerMicApiBaseUrl(context).contains(host)) {
            moduleApiBase = AppPrefs.getBloggerMicApiBaseUrl(context);
         } else if (AppPrefs.getBloggerMubApiBaseUrl(context).contains(host)) {
            moduleApiBase = AppPrefs.getBloggerMubApiBaseUrl(context);
         } else if (AppPrefs.getBloggerMuvApiBaseUrl(context).contains(host)) {
            moduleApiBase = AppPrefs.getBloggerMuvApiBaseUrl(context);
         } else {
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme(scheme).authority(host);
            moduleApiBase = uriBuilder.build().toString();
            if (!moduleApiBase.endsWith("/")) {
               return moduleApiBase + "/";
            }
         }

         return moduleApiBase;
      }

      /**
       * Blocking OkHttp call; HttpUrl.get throws IllegalArgumentException for a malformed url. The
       * caller owns the returned response and must close its body, as loadPostBundle does.
       */
      public static okhttp3.Response fetchResponse(OkHttpClient okHttpClient, String url) throws IOException {
         final Request.Builder request = new Request.Builder();
         request.url(HttpUrl.get(url));
         return okHttpClient.newCall(request.build()).execute();
      }

      /**
       * Parses a JSON response into entries and stores the first one unless a row with its post id
       * already exists. It then returns that entry's category id, row id, post id, title, thumb
       * and URL, or null when the response fails, the body is missing, nothing is parsed or
       * anything throws.
       */
      public static Bundle loadPostBundle(Context context, okhttp3.Response response, AppContainer container, boolean isBlogger) {
         Bundle bundle = null;

         try {
            final ResponseBody responseBody = response.body();
            try {
               if (response.isSuccessful() && responseBody != null) {
                  final ModuleEntity category = container.database.moduleDao().getCategory();
                  // Blogger responses go through queryNewest and others through queryAll; only the
                  // first entry is used either way.
                  final List<PostEntity> entryList = isBlogger ? EntryRepository.queryNewest(context, category, responseBody.string()) : EntryRepository.queryAll(context, category, responseBody.string());
                  if (!entryList.isEmpty()) {
                     final String postId = entryList.get(0).postId;
                     PostEntity entry = container.database.postDao().findByPostId(postId);
                     if (entry == null) {
                        // Save the entry
                        entry = entryList.get(0);
                        // The inserted row id is narrowed to int and the row is read back so entry
                        // carries its rowId; reusing an existing row keeps the same post from
                        // being stored twice.
                        int entryId = (int) container.database.postDao().insert(entry);
                        // Find saved entry post
                        entry = container.database.postDao().getByRowId(entryId);
                     }

                     if (entry != null) {
                        bundle = new Bundle();
                        bundle.putInt("cat_id", category.id);
                        bundle.putInt("entry_id", entry.rowId);
                        bundle.putString("post_id", entry.postId);
                        bundle.putString("title", entry.title);
                        bundle.putString("thumb_url", entry.thumb);
                        bundle.putString("b_url", entry.bloggerUrl);
                     }
                  }
               }
            } finally {
               // Closed in finally so the connection is released even when parsing or the database
               // throws.
               if (responseBody != null) {
                  responseBody.close();
               }
            }
         } catch (Exception e) {
            // bundle is still null here unless it was fully built before the failure.
            return bundle;
         }

         return bundle;
      }

      public static String resolveWordpressBaseUrl(Context context, String scheme, String host) {
         final String moduleApiBase;

         if (AppPrefs.getWpMavApiBaseUrl(context).contains(host)) {
            moduleApiBase = AppPrefs.getWpMavApiBaseUrl(context);
         } else if (AppPrefs.getWpMicApiBaseUrl(context).contains(host)) {
            moduleApiBase = AppPrefs.getWpMicApiBaseUrl(context);
         } else if (AppPrefs.getWpMubApiBaseUrl(context).contains(host)) {
            moduleApiBase = AppPrefs.getWpMubApiBaseUrl(context);
         } else if (AppPrefs.getWpMuvApiBaseUrl(context).contains(host)) {
            moduleApiBase = AppPrefs.getWpMuvApiBaseUrl(context);
         } else {
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme(scheme).authority(host);
            moduleApiBase = uriBuilder.build().toString();
            if (!moduleApiBase.endsWith("/")) {
               return moduleApiBase + "/";
            }
         }

         return moduleApiBase;
      }
   }
}
