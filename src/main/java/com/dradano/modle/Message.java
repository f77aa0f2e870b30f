/*
 * Holds one system message: its text and the server's ready-made time text.
 */
package com.dradano.modle;

public class Message {

    private String content;
    private String create_time_text;

    public String getContent() {
        return content;
    }

    public String getCreate_time_text() {
        return create_time_text;
    }
}
