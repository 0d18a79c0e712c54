/*
 * Gives each video test a relative app directory for the players' stream files, and removes it
 * with its two parent folders afterwards.
 */
package com.raldeno.jiutong.video;

import com.raldeno.jiutong.AppTestSupport;

import org.junit.After;
import org.junit.Before;

import java.io.File;

/** The players keep the received H.264 under "data/data/<package>/", relative as in the code: made and removed per test. */
public abstract class VideoTestSupport extends AppTestSupport {

    static final File APP_DIR = new File("data/data/com.raldeno.jiutong");

    @Before
    public void appDir() {
        APP_DIR.mkdirs();
    }

    @After
    public void removeAppDir() {
        File[] files = APP_DIR.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        APP_DIR.delete();
        // A folder is deleted only when it is empty, so data/ stays if it holds anything else.
        APP_DIR.getParentFile().delete();
        APP_DIR.getParentFile().getParentFile().delete();
    }
}
