/*
 * Shared helpers that drive the app through its views under Robolectric. Most actions end with
 * idle(), which runs the queued main-looper tasks. Work on other threads and on the server is
 * waited for with waitUntil(), which polls a condition with real sleeps for up to 20 seconds.
 * home() chains signIn(), the splash screen and next() to reach the main activity where every test
 * starts, and the dialog, search and text helpers read the screen through Robolectric's shadows.
 */
package com.acme.rms;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.acme.rms.Menu.MainActivity;
import com.acme.rms.ui.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user does, under Robolectric, against the stand-in server. */
public final class Ui {

    private Ui() {
    }

    /** Runs what the main thread has to do. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread's clock run on, as when a screen waits. */
    public static void pass(Duration duration) {
        // idleFor moves the looper clock forward and runs tasks due within that span, so delayed
        // posts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main thread until the condition holds: background tasks and the server take real time. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is 20 seconds of wall time. The condition is tested before the deadline on
        // each pass, so one that holds on the last pass still succeeds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                // The short sleep gives background threads time to finish between looper runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption ends the wait as a failed test.
                throw new AssertionError(e);
            }
        }
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        View view = root.findViewById(id);
        // A missing id fails with its number instead of a NullPointerException.
        assertNotNull("view " + id, view);
        view.performClick();
        idle();
    }

    /** The activity the app started last (Robolectric hands them back newest first), built and shown as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the activity's own record first and falls back to the application's, for starts
        // made through the application context.
        if (intent == null) {
            intent = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        assertNotNull("an activity was started", intent);
        // Class names are compared so that a wrong start reports both names.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Signs in through the login screen with a seeded user and returns the activity it leads to. */
    public static LoginActivity signIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.email, user);
        type(root, R.id.login_password, password);
        click(root, R.id.loginBtn);
        return login;
    }

    /** From the app's start: signs in, passes the splash screen and returns the main screen. */
    public static MainActivity home() {
        LoginActivity login = signIn("asha", "asha@123");
        // Sign-in is done when the login activity finishes.
        waitUntil("sign-in", login::isFinishing);
        Activity splash = next(login, com.acme.rms.Starting.SplashScreenMain.class);
        // Three seconds of looper time pass; by then the splash screen must have started the main
        // activity, or next() fails.
        pass(Duration.ofSeconds(3));
        return next(splash, MainActivity.class);
    }

    /** The message of the dialog on screen, or null. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so an old message is not read again.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The texts a user sees under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view's whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field contributes its hint instead, as a user would see it.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Waits until no "Loading..." dialog shows: the screen's background tasks are done. */
    public static void waitLoaded() {
        waitUntil("loading", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only a showing ProgressDialog blocks. Other dialogs, such as messages, leave the
                // screen counted as loaded.
                if (dialog instanceof android.app.ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Taps an item of the screen's bottom navigation bar. */
    public static void nav(View root, int itemId) {
        ((BottomNavigationView) root.findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
        idle();
    }

    /** Types into the action bar's search box and returns the suggestions it shows once they come. */
    public static List<String> suggest(SearchView search, String text) {
        List<String> out = new ArrayList<>();
        waitUntil("suggestions for " + text, () -> {
            // Clearing first means each pass sets a changed query, so the box filters again on
            // every try.
            search.setQuery("", false);
            search.setQuery(text, false);
            return search.getSuggestionsAdapter().getCount() > 0;
        });
        Cursor cursor = search.getSuggestionsAdapter().getCursor();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // Column 1 is read by index here, not by name as in RMSProjectNameTest.suggest.
            out.add(cursor.getString(1));
        }
        return out;
    }

    /** Taps the search box's suggestion at the position. */
    public static void chooseSuggestion(SearchView search, int position) {
        AutoCompleteTextView box = search.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        // The item listener is called directly, with the box as parent and the position also used
        // as the id.
        box.getOnItemClickListener().onItemClick(null, box, position, position);
        idle();
    }

    /** Taps the positive button of the dialog on screen. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The search box of the screen's action bar. */
    public static SearchView searchView(Activity activity) {
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), SearchView.class, found);
        // Fails with a message when the tree holds no SearchView; otherwise the first one found in
        // depth-first order is returned.
        assertNotNull("a search box", found.isEmpty() ? null : found.get(0));
        return (SearchView) found.get(0);
    }

    private static void find(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }
}
