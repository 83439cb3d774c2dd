package prirelor.gsocial.com.gsocial.core;

/**
 * Holds the full base URL used by Retrofit and the bare host without a scheme. The system
 * properties gsocial.uri and gsocial.host can point both at another server.
 */
public class _config {

    private final String uri = System.getProperty("gsocial.uri", "https://app.example");
    private final String uri_perfix = System.getProperty("gsocial.host", "app.example");

    public String getUri(){
        return this.uri;
    }
    public String getUri_perfix(){
        return this.uri_perfix;
    }
}
