/*
 * Accepts a response only when its HTTP status code is exactly 200.
 */
package net.callanix.restapi;

public class DefaultResponseHandler implements ResponseHandler{
    
    @Override
    public boolean checkResponse(int code, String response){
       if(code != 200)
           return false;
       return true;
    }
}
