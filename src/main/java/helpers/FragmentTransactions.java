package helpers;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * A new transaction of the fragment manager (the app's outlined form of beginTransaction).
 */
public final class FragmentTransactions {

    public static FragmentTransaction begin(FragmentManager manager, FragmentManager same) {
        return manager.beginTransaction();
    }
}
