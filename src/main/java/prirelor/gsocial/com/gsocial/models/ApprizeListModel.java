/*
 * Holds one Apprize list entry as read-only values: id, title, content, int status and image URI.
 * The constructor sets all of them, and the getters return them. The constructor takes the id
 * first and the image URL last.
 */
package prirelor.gsocial.com.gsocial.models;

public class ApprizeListModel {

    private String title;
    private String content;
    private int status;
    private int id;
    private String image_uri;

    public String getTitle() {
        return title;
    }

    public ApprizeListModel(int _id,String _title, String _content, int _status, String image_url) {
        this.title = _title;
        this.content = _content;
        this.status = _status;
        this.id = _id;
        this.image_uri = image_url;
    }

    public int getStatus() {
        return status;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getImage_uri() {
        return image_uri;
    }
}
