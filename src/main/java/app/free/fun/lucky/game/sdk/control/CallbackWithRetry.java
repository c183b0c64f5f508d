package app.free.fun.lucky.game.sdk.control;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Re-sends a failed call up to three times unless cancelled.
 */
public abstract class CallbackWithRetry<T> implements Callback<T> {
    private int mRetriesLeft = 3;
    private boolean mCancelled;

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (!mCancelled && mRetriesLeft-- > 0) call.clone().enqueue(this);
    }

    public void cancel() {
        mCancelled = true;
    }
}
