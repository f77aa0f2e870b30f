/*
 * Holds the session id read from a login answer's result.
 */
package com.dradano.net.result;

public class LoginResult {

    private String session_id;

    public String getSession_id() {
        return session_id;
    }
}
