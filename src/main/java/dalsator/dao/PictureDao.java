/*
 * Reads and uploads one picture as raw bytes. The resource is fixed at construction, so one
 * instance serves one picture address. readPicture writes the whole fetched byte array to a file,
 * and savePicture sends a file's content in a POST. Both calls use the same status handler as the
 * other DAOs.
 */
package dalsator.dao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.callanix.restapi.BaseRestAPI;
import net.callanix.restapi.ResponseHandler;
import net.callanix.restapi.RestContext;

import dalsator.MessagesConstants;

/**
 * Server picture access
 */
public class PictureDao extends BaseRestAPI {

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

    /**
     * The context's resource is the picture's URL, fixed for this DAO's lifetime.
     */
    public PictureDao(RestContext ctx) {
        setContext(ctx);
    }

    public void readPicture(File out) throws IOException {
        // The whole picture is held in memory; if the fetch throws, the output file is never
        // opened or created.
        byte[] picture = getBinaryData(rh);
        OutputStream os = new FileOutputStream(out);
        try {
            os.write(picture);
        } finally {
            os.close();
        }
    }

    /**
     * Any IOException from opening, posting or closing becomes false, while the handler's
     * SecurityException and RuntimeException still propagate because they are not IOExceptions.
     */
    public boolean savePicture(File in){
        try {
            InputStream is = new FileInputStream(in);
            try {
                return postAsBinaryStream(is, rh);
            } finally {
                // The stream is closed before the posting result reaches the caller, including
                // when the post throws.
                is.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

}
