/*
 * Holds the response of the Apprize post call: id, date, link, featured image source and a nested
 * wpPostTitle. Gson fills these fields by matching field names to JSON keys. NetworkStateChecker
 * uses only the response's arrival to mark a row synced, not its contents.
 */
package prirelor.gsocial.com.gsocial.models;

public class GsNews {

    private int id;
    private String date;
    private String link;
    private String featured_image_src;
    private wpPostTitle title;


    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFeatured_image_src() {
        return featured_image_src;
    }

    public void setFeatured_image_src(String featured_image_src) {
        this.featured_image_src = featured_image_src;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }


    public wpPostTitle getTitle() {
        return title;
    }

    public void setTitle(wpPostTitle title) {
        this.title = title;
    }
}
