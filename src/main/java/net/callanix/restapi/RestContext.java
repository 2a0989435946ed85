/*
 * Describes one REST target: a base URL, optional Basic credentials, an optional trust store path,
 * and query parameters. getResource appends those parameters on each call. BaseRestAPI reads the
 * context for every request, so changing a parameter affects the next call.
 */
package net.callanix.restapi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RestContext {
    
    private String baseResource;
    private String userName;
    private String password;
    private String trustStorePath;
    /**
     * Maps parameter names to raw, unencoded values. A repeated name replaces the old value, and
     * the HashMap gives no fixed order, so the order of pairs in the query can vary.
     */
    private Map<String, String> parametters;
    
    public RestContext(String resource){
        this.baseResource = resource;
        this.parametters = new HashMap<String, String>();
    }
    
    public RestContext(String resource, String trustStorePath){
        this.baseResource = resource;
        this.trustStorePath = trustStorePath;
        this.parametters = new HashMap<String, String>();
    }
    
    public RestContext(String resource, String userName, String password){
        this.baseResource = resource;
        this.userName = userName;
        this.password = password;
        this.parametters = new HashMap<String, String>();
    }
    
    /**
     * This constructor leaves every field unset except the empty parameter map.
     */
    public RestContext(){
        this.parametters = new HashMap<String, String>();
    }
    
    /**
     * Empties only the parameters; the URL, credentials and trust store path stay.
     */
    public void clear(){
        this.parametters.clear();
    }
    public String getTrustStorePath() {
        return trustStorePath;
    }

   
    public void setTrustStorePath(String trustStorePath) {
        this.trustStorePath = trustStorePath;
    }

    public String getPassword() {
        return password;
    }
    
    public void setParametter(String name, String value){
        this.parametters.put(name, value);
    }
    
    /**
     * Rebuilds the full URL on each call: the base, then "?", then name=value pairs joined by "&".
     * Values are form-encoded as UTF-8, while names are appended as given. The base must not carry
     * its own query. For example, base /items with a="x y" gives /items?a=x+y.
     */
    public String getResource() {
               
        StringBuilder sb = new StringBuilder();
        sb.append(this.baseResource);
        
        if(this.parametters.size() > 0){
            Set<String> keys = this.parametters.keySet();
            String[] k = keys.toArray(new String[0]);
            
            sb.append("?");
            try {
                    sb.append(k[0]).append("=").append(URLEncoder.encode(this.parametters.get(k[0]), "utf-8"));
            } catch (UnsupportedEncodingException ex) {               
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // reached in practice.
                Logger.getLogger(RestContext.class.getName()).log(Level.SEVERE, null, ex);
            }
            for(int i = 1; i < k.length; i++){
                try {
                    sb.append("&").append(k[i]).append("=").append(URLEncoder.encode(this.parametters.get(k[i]), "utf-8"));
                } catch (UnsupportedEncodingException ex) {
                   Logger.getLogger(RestContext.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        
        return sb.toString();
    }

    public String getBaseResource() {
        return baseResource;
    }

    public String getUserName() {
        return userName;
    }

    
    public void setPassword(String password) {
        this.password = password;
    }

    public void setResource(String resource) {
        this.baseResource = resource;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    
  
}
