package videos;

import base.PageFragment;

/**
 * A video's page.
 */
public class VideoPageFragment extends PageFragment {
}
