// Stand-in for Fotoapparat 2.x (io.fotoapparat:fotoapparat), not served: only what the app calls.
package io.fotoapparat.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public final class LoggersKt {
    private LoggersKt() {
    }

    /** Passes each message to all the loggers. */
    public static Logger loggers(final Logger... loggers) {
        return new Logger() {
            @Override
            public void log(String message) {
                for (Logger logger : loggers) {
                    logger.log(message);
                }
            }
        };
    }

    public static Logger logcat() {
        return new Logger() {
            @Override
            public void log(String message) {
                Log.d("Fotoapparat", message);
            }
        };
    }

    /** Appends each message as a line of fotoapparat.log in the app's external files folder. */
    public static Logger fileLogger(Context context) {
        File dir = context.getExternalFilesDir(null);
        final File file = new File(dir != null ? dir : context.getFilesDir(), "fotoapparat.log");
        return new Logger() {
            @Override
            public void log(String message) {
                try (Writer writer = new FileWriter(file, true)) {
                    writer.write(message + "\n");
                } catch (IOException e) {
                    Log.w("Fotoapparat", "cannot write " + file, e);
                }
            }
        };
    }
}
