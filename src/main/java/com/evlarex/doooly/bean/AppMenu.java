package com.evlarex.doooly.bean;

/**
 * Entry of the "my" tab menu: its title and the page it opens.
 */
public class AppMenu extends RHBaseVo {

    /**
     * Both fields are settable, so a menu entry can be built locally as well as read.
     */
    private String name;
    private String uri;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
