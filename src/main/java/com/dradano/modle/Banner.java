/*
 * Holds one banner: its text, the uri it opens and its picture list.
 */
package com.dradano.modle;

import java.util.List;

public class Banner {

    private String text;
    private String uri;
    private List<String> pic;

    public String getText() {
        return text;
    }

    public String getUri() {
        return uri;
    }

    public List<String> getPic() {
        return pic;
    }
}
