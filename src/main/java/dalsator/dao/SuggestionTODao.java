/*
 * Posts suggestions as JSON to the resource given at construction; unlike the other DAOs, it
 * passes no status handler.
 */
package dalsator.dao;

import java.io.IOException;

import net.callanix.restapi.BaseRestAPI;
import net.callanix.restapi.RestContext;

import dalsator.transferables.SuggestionTO;

/**
 * Itf to save suggestions to server
 */
public class SuggestionTODao extends BaseRestAPI {

    public SuggestionTODao(RestContext ctx) {
        setContext(ctx);
    }

    public boolean save(SuggestionTO sto) throws IOException {
        return postAsJSonData(sto);
    }
}
