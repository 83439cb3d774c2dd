package prirelor.gsocial.com.gsocial.core;

/**
 * Holds the full base URL used by Retrofit and the bare host without a scheme.
 */
public class _config {

    private final String uri = "https://app.example";
    private final String uri_perfix = "app.example";

    public String getUri(){
        return this.uri;
    }
    public String getUri_perfix(){
        return this.uri_perfix;
    }
}
