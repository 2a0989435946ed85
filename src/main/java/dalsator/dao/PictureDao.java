package dalsator.dao;

import java.io.File;
import java.io.IOException;

/**
 * Server picture access
 */
public class PictureDao {

    private String resource;

    public PictureDao(String resource) {
        this.resource = resource;
    }

    public void readPicture(File out) throws IOException {
        // TODO: read picture to fs

    }

    public boolean savePicture(File in){
        // Always returns false, so callers must treat it as not saved.
        return false;
    }

}
