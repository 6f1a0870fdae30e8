/*
 * Starts the back-end server on its default port and builds the login activity through Robolectric
 * with native graphics, so its views are laid out and really drawn. It then renders the window's
 * decor view into a bitmap and writes it as a PNG.
 */
package com.dalvino.cfd.android2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalvino.cfd.android2.ui.LoginActivity_;

import java.io.FileOutputStream;

import cfdbackend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README: starts the back-end stand-in and the launcher activity, and
 * writes a picture of the first screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(BackendServer.DEFAULT_PORT);
        try {
            LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
            View screen = activity.getWindow().getDecorView();
            // The decor view has a size only after setup() has run the activity through its
            // lifecycle, and createBitmap rejects a width or height of zero.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            // The server is stopped in finally so its port is free again even when drawing or
            // writing failed.
            server.stop();
        }
    }
}
