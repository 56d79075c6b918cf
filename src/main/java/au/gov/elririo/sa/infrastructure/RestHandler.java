/*
 * Builds Retrofit service proxies that parse JSON with Gson. When a Context is held, getInstance
 * asks getRequestHeader for an OkHttp client, and that method asks getPinnedCertSslSocketFactory
 * for a TLS socket factory whose trust comes from a BKS keystore stored as a raw resource. With no
 * Context, Retrofit's default client is used instead. Each call to getInstance builds a new Gson,
 * client and Retrofit, so nothing is shared between the proxies it returns.
 */
package au.gov.elririo.sa.infrastructure;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.interceptors.NetworkInterceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestHandler {

    /**
     * May be null; null makes getInstance skip the custom client, so there is no pinned keystore,
     * no timeouts and no NetworkInterceptor.
     */
    private Context context;
    /**
     * Password passed to KeyStore.load for the raw keystore resource; a wrong value makes load
     * throw IOException.
     */
    private static final char[] STORE_PASS = "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray();

    public RestHandler(Context context) {
        this.context = context;
    }

    /**
     * @param baseUrl base end-point url
     * @param type service interface type
     * @param <T> interface type
     * @return service interface instance
     */
    public <T> T getInstance(String baseUrl, final Class<T> type) {
        // The H pattern lets the hour be one or two digits, and Z expects an offset written like
        // +0930.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'H:mm:ssZ").create();

        T object;

        // Only this branch gets the SSL factory, the timeouts and the interceptor.
        if (context != null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create(gson))
                    .client(getRequestHeader())
                    .build();

            object = retrofit.create(type);
        } else {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            object = retrofit.create(type);
        }

        return object;
    }

    /**
     * Returns null when context is null or any keystore or TLS step throws, and the caller then
     * keeps OkHttp's default socket factory.
     */
    private SSLSocketFactory getPinnedCertSslSocketFactory(Context context) {
        SSLSocketFactory socketFactory = null;
        if (context != null) {
            try {

                // the pinned keystore resource depends on the API level
                int bks_version = R.raw.alertsa1;
                // At API 17 and above the alertsa keystore replaces alertsa1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    bks_version = R.raw.alertsa;
                }
                KeyStore ksTrust = KeyStore.getInstance("BKS");
                InputStream inputStream = context.getResources().openRawResource(bks_version);

                ksTrust.load(inputStream, STORE_PASS);
                // The keystore, wrapped in CustomTrustManager, is the only trust manager given to
                // the TLS context.
                TrustManager[] trustManagers = {new CustomTrustManager(ksTrust)};
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered, and a null random
                // source makes the default one be used.
                sslContext.init(null, trustManagers, null);

                socketFactory = sslContext.getSocketFactory();

            } catch (KeyStoreException | IOException | NoSuchAlgorithmException | KeyManagementException | CertificateException e) {
                // The failure is only shown as a long toast, and null is returned below.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return socketFactory;
    }

    /**
     * Builds the OkHttp client used by getInstance and applies the SSL factory only when one was
     * created.
     */
    private OkHttpClient getRequestHeader() {
        SSLSocketFactory socketFactory = getPinnedCertSslSocketFactory(context);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (socketFactory != null)
            builder.sslSocketFactory(socketFactory);
        // Each of the write, read and connect limits is 20 seconds.
        builder.writeTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.connectTimeout(20, TimeUnit.SECONDS);
        // Adding to interceptors() registers an application interceptor, so it runs once for every
        // call made through the client.
        builder.interceptors().add(new NetworkInterceptor(context));
        return builder.build();
    }
}
