/*
 * Serializable holder for a page's URL, its title and a needAtom flag, all stored exactly as
 * passed to the constructor.
 */
package com.zalsator.mooncat.web.model;

import java.io.Serializable;

/** H5 页面的启动参数 */
public class InKeH5ActivityParams implements Serializable {

    public String url;
    public String title;
    public boolean needAtom;

    public InKeH5ActivityParams(String url, String title, boolean needAtom) {
        this.url = url;
        this.title = title;
        this.needAtom = needAtom;
    }
}
