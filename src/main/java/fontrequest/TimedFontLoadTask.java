package fontrequest;

import android.content.Context;

import androidx.core.provider.FontRequest;

/**
 * The same load, waited for with a timeout.
 */
public final class TimedFontLoadTask extends AsyncFontLoadTask {
    public TimedFontLoadTask(String key, Context context, FontRequest request, int style) {
        super(key, context, request, style);
    }
}
