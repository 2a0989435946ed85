/*
 * Base class for REST clients built on Apache HttpClient: a subclass hands a RestContext to
 * setContext and then calls the protected verb helpers. Each helper builds its request from the
 * context's current full URL, adds a Basic authorization header when a user name is set, and
 * executes it on the shared client. The status code, plus the response body or reason phrase, then
 * goes to a ResponseHandler, with DefaultResponseHandler used when none is given. setContext must
 * run before any helper, since every helper reads both _restContext and httpClient. JSON bodies go
 * through Gson in both directions.
 */
package net.callanix.restapi;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.callanix.restapi.ssl.TrustedClientManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BaseRestAPI {
    
    
    /**
     * Read again on every request, so parameters changed on this context between calls change the
     * URL of the next call.
     */
    protected RestContext _restContext;
    protected HttpClient httpClient = null;
    
    protected void setContext(RestContext context){
        
        this._restContext = context;
        
        // The client is built only on the first call. Later calls replace the context but keep the
        // client, so the scheme choice made here stays fixed.
        if(httpClient == null){
            URI uri = URI.create(context.getResource());
            
            // The URL must be absolute, because getScheme is compared directly. Exactly "http"
            // gets a DefaultHttpClient; any other scheme, such as "https", gets a
            // TrustedClientManager built from the context's trust store path.
            if(uri.getScheme().equals("http"))
                httpClient = new DefaultHttpClient();
            else
                httpClient = new TrustedClientManager(context.getTrustStorePath());
        }
             
    }
    
    /*------------------------------------ HTTP Methods ---------------------*/  
    
    protected boolean remove() throws IOException{
        return this.remove(null);
    }
    
    protected boolean remove(ResponseHandler rh) throws IOException{
        HttpDelete httpDelete = new HttpDelete(this._restContext.getResource());
        // initAuthentication adds nothing when the context has no user name, so the delete then
        // goes out without credentials.
        this.initAuthentication(httpDelete);            
        HttpResponse response = this.httpClient.execute(httpDelete);
        HttpEntity entity = response.getEntity();
        // The whole response body, if any (a 204 has none), is read into a string before the
        // handler sees it. This also frees the connection for reuse.
        String resultString= entity == null ? null : EntityUtils.toString(entity);
        
        if(rh == null)
            rh = new DefaultResponseHandler();
        
        // The handler's verdict is the return value. With DefaultResponseHandler only 200 passes,
        // so a 204 No Content answer to a delete yields false.
        return rh.checkResponse(
                response.getStatusLine().getStatusCode(), resultString);
          
    }
    
    /**
     * Serializes data with Gson and sends it as a UTF-8 body. Unlike remove, this reads the
     * response with no null check, so the server is expected to return a body.
     */
    protected boolean putAsJSonData(Object data, ResponseHandler rh) throws IOException{
        
        Gson g = new Gson();
            
        String dataStr = g.toJson(data);
            
        HttpPut put = new HttpPut(this._restContext.getResource());
        HttpEntity entity = new StringEntity(dataStr, "UTF-8");
        this.initAuthentication(put);           
        put.setEntity(entity);
        HttpResponse response = this.httpClient.execute(put);
            
        // Without a charset argument, EntityUtils uses the charset the response declares, falling
        // back to ISO-8859-1. The stream helpers below force UTF-8 instead.
        String resultString= EntityUtils.toString(response.getEntity());
            
        if(rh == null)
            rh = new DefaultResponseHandler();
            
        return rh.checkResponse(
                    response.getStatusLine().getStatusCode(), resultString);
            
    }
    
     protected boolean putAsJSonData(Object data) throws IOException{
        return this.putAsJSonData(data, null);         
     }
    
    /**
     * Same flow as putAsJSonData, sent as a POST.
     */
    protected boolean postAsJSonData(Object data, ResponseHandler rh) throws IOException{
        
        Gson g = new Gson();
            
        String dataStr = g.toJson(data);
            
        HttpPost post = new HttpPost(this._restContext.getResource());
        HttpEntity entity = new StringEntity(dataStr, "UTF-8");
        this.initAuthentication(post);            
        post.setEntity(entity);
        HttpResponse response = this.httpClient.execute(post);
            
        String resultString= EntityUtils.toString(response.getEntity());
            
        if(rh == null)
            rh = new DefaultResponseHandler();
            
        return rh.checkResponse(
                    response.getStatusLine().getStatusCode(), resultString);
            
    }
    
    protected boolean postAsJSonData(Object data) throws IOException{
        return this.postAsJSonData(data, null);         
    }
    
    /**
     * The byte array becomes the request body unchanged; the reply is handled the same way as for
     * the JSON helpers.
     */
    protected boolean postAsBinaryData(byte[] data, ResponseHandler rh) throws IOException{
        
        HttpPost post = new HttpPost(this._restContext.getResource());
        HttpEntity entity = new ByteArrayEntity(data);
        this.initAuthentication(post);            
        post.setEntity(entity);
        HttpResponse response = this.httpClient.execute(post);
            
        String resultString= EntityUtils.toString(response.getEntity());
            
        if(rh == null)
            rh = new DefaultResponseHandler();
            
        return rh.checkResponse(
                    response.getStatusLine().getStatusCode(), resultString);
            
    }
    
    protected boolean postAsBinaryData(byte[] data) throws IOException{
        return this.postAsBinaryData(data, null);
    }
    
    protected boolean putAsBinaryData(byte[] data, ResponseHandler rh) throws IOException{
         HttpPut put = new HttpPut(this._restContext.getResource());
         HttpEntity entity = new ByteArrayEntity(data);
         this.initAuthentication(put);             
         put.setEntity(entity);
         HttpResponse response = this.httpClient.execute(put);
            
         String resultString= EntityUtils.toString(response.getEntity());
            
         if(rh == null)
                rh = new DefaultResponseHandler();
           
        return rh.checkResponse(
                response.getStatusLine().getStatusCode(), resultString);      
    }
    
    protected boolean putAsBinaryData(byte[] data) throws IOException{
        return this.putAsBinaryData(data, null);
    }
    
    protected boolean postAsBinaryStream(InputStream in, ResponseHandler rh) throws IOException{
        
        HttpPost post = new HttpPost(this._restContext.getResource());
        // A length of -1 means unknown, so HttpClient sends the stream with chunked transfer
        // encoding. It reads the stream once, so the request body cannot be replayed.
        HttpEntity entity = new InputStreamEntity(in, -1);
        this.initAuthentication(post);            
        post.setEntity(entity);
        HttpResponse response = this.httpClient.execute(post);
            
        // Here the reply is decoded as UTF-8 whatever charset it declares.
        String resultString= EntityUtils.toString(response.getEntity(), "UTF-8");
            
        if(rh == null)
            rh = new DefaultResponseHandler();
            
        return rh.checkResponse(
                    response.getStatusLine().getStatusCode(), resultString);   
        
    }
    
    protected boolean postAsBinaryStream(InputStream in) throws IOException{
        return this.postAsBinaryStream(in, null);
    }
    
    protected boolean putAsBinaryStream(InputStream in, ResponseHandler rh) throws IOException{
         HttpPut put = new HttpPut(this._restContext.getResource());
         HttpEntity entity = new InputStreamEntity(in, -1);
         this.initAuthentication(put);             
         put.setEntity(entity);
         HttpResponse response = this.httpClient.execute(put);
            
         String resultString= EntityUtils.toString(response.getEntity(), "UTF-8");
            
         if(rh == null)
                rh = new DefaultResponseHandler();
           
        return rh.checkResponse(
                response.getStatusLine().getStatusCode(), resultString);      
    }
    
    protected boolean putAsBinaryStream(InputStream in) throws IOException{
        return this.putAsBinaryStream(in, null);
    }
            
    /**
     * Runs a GET whose body is thrown away; the handler sees only the status code and reason
     * phrase. Its boolean result is ignored, so a handler that must stop the caller has to throw
     * an unchecked exception.
     */
    protected void callProcedure(ResponseHandler rh) throws IOException{
        
        HttpUriRequest method = new HttpGet(this._restContext.getResource());
        this.initAuthentication(method);            
        HttpResponse response = this.httpClient.execute(method);
        // The body is not used, but consuming it frees the connection for the next request.
        if (response.getEntity() != null)
            response.getEntity().consumeContent();
            
        rh.checkResponse(
                    response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
            
    }
    
    protected void callProcedure() throws IOException{        
        this.callProcedure(new DefaultResponseHandler());
    }
            
    /**
     * The handler is called before the body is read and its result is ignored. With the default
     * handler, the body of an error response is still returned as the data.
     */
    protected byte[] getBinaryData(ResponseHandler rh) throws IOException{
            
        HttpGet get = new HttpGet(this._restContext.getResource());
        initAuthentication(get);            
        HttpResponse response = this.httpClient.execute(get);      
        
        rh.checkResponse(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
        
        HttpEntity entity = response.getEntity();
        return EntityUtils.toByteArray(entity);
            
    }
    
    protected byte[] getBinaryData() throws IOException{
        return this.getBinaryData(new DefaultResponseHandler());
    }
    
    /**
     * Returns the live response stream. The caller must read and close it, because it holds the
     * connection until then.
     */
    protected InputStream getBinaryStream(ResponseHandler rh) throws IOException{
        
        HttpGet get = new HttpGet(this._restContext.getResource());
        this.initAuthentication(get);            
        HttpResponse response = this.httpClient.execute(get);    
        
         rh.checkResponse(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
        
        HttpEntity entity = response.getEntity();
        return entity.getContent();
        
    }
    
    protected InputStream getBinaryStream() throws IOException{
        return this.getBinaryStream(new DefaultResponseHandler());
    }
    
    /**
     * Fetches the resource and maps the UTF-8 JSON body onto classOfT with Gson. As in
     * getBinaryData, the handler's verdict does not stop parsing.
     */
    protected <T> T getData(Class<T> classOfT, ResponseHandler rh) throws IOException{
            
        Gson g = new Gson();
            
        HttpGet get = new HttpGet(this._restContext.getResource());
        this.initAuthentication(get);            
        HttpResponse response = this.httpClient.execute(get);
            
        HttpEntity entity = response.getEntity();
            
        rh.checkResponse(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
            
        String stdData = EntityUtils.toString(entity, "UTF-8");
            
        return g.fromJson(stdData, classOfT);
            
    }
    
     protected <T> T getData(Class<T> classOfT) throws IOException{        
        return this.getData(classOfT, new DefaultResponseHandler());        
     }
    
    /**
     * typeOfT must describe an array, such as Foo[].class, because Gson's result is taken as T[].
     * The array is copied into an ArrayList so the returned list can change size, e.g. a body of
     * two JSON objects in brackets gives a list of two items.
     */
    protected <T> List<T> getDataList(Type typeOfT, ResponseHandler rh) throws IOException{
            
        Gson g = new Gson();
            
        HttpGet get = new HttpGet(this._restContext.getResource());
        this.initAuthentication(get);            
        HttpResponse response = this.httpClient.execute(get);
            
        HttpEntity entity = response.getEntity();
        
         rh.checkResponse(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
         
        String stdData = EntityUtils.toString(entity, "UTF-8");
            
        T[] o = g.fromJson(stdData, typeOfT);
        List<T> ret = new ArrayList<T>();
        ret.addAll(Arrays.asList(o));
        
        return ret;
            
    }
    
    protected <T> List<T> getDataList(Type typeOfT) throws IOException{        
        return this.getDataList(typeOfT, new DefaultResponseHandler());
    }
            
    /**
     * Adds a preemptive Basic authorization header built from the context's user name and
     * password, so no 401 challenge round trip is needed. A null user name means no header. If
     * BasicScheme fails, the error is logged and the request goes out unauthenticated.
     */
    protected void initAuthentication(HttpUriRequest request){
            
       try{  
           if(this._restContext.getUserName() != null){
            UsernamePasswordCredentials  creds
                    = new UsernamePasswordCredentials(this._restContext.getUserName(), this._restContext.getPassword());
            request.addHeader(new BasicScheme().authenticate(creds, request));	
           }
        } catch(AuthenticationException ex) { 
            Logger.getLogger(BaseRestAPI.class.getName()).log(Level.SEVERE, null, ex);
        }        
        
    }

    public RestContext getContext() {
        return _restContext;
    }
             
}
