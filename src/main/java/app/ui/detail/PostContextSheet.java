package app.ui.detail;

import android.os.Bundle;

/**
 * The info sheet of a post on the detail screens (see ModuleContextSheet); its arguments are the
 * post's bundle.
 */
public class PostContextSheet extends ModuleContextSheet {

    public static PostContextSheet newInstance(Bundle post) {
        PostContextSheet sheet = new PostContextSheet();
        sheet.setArguments(post);
        return sheet;
    }
}
