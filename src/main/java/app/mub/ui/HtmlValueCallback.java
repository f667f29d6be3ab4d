/*
 * Unwraps a JSON-encoded string result and hands it to one of three fragment types when it holds a
 * complete HTML page. The kind fixed at construction selects both the cast applied to target and
 * the fragment that receives the result. Each branch reads a top-level string with a lenient
 * JsonReader and checks it for closing body and html tags before calling onHtmlLoaded. Parse or
 * delivery errors call onHtmlFailed for kinds 0 and 1, while the default branch drops them.
 */
package app.mub.ui;

import android.util.JsonReader;
import android.util.JsonToken;
import android.webkit.ValueCallback;

import androidx.fragment.app.Fragment;

import java.io.StringReader;

import detail.MubDetailFragment;
import web.MubWebFragment;

/**
 * ValueCallback that unwraps a JSON-encoded string result and forwards it to the
 * target fragment when it contains a complete HTML document.
 */
public final class HtmlValueCallback implements ValueCallback {

    /**
     * Fixed per instance and must match the runtime class of target, because onReceiveValue casts
     * it without checking.
     */
    public final int kind;
    public final Fragment target;

    public HtmlValueCallback(int kind, Fragment target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceiveValue(Object value) {
        // kind picks the target type: 0 is MubPostsFragment, 1 is MubDetailFragment, and anything
        // else is MubWebFragment. A mismatched target throws at the cast.
        switch (kind) {
            case 0:
                MubPostsFragment postsFrag = (MubPostsFragment) target;
                // The value must be a String. Any other type throws ClassCastException here,
                // before either try block, so it reaches the caller instead of onHtmlFailed.
                String postsResult = (String) value;
                try {
                    JsonReader reader = new JsonReader(new StringReader(postsResult));
                    // Lenient mode lets the reader accept a bare top-level value, so a JSON string
                    // literal is read directly and nextString strips its quotes and escapes.
                    reader.setLenient(true);
                    try {
                        // A JSON null, number or object peeks as another token and is skipped
                        // silently, with neither callback called.
                        if (reader.peek() == JsonToken.STRING) {
                            String html = reader.nextString();
                            // Both closing tags are required. Example: the literal
                            // "<html><body>hi</body></html>" yields <html><body>hi</body></html>
                            // and is delivered, while "<body>hi</body>" is dropped.
                            if (html.contains("</body>") && html.contains("</html>")) {
                                postsFrag.onHtmlLoaded(html);
                            }
                        }
                    } catch (Exception e) {
                        // Reached for malformed JSON and also for any exception thrown inside
                        // onHtmlLoaded.
                        postsFrag.onHtmlFailed();
                    } finally {
                        // If close throws, the outer catch swallows it, so onReceiveValue does not
                        // propagate that exception.
                        reader.close();
                    }
                } catch (Exception e) {
                    // ignored
                }
                break;
            case 1:
                MubDetailFragment detailFrag = (MubDetailFragment) target;
                String detailResult = (String) value;
                try {
                    JsonReader reader = new JsonReader(new StringReader(detailResult));
                    reader.setLenient(true);
                    try {
                        if (reader.peek() == JsonToken.STRING) {
                            String html = reader.nextString();
                            if (html.contains("</body>") && html.contains("</html>")) {
                                detailFrag.onHtmlLoaded(html);
                            }
                        }
                    } catch (Exception e) {
                        detailFrag.onHtmlFailed();
                    } finally {
                        reader.close();
                    }
                } catch (Exception e) {
                    // ignored
                }
                break;
            default:
                // Unlike kinds 0 and 1, this branch has no failure callback, so errors leave the
                // web fragment without any notification.
                MubWebFragment webFrag = (MubWebFragment) target;
                String webResult = (String) value;
                try {
                    JsonReader reader = new JsonReader(new StringReader(webResult));
                    reader.setLenient(true);
                    try {
                        if (reader.peek() == JsonToken.STRING) {
                            String html = reader.nextString();
                            if (html.contains("</body>") && html.contains("</html>")) {
                                webFrag.onHtmlLoaded(html);
                            }
                        }
                    } catch (Exception e) {
                        // ignored
                    } finally {
                        reader.close();
                    }
                } catch (Exception e) {
                    // ignored
                }
                break;
        }
    }
}
