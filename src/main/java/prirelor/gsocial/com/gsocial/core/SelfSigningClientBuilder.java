/*
 * Each createClient call builds a new OkHttpClient from three parts: a cookie jar backed by one
 * static list, a TLS context whose trust store holds only the raw site_cert certificate, and, when
 * asked, an interceptor that adds a bearer token. Because the list is shared, a cookie stored from
 * a response to one client is sent by every later client to a matching URL. A certificate that
 * cannot be read or parsed ends the call with an IllegalStateException instead of a client.
 */
package prirelor.gsocial.com.gsocial.core;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import prirelor.gsocial.com.gsocial.R;

/**
 * Builds OkHttp clients that trust the site's self-signed certificate (res/raw/site_cert) and keep
 * the site's cookies between calls, for every client of the app.
 */
public class SelfSigningClientBuilder {

    /**
     * Shared by all clients and threads for the life of the process and held only in memory; every
     * read and write happens inside synchronized(cookies).
     */
    private static final List<Cookie> cookies = new ArrayList<Cookie>();

    /**
     * With withToken true, a token that is there goes with every request as a bearer
     * Authorization header; a null or empty token sends none.
     */
    public OkHttpClient createClient(Context context, boolean withToken, final String token) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> received) {
                // A received cookie first removes any kept cookie with the same name, domain and
                // path, then is appended, so each such triple appears at most once; a new "sid"
                // for the same host and path replaces the old one.
                synchronized (cookies) {
                    for (Cookie cookie : received) {
                        Iterator<Cookie> it = cookies.iterator();
                        while (it.hasNext()) {
                            Cookie kept = it.next();
                            if (kept.name().equals(cookie.name()) && kept.domain().equals(cookie.domain()) && kept.path().equals(cookie.path())) {
                                it.remove();
                            }
                        }
                        cookies.add(cookie);
                    }
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> matching = new ArrayList<Cookie>();
                synchronized (cookies) {
                    for (Cookie cookie : cookies) {
                        // Expired cookies are not removed here; they stay in the list and are
                        // skipped. Cookie.matches checks the domain, the path and the secure flag
                        // against the URL.
                        if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                            matching.add(cookie);
                        }
                    }
                }
                // A fresh list is returned, so OkHttp reads it without holding the lock.
                return matching;
            }
        });
        try {
            X509TrustManager trustManager = siteTrustManager(context);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers and the default random source; only the site trust manager is set.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            // OkHttp's two-argument sslSocketFactory needs the trust manager that backs the
            // factory, so the same instance goes to both.
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("The site's certificate cannot be loaded", e);
        }
        // A token is added only when withToken is true and the token is neither null nor empty;
        // header() replaces any Authorization the request already had.
        if (withToken && token != null && !token.isEmpty()) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request().newBuilder().header("Authorization", "Bearer " + token).build();
                    return chain.proceed(request);
                }
            });
        }
        return builder.build();
    }

    private X509TrustManager siteTrustManager(Context context) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with nulls creates an empty store; a KeyStore must be loaded before
        // setCertificateEntry will accept an entry.
        keyStore.load(null, null);
        try (InputStream in = context.getResources().openRawResource(R.raw.site_cert)) {
            keyStore.setCertificateEntry("site", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        // Takes the factory's first trust manager; the cast requires it to be an X509TrustManager.
        return (X509TrustManager) factory.getTrustManagers()[0];
    }
}
