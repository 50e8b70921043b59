/*
 * Supplies two pieces for configuring an OkHttp client: an interceptor that puts a Basic
 * Authorization header on each request, and a factory method that builds an X.509 trust manager
 * accepting only the certificates read from a stream. The interceptor rebuilds the header value on
 * every call. It forwards the request untouched when the request already carries that exact value.
 * The trust manager loads the certificates into a fresh in-memory key store and lets the
 * platform's default TrustManagerFactory wrap that store.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.internal.http.RealInterceptorChain;
import okio.ByteString;

public final class CertificateTrust {

    /**
     * These bytes are decoded back as UTF-8 by base64Credentials and become the part after the
     * colon in the user:password pair.
     */
    public static final byte[] CREDENTIAL_BYTES = "YOUR_PASSWORD".getBytes(Charset.forName("UTF-8"));

    public static class BasicAuthInterceptor implements Interceptor {
        @Override
        public Response intercept(final Chain chain) throws IOException {
            // The cast requires OkHttp to pass its own chain implementation; any other Chain type
            // throws ClassCastException here.
            final RealInterceptorChain interceptorChain = (RealInterceptorChain) chain;
            final Request request = interceptorChain.request();

            String credentials = "Basic " + base64Credentials();
            String authHeader = interceptorChain.request().headers().get("Authorization");
            // Only an exact string match skips the rebuild; a request with a different
            // Authorization value falls through and gets it replaced, since header() overwrites
            // rather than appends.
            if (credentials.equals(authHeader)) {
                return interceptorChain.proceed(request); // Credentials are already on the request
            }

            Request.Builder builder = request.newBuilder()
                    .header("Authorization", credentials);

            return interceptorChain.proceed(builder.build());
        }

        /**
         * Joins the fixed prefix, a colon and the credential, encodes that text as ISO-8859-1
         * bytes, then Base64; for example the pair "a:b" becomes "YTpi".
         */
        private String base64Credentials() {
            return ByteString.encodeString("com.currency.converter:" + new String(CREDENTIAL_BYTES, Charset.forName("UTF-8")),
                    Util.ISO_8859_1)
                .base64();
        }
    }

    /**
     * Trust only the given certificates. The returned trust manager
     * is suitable for use with {@link javax.net.ssl.SSLContext#init}.
     */
    public static X509TrustManager createTrustManager(InputStream inputStream) throws KeyStoreException, NoSuchAlgorithmException, CertificateException {
        final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        // generateCertificates reads every certificate in the stream; a stream holding none gives
        // an empty collection, which is rejected just below.
        final Collection<? extends Certificate> publicCertificates = certificateFactory.generateCertificates(inputStream);
        if (publicCertificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }

        // Put the certificates into a key store.
        char[] password = "password".toCharArray(); // Any password will work.
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from a null stream is what initialises the store; setCertificateEntry would
            // throw KeyStoreException on an unloaded store.
            keyStore.load(null, password);
        } catch (IOException e) {
            // By convention, 'null' creates an empty key store.
            throw new AssertionError(e);
        }

        int index = 0;
        for (Certificate certificate : publicCertificates) {
            // The aliases "0", "1", … only need to be unique within this store; they follow the
            // collection's iteration order.
            keyStore.setCertificateEntry(Integer.toString(index++), certificate);
        }

        final TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

        trustManagerFactory.init(keyStore);
        // After init with this store, the factory's trust managers accept only chains that lead to
        // the stored certificates; the first one is cast, as the default X.509 algorithm returns
        // an X509TrustManager.
        return (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
    }
}
