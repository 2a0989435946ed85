/*
 * Sends and fetches weight records (DataTO) over REST. Each public method first installs the given
 * RestContext on the inherited BaseRestAPI state and then makes one call, so a context stays in
 * effect until the next call replaces it. The shared handler turns a 403 into a SecurityException
 * carrying NOT_AUTHENTICATED, and any status other than 200 or 201 into a RuntimeException holding
 * the code.
 */
package dalsator.dao;

import java.io.IOException;
import java.util.List;

import net.callanix.restapi.BaseRestAPI;
import net.callanix.restapi.ResponseHandler;
import net.callanix.restapi.RestContext;

import dalsator.MessagesConstants;
import dalsator.transferables.DataTO;

/**
 * Access to server's data
 */
public class DataTODao extends BaseRestAPI {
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

    public boolean save(RestContext ctx, DataTO data) throws IOException {
        setContext(ctx);
        return postAsJSonData(data, rh);
    }

    public boolean save(RestContext ctx, List<DataTO> datas) throws IOException {
        setContext(ctx);
        return postAsJSonData(datas, rh);
    }

    public boolean update(RestContext ctx, DataTO data) throws IOException {
        setContext(ctx);
        return putAsJSonData(data, rh);
    }

    public boolean delete(RestContext ctx, DataTO data) throws IOException {
        // The uuid goes on a copy, so the caller's RestContext can be reused for the next call.
        RestContext dataCtx = new RestContext(ctx.getResource() + "/" + data.getUuid(), ctx.getUserName(), ctx.getPassword());
        // The trust store is copied by hand because the new context is built only from the
        // resource, user name and password.
        dataCtx.setTrustStorePath(ctx.getTrustStorePath());
        setContext(dataCtx);
        return remove(rh);
    }

    public List<DataTO> getList(RestContext ctx) throws IOException {
        setContext(ctx);
        return getDataList(DataTO[].class, rh);
    }

    public String getVersion(RestContext ctx) throws IOException {
        setContext(ctx);

        // Unlike the other calls, no handler is passed here; the body bytes are decoded with the
        // platform default charset.
        return new String(getBinaryData());
    }
}
