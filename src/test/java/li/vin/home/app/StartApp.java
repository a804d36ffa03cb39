package li.vin.home.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;

import li.vin.home.app.view.ActivityFeedView;

/**
 * The README's start command: opens the app under Robolectric against the stand-in server, prints
 * what the screen shows, signs in from the splash and prints the screen again. Not part of the
 * test run; `-Ddata=file` serves another data file.
 */
public class StartApp extends AppTestBase {

    @Override
    protected File dataFile() {
        return new File(System.getProperty("data", "stubs/standin-data.json"));
    }

    @Test
    public void run() {
        start();
        print("Opened");
        signIn();
        waitFor("the feed", () -> ((ActivityFeedView) screen()).getRecyclerView().getAdapter().getItemCount() > 0);
        idle(100);
        print("Signed in");
    }

    private void print(String title) {
        final StringBuilder out = new StringBuilder("\n== " + title + " ==\n");
        text(splashContainer().getChildCount() > 0 ? splashContainer()
                : activity().getWindow().getDecorView(), "", out);
        System.out.println(out);
    }

    private static void text(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
