/*
 * Holds a key and a callback, and when onResult receives a ListenerRegistry it registers the
 * callback under the key. The casts happen when the result arrives, so key must be a String and
 * callback a RegistrationListener, or a ClassCastException is thrown at that point. onError
 * ignores the error.
 */
package v6;

import snapshot.AsyncCallback;
import snapshot.CallbackResult;
import snapshot.ListenerRegistry;
import snapshot.RegistrationListener;
import snapshot.ResultConsumer;

public final class PendingCallback implements ResultCallback, AsyncCallback, ResultConsumer {
    public final Object key;
    public final Object callback;

    public PendingCallback(Object key, Object callback) {
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onResult(Object _result) {
        ListenerRegistry result = (ListenerRegistry) _result;
        result.register((String) this.key, (RegistrationListener) this.callback);
    }

    @Override
    public void onError(Throwable exception) {}

    @Override
    public void onSuccess(Object _result) {
        CallbackResult result = (CallbackResult) _result;
    }
}
