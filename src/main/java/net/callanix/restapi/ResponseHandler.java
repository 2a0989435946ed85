/*
 * Callback that judges from a status code and text whether a request succeeded.
 */
package net.callanix.restapi;

public interface ResponseHandler {
    
    public boolean checkResponse(int code, String response);
    
}
