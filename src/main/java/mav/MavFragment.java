package mav;

import com.normevel.app.ui.activities.modules.mav.MavPostListSavedActivity;
import com.normevel.app.ui.activities.modules.mav.MavPostListSearchActivity;

import app.mub.ui.HttpClientFactory;

/**
 * The mav module's screen in the drawer: its category posts (the posts grid of HttpClientFactory
 * for mav, opening the mav players); the menu's search and favorite items open the mav search and
 * saved screens.
 */
public class MavFragment extends HttpClientFactory {

    public MavFragment() {
        searchScreen = MavPostListSearchActivity.class;
        savedScreen = MavPostListSavedActivity.class;
    }

    @Override
    public String module() {
        return "mav";
    }

    @Override
    public String players() {
        return "mav.Mav";
    }
}
