/*
 * Creates OkHttp clients through SelfSigningClientBuilder for the stored Context. One variant
 * passes true with the token field, and the other passes false with an empty string.
 */
package prirelor.gsocial.com.gsocial.core;

import android.content.Context;

import okhttp3.OkHttpClient;

public class Client  {

    private Context context;
    private String token;

    public Client(Context ctx)
    {
        this.context = ctx;
    }

    public OkHttpClient createClientCookieWithToken()
    {
        return new SelfSigningClientBuilder().createClient(context,true,token);

    }

    public OkHttpClient createClientCookieNoHeader()
    {
        return new SelfSigningClientBuilder().createClient(context,false,"");

    }
}
