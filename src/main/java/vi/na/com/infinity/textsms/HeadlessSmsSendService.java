/*
 * An IntentService that handles every intent it receives by throwing
 * UnsupportedOperationException, so no message is sent through it.
 */
package vi.na.com.infinity.textsms;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

/**
 * This is just a stub service.
 */
public class HeadlessSmsSendService extends IntentService {

    public HeadlessSmsSendService() {
        // The class name becomes the name of the worker thread that IntentService creates.
        super(HeadlessSmsSendService.class.getName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented HeadlessSmsSendService");
    }
}
