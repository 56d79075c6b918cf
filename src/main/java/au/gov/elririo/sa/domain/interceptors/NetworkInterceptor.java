/*
 * OkHttp interceptor that sends each request on down the chain and turns any failure into a
 * NetworkException with a readable message. When the device reports offline, it retries up to four
 * times and sleeps one second before each attempt, so one call can block its thread for about four
 * seconds.
 */
package au.gov.elririo.sa.domain.interceptors;

import android.content.Context;

import au.gov.elririo.sa.domain.exceptions.NetworkException;
import au.gov.elririo.sa.domain.utils.NetworkUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkInterceptor implements Interceptor {
    private Context mContext;

    public NetworkInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        //verify if network is online
        if (!NetworkUtil.isOnline(mContext)) {
            //attempt to reconnect a few times
            final int maxTries = 4;

            for (int i = 0; i < maxTries; i++) {
                try {
                    // The sleep runs on the calling thread; an InterruptedException falls into the
                    // same catch and counts as a failed try.
                    Thread.sleep(1000);

                    Request.Builder builder = chain.request().newBuilder();

                    return chain.proceed(builder.build());
                } catch (Throwable t) {
                    // With maxTries at 4, index 3 is the last pass; earlier failures are swallowed
                    // and the loop tries again.
                    if (i == 3)
                        //show more user-friendly message to the user
                        throw new NetworkException("Cannot connect to server. Please check your network settings and try again");
                }
            }

            throw new NetworkException("Cannot connect to server. Please check your network settings and try again");
        }

        // The online path makes a single attempt; any Throwable, runtime errors included, becomes
        // a NetworkException.
        try {
            Request.Builder builder = chain.request().newBuilder();

            return chain.proceed(builder.build());
        } catch (Throwable t) {
            //show more user-friendly message to the user
            throw new NetworkException("Cannot connect to server. Please check your network settings and try again");
        }
    }
}
