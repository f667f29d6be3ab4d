/*
 * Captures an error code, message and details at construction. It reports them, in that order, to
 * onGeneralError on whichever BrowserModel.Callback it is handed.
 */
package if_.consumers;

import com.smaato.sdk.core.browser.BrowserModel;
import com.smaato.sdk.core.util.fi.Consumer;

public final class GeneralErrorConsumer implements Consumer {
    public final int code;
    public final String details;
    public final String message;

    public GeneralErrorConsumer(int code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    @Override
    public final void accept(Object obj) {
        ((BrowserModel.Callback) obj).onGeneralError(this.code, this.message, this.details);
    }
}
