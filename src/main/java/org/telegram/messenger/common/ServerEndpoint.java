/*
 * An immutable pair of a panel URL and its password, as FileStore reads them.
 */
package org.telegram.messenger.common;

public class ServerEndpoint {
    public final String url;
    public final String password;

    public ServerEndpoint(String url, String password) {
        this.url = url;
        this.password = password;
    }
}
