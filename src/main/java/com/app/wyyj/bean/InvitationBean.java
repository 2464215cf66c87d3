/*
 * Read-only invite payload: the user's code plus a title, icon, description and link for sharing,
 * all kept as text and never assigned here.
 */
package com.app.wyyj.bean;

/**
 * 邀请码和分享页
 */
public class InvitationBean {
    private String invitation_code;
    private String jump_url;
    private String title;
    private String icon;
    private String description;

    public String getInvitation_code() {
        return invitation_code;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }
}
