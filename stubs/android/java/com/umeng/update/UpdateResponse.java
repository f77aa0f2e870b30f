/*
 * Stand-in for the Umeng update SDK (not served by any registry). Written from the app's callers
 * (MainActivity, MoreActivity), not from vendor code: there is never an update; a check reports
 * status 1 ("no update", as MoreActivity reads it) to the listener, and update() shows nothing.
 */
package com.umeng.update;

public class UpdateResponse {
}
