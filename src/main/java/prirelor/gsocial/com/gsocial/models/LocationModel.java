package prirelor.gsocial.com.gsocial.models;

/**
 * One place of the picker: the name shown in the spinner and its code. Gson fills both from the
 * server's JSON.
 */
public class LocationModel {

    private String text;
    private String data;

    public LocationModel(String text, String data) {
        this.text = text;
        this.data = data;
    }

    public String getData() {
        return data;
    }

    /**
     * ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return text;
    }
}
