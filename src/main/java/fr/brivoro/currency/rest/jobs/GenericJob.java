/*
 * Base class for WorkManager workers that call the quote server: doWork only delegates to runJob,
 * and each subclass returns the Result. api is static and built once, when this class is first
 * initialised. CurrencyApplication.context must already be set by then. A failure surfaces from
 * that initialisation as an error wrapping the IllegalStateException below.
 */
package fr.brivoro.currency.rest.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brivoro.currency.pro.R;

import fr.brivoro.currency.CurrencyApplication;

import java.io.InputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.core.CertificateTrust;
import app.core.Tls12SocketFactory;
import app.network.CurrencyApi;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the jobs that call the quote server: doWork runs runJob, and api is the client they
 * share.
 */
public abstract class GenericJob extends Worker {

    /**
     * Client of the quote server: Basic credentials, TLS 1.2 only, and trust in the shipped
     * server certificate alone.
     */
    public static CurrencyApi api = createApi();

    public GenericJob(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Runs on the worker's background thread; its Result is what WorkManager records.
     */
    public abstract Result runJob();

    @NonNull
    @Override
    public Result doWork() {
        return runJob();
    }

    public static CurrencyApi createApi() {
        Context context = CurrencyApplication.context;
        // The certificate stream is closed as soon as the trust manager is built.
        try (InputStream certificate = context.getResources().openRawResource(R.raw.server_certificate)) {
            X509TrustManager trustManager = CertificateTrust.createTrustManager(certificate);
            SSLContext tls = SSLContext.getInstance("TLSv1.2");
            // No key managers, so no client certificate is sent; the default random source is
            // used.
            tls.init(null, new TrustManager[]{trustManager}, null);
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new CertificateTrust.BasicAuthInterceptor())
                    .sslSocketFactory(new Tls12SocketFactory(tls.getSocketFactory()), trustManager)
                    .build();
            return new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.api_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(CurrencyApi.class);
        } catch (Exception e) {
            // Any failure here, from the resource to the TLS setup, becomes one unchecked
            // exception.
            throw new IllegalStateException("Cannot build the quote server client", e);
        }
    }
}
