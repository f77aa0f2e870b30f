package com.dradano.net.body;

/**
 * A new floor or a reply: content, the user it is sent to (recv_id) and, for a reply to a reply,
 * the author replied to (to_id, to_name; 0 and null otherwise).
 */
public class FloorBody {

    private String content;
    private int recv_id;
    private int to_id;
    private String to_name;

    public void setContent(String content) {
        this.content = content;
    }

    public void setRecv_id(int recv_id) {
        this.recv_id = recv_id;
    }

    public void setTo_id(int to_id) {
        this.to_id = to_id;
    }

    public String getTo_name() {
        return to_name;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }
}
