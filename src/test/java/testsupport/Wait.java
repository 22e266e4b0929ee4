package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Lets real time pass for the stand-ins' answers (they come on worker threads) and runs the main looper. */
public final class Wait {

    private Wait() {
    }

    /** Until the condition holds or about 10 s have passed; returns whether it holds. */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
