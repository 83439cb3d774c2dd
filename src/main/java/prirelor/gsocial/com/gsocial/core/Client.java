package prirelor.gsocial.com.gsocial.core;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Builds OkHttp clients with SelfSigningClientBuilder for the context given at construction.
 */
public class Client  {

    private Context context;
    private String token;

    public Client(Context ctx)
    {
        this.context = ctx;
    }

    public OkHttpClient createClientCookieWithToken()
    {
        SelfSigningClientBuilder ssScb = null;
        ssScb = new SelfSigningClientBuilder();
        OkHttpClient client = ssScb.createClient(context,true,token);
        return client;

    }

    /**
     * Same builder, but with the flag false and an empty token string.
     */
    public OkHttpClient createClientCookieNoHeader()
    {
        SelfSigningClientBuilder ssScb = null;
        ssScb = new SelfSigningClientBuilder();
        OkHttpClient client = ssScb.createClient(context,false,"");
        return client;

    }
}
