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

    public final int kind;
    public final Fragment target;

    public HtmlValueCallback(int kind, Fragment target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceiveValue(Object value) {
        // kind picks the target type: 0 is HttpClientFactory, 1 is MubDetailFragment, and anything
        // else is MubWebFragment. A mismatched target throws at the cast.
        switch (kind) {
            case 0:
                HttpClientFactory httpFrag = (HttpClientFactory) target;
                String s0 = (String) value;
                try {
                    JsonReader reader0 = new JsonReader(new StringReader(s0));
                    // Lenient mode accepts a bare top-level string, which is the form a WebView
                    // script result takes.
                    reader0.setLenient(true);
                    try {
                        // Non-string results, such as null, produce no callback at all.
                        if (reader0.peek() == JsonToken.STRING) {
                            String s = reader0.nextString();
                            // Only a full document containing both closing tags is forwarded.
                            // Partial markup is dropped silently.
                            if (s.contains("</body>") && s.contains("</html>")) {
                                httpFrag.onHtmlLoaded(s);
                            }
                        }
                    } catch (Exception e) {
                        // A parse error is reported as a failure here and in case 1. The web
                        // fragment branch swallows it.
                        httpFrag.onHtmlFailed();
                    } finally {
                        reader0.close();
                    }
                } catch (Exception e) {
                    // ignored
                }
                // A null value throws at the StringReader, lands in the outer catch and produces
                // no callback.
                break;
            case 1:
                MubDetailFragment detailFrag = (MubDetailFragment) target;
                String s1 = (String) value;
                try {
                    JsonReader reader1 = new JsonReader(new StringReader(s1));
                    reader1.setLenient(true);
                    try {
                        if (reader1.peek() == JsonToken.STRING) {
                            String s = reader1.nextString();
                            if (s.contains("</body>") && s.contains("</html>")) {
                                detailFrag.onHtmlLoaded(s);
                            }
                        }
                    } catch (Exception e) {
                        detailFrag.onHtmlFailed();
                    } finally {
                        reader1.close();
                    }
                } catch (Exception e) {
                    // ignored
                }
                break;
            default:
                MubWebFragment webFrag = (MubWebFragment) target;
                String s2 = (String) value;
                try {
                    JsonReader reader2 = new JsonReader(new StringReader(s2));
                    reader2.setLenient(true);
                    try {
                        if (reader2.peek() == JsonToken.STRING) {
                            String s = reader2.nextString();
                            if (s.contains("</body>") && s.contains("</html>")) {
                                webFrag.onHtmlLoaded(s);
                            }
                        }
                    } catch (Exception e) {
                        // ignored
                    } finally {
                        reader2.close();
                    }
                } catch (Exception e) {
                    // ignored
                }
                break;
        }
    }
}
