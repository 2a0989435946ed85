/*
 * Creates, updates, reads and checks users through REST, and each method installs the given
 * context before its one call. In createUser the context's credentials also become the new user's
 * name and password. updateUser is the only call here made without the status handler, which turns
 * a 403 into a SecurityException and any status other than 200 or 201 into a RuntimeException.
 */
package dalsator.dao;

import java.io.IOException;

import net.callanix.restapi.BaseRestAPI;
import net.callanix.restapi.ResponseHandler;
import net.callanix.restapi.RestContext;

import dalsator.MessagesConstants;
import dalsator.transferables.UserInfoTO;
import dalsator.transferables.UserTO;

/**
 * Manipulate user data and info from server
 *
 */
public class UserTODao extends BaseRestAPI {

    private ResponseHandler rh = new ResponseHandler() {
        @Override
        public boolean checkResponse(int code, String response) {
            if (code == 403) {
                throw new java.lang.SecurityException(MessagesConstants.NOT_AUTHENTICATED);
            }
            if (code != 200 && code != 201) {
                throw new RuntimeException("Code : " + code);
            }
            return true;
        }
    };

    public boolean createUser(RestContext ctx, UserInfoTO userInfo) throws IOException {
        setContext(ctx);

        // Wraps the profile info in a UserTO whose name and password come from the context.
        UserTO user = new UserTO();
        user.setName(ctx.getUserName());
        user.setPassword(ctx.getPassword());
        user.setInfo(userInfo);

        return postAsJSonData(user, rh);
    }

    public boolean updateUser(RestContext ctx, UserInfoTO userInfoTO) throws IOException {
        setContext(ctx);

        return putAsJSonData(userInfoTO);
    }

    public UserInfoTO getUser(RestContext ctx) throws IOException, java.lang.SecurityException {
        setContext(ctx);

        return getData(UserInfoTO.class, rh);
    }

    public boolean exists(RestContext ctx) throws IOException {
        setContext(ctx);

        // The body must equal "ok" exactly, so any difference in case or spacing gives false.
        return new String(getBinaryData(rh)).equals(MessagesConstants.GENERIC_OK);
    }
}
