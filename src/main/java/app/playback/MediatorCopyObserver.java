package app.playback;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * Copies every value of a source into the MediatorLiveData target (kind 9).
 */
public final class MediatorCopyObserver implements Observer<Object> {
    public final Object target;
    public final int kind;

    public MediatorCopyObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        ((MediatorLiveData<Object>) target).setValue(value);
    }
}
