package androidx.activity;

import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The feed scraper's page helpers.
 */
public final class FeedPageHelpers {

    /**
     * Readies a picked page element for storing: with dropScripts, its scripts, styles and
     * noscript parts go.
     */
    public static void prepareElement(Element element, boolean dropScripts) {
        if (dropScripts) {
            element.select("script, style, noscript").remove();
        }
    }

    /**
     * The first image's address, resolved against the page's; "" when there is none.
     */
    public static String firstImageUrl(Elements images, String pageUrl) {
        for (Element image : images) {
            if (!image.attr("src").isEmpty()) {
                return StringUtil.resolve(pageUrl, image.attr("src"));
            }
        }
        return "";
    }

    /**
     * The HTML of an image put in front of an article's content.
     */
    public static String imageHtml(String imageUrl) {
        return "<p><img src=\"" + imageUrl + "\"></p>";
    }
}
