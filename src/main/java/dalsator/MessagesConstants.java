/*
 * Text codes the server sends back: "ok" on success, "ERR nn" for failures; DAOs compare bodies
 * with GENERIC_OK and use NOT_AUTHENTICATED as the 403 message.
 */
package dalsator;

/**
 * Server response constants
 */
public class MessagesConstants {

    public static final String GENERIC_OK = "ok";
    public static final String GENERIC_ERROR = "ERR 01";
    public static final String NOT_AUTHENTICATED = "ERR 02";
    public static final String INVALID_PARAMETERS = "ERR 03";
    public static final String USER_EXISTS = "ERR 04";
}
