package newsdata;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.auth.token.AppExecutors;

/**
 * State of the news list; its disk work runs on appExecutors.diskIO.
 */
public class NewsViewModel extends AndroidViewModel {
    public final AppExecutors appExecutors = new AppExecutors();

    public NewsViewModel(Application application) {
        super(application);
    }
}
