/*
 * Holds the rendered title text that Gson reads into GsNews.title.
 */
package prirelor.gsocial.com.gsocial.models;

public class wpPostTitle {

    private String rendered;

    public String getRendered() {
        return rendered;
    }
}
