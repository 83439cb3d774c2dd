/*
 * Holds the fifteen string fields of one Apprize post. NetworkStateChecker fills them from a local
 * row and reads them back when posting. Each field has an empty-string default, and action
 * defaults to insert_Apprize, but the only constructor assigns every field, so the defaults are
 * always overwritten and a null argument stays null. Only action, the image URI, name, email and
 * tel have setters.
 */
package prirelor.gsocial.com.gsocial.models;

public class ApprizeModel {

    private String action = "insert_Apprize";
    private String title = "";
    private String content = "";
    private String status = "";
    private String pv_code = "";
    private String ap_code = "";
    private String tb_code = "";
    private String vl_code = "";
    private String _lan ="";
    private String _lng = "";
    private String user_id = "";
    private String gsocial_apprize_image_uri = "";
    private String name = "";
    private String email = "";
    private String tel ="";

    /**
     * The parameter order differs from the field order: the user id comes second and the image URI
     * twelfth, followed by name, email and tel. For example, NetworkStateChecker passes "" as the
     * user id and "-" for the last three.
     */
    public ApprizeModel(String _action,String _user_id, String _title, String _content,String _status, String _pv_code, String _ap_code, String _tb_code,
                        String _vl_code, String __lan, String __lng, String _gsocial_apprize_image_uri, String _name, String _email, String _tel) {

        this.action = _action;
        this.user_id =_user_id;
        this.title =_title;
        this._lan = __lan;
        this._lng = __lng;
        this.ap_code = _ap_code;
        this.content =_content;
        this.pv_code =_pv_code;
        this.tb_code =_tb_code;
        this.vl_code =_vl_code;
        this.status =_status;
        this.gsocial_apprize_image_uri = _gsocial_apprize_image_uri;
        this.name = _name;
        this.email =_email;
        this.tel  = _tel;

    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * The upload success path calls this with the download URL before posting, so the local file
     * path is replaced in the request.
     */
    public void setGsocial_apprize_image_uri(String gsocial_apprize_image_uri) {
        this.gsocial_apprize_image_uri = gsocial_apprize_image_uri;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public String getPv_code() {
        return pv_code;
    }

    public String getAp_code() {
        return ap_code;
    }

    public String getTb_code() {
        return tb_code;
    }

    public String getVl_code() {
        return vl_code;
    }

    public String get_lan() {
        return _lan;
    }

    public String get_lng() {
        return _lng;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getGsocial_apprize_image_uri() {
        return gsocial_apprize_image_uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
