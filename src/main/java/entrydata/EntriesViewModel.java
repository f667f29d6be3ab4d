package entrydata;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.auth.token.AppExecutors;

/**
 * State of the entry list; its disk work runs on appExecutors.diskIO.
 */
public class EntriesViewModel extends AndroidViewModel {
    public final AppExecutors appExecutors = new AppExecutors();

    public EntriesViewModel(Application application) {
        super(application);
    }
}
