package com.dradano.modle;

public class Message {

    private int id;
    private String content;
    private String create_time_text;
    private int read;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time_text() {
        return create_time_text;
    }

    public int getRead() {
        return read;
    }
}
