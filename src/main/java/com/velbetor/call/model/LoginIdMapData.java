/*
 * Holds one login id with its data id and name; the desk number starts as an empty string and is
 * set later through setDesknum.
 */
package com.velbetor.call.model;

public class LoginIdMapData {
    public String login_id;
    public String login_desknum="";
    public String data_id;
    public String data_name;

    public LoginIdMapData(String login_id, String data_id, String data_name) {
        this.login_id = login_id;
        this.data_id = data_id;
        this.data_name = data_name;
    }

    public void setDesknum(String login_desknum) {
        this.login_desknum = login_desknum;
    }
}
