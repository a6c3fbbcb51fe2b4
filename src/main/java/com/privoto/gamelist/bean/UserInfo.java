package com.privoto.gamelist.bean;

/** The logged-in user: a login plus the account's business id and bound phone. */
public class UserInfo extends LoginInfo {

    private String businessId;

    private String phoneNo;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
