/*
 * Robolectric tests of PhotoAlbumUtils.savePhotoToSDCard, run in NATIVE graphics mode so PNG
 * encoding and decoding produce real pixels. Each test sets the external storage state through
 * ShadowEnvironment and writes into a JUnit temporary folder that is removed after the test. The
 * method is expected to return the saved PNG's path, or an empty string when nothing is saved.
 */
package com.ralsadex.rideoapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoAlbumUtilsTest {

    /**
     * JUnit requires a Rule field to be public, and each test gets a new empty folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A small, uniformly red 4 by 4 bitmap, so its width and one pixel are enough to prove the
     * file decodes to the same image.
     */
    private static Bitmap redSquare() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    @Test
    public void aSavedBitmapComesBackAsThePngsPathInANewFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The album folder does not exist yet, so the save must create it, and the returned path
        // is that folder plus the name plus .png.
        File album = new File(folder.getRoot(), "album");
        String path = PhotoAlbumUtils.savePhotoToSDCard(redSquare(), album.getPath(), "photo");
        assertEquals(new File(album, "photo.png").getPath(), path);
        byte[] png = Files.readAllBytes(new File(path).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(4, saved.getWidth());
        assertEquals(Color.RED, saved.getPixel(1, 1));
    }

    @Test
    public void nothingIsSavedWithoutStorageOrWithoutABitmap() {
        String dir = folder.getRoot().getPath();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A null bitmap gives an empty string even with storage mounted; with storage removed, a
        // real bitmap also gives an empty string and no file is written.
        assertEquals("", PhotoAlbumUtils.savePhotoToSDCard(null, dir, "none"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("", PhotoAlbumUtils.savePhotoToSDCard(redSquare(), dir, "removed"));
        assertFalse(new File(dir, "removed.png").exists());
    }
}
