package com.zenmerex.PhotoX;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.component.util.PreferenceHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.imserver.ImServer;
import stubs.server.ApiServer;
import stubs.server.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start (README "Start the app"): Robolectric creates the manifest's
 * application (after the replacement HTTP and IM servers are started and the host settings point at
 * them), then this starts the launcher activity, or the one named by -Dactivity (a class
 * name, or one starting with '.' under the app package) with -Dextras=key=value,key=value,
 * runs the main looper, prints the visible view tree (class, '*' where it has a click listener, size,
 * id, text) and the controls that can't be seen or tapped, and writes target/start.png.
 * Not part of the test suite (its name matches no surefire pattern): run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The replacement servers of the start; the app tests of this package start them here too. */
    static ApiServer server;
    private static ImServer im;

    @BeforeClass
    public static void startServers() throws Exception {
        server = ApiServer.startHere(0);
        im = new ImServer(0);
        im.joinGroups(server::groupMembers);
        server.noticesTo(im::notice);
        im.start();
        System.setProperty(ApiServer.IM_SETTING, "127.0.0.1:" + im.getPort());
    }

    @AfterClass
    public static void stopServers() throws Exception {
        im.stop();
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The image disk cache's key for a transformation: what Glide files its result under. */
    public static byte[] diskKey(com.bumptech.glide.load.Key key) throws Exception {
        java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(digest);
        return digest.digest();
    }

    /** The view showing that text, after a layout of the window; or null. */
    public static View find(View root, String text) {
        if (root.getRootView() == root && root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        return find(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    /** The first view, depth first, that passes the test; or null. */
    public static View find(View root, java.util.function.Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A user registered and logged in on the given server, whose session the app has stored. */
    public static Store.User signIn(ApiServer server) {
        Store.User user = server.store.newUser();
        server.store.login(user);
        PreferenceHelper.getInstance().put("USER_ID", user.id);
        PreferenceHelper.getInstance().put("SESSION_ID", user.session);
        return user;
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                System.out.println("START: " + app.getClass().getName() + " started; the manifest has no launcher activity yet");
                return;
            }
        } else {
            intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        }
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Class<? extends Activity> type;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> found = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            type = found;
        } catch (ClassNotFoundException e) {
            System.out.println("START: " + app.getClass().getName() + " started; " + intent.getComponent().getClassName()
                    + " is not in the build yet");
            return;
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Activity shown = activity;
        Intent next = shadowOf(activity).peekNextStartedActivity();
        System.out.println("START: " + app.getClass().getName() + " -> " + type.getName()
                + (next != null && next.getComponent() != null ? " (started " + next.getComponent().getClassName() + ")" : ""));
        View root = shown.getWindow().getDecorView();
        print(root, "");
        for (String fault : untappable(root)) {
            System.out.println("START: can't be seen or tapped: " + fault);
        }
        for (String fault : unseen(root)) {
            System.out.println("START: can't be seen: " + fault);
        }
        System.out.println("START: window written to " + draw(root, "start").getAbsolutePath());
    }

    /** Draws the window of that root view to target/NAME.png. */
    public static File draw(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /**
     * The shown controls (a click listener, or an input) of a laid-out window that a person can't see or
     * tap: 0 px either way, showing nothing (no background, image, word or shown child), or under
     * another control that takes a tap on their middle. Each as "id WxH fault".
     */
    public static List<String> untappable(View root) {
        List<String> faults = new ArrayList<>();
        untappable(root, root, faults);
        return faults;
    }

    private static void untappable(View root, View view, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.hasOnClickListeners() || view instanceof EditText) {
            String name = name(view) + " " + view.getWidth() + "x" + view.getHeight();
            int[] at = new int[2];
            view.getLocationInWindow(at);
            int x = at[0] + view.getWidth() / 2;
            int y = at[1] + view.getHeight() / 2;
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name + " 0px");
            } else if (blank(view)) {
                faults.add(name + " blank");
            } else if (x < root.getWidth() && y < root.getHeight()) {
                View taker = taker(root, x, y);
                if (taker != null && taker != view && !isInside(taker, view)) {
                    faults.add(name + " under " + name(taker));
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                untappable(root, ((ViewGroup) view).getChildAt(i), faults);
            }
        }
    }

    /**
     * What a laid-out window shows that a person can't see: each shown TextView with words whose drawn
     * area, as far as its parents show it, is all one colour (white words on a white page, or something
     * lying over them), as "id \"words\" one colour", and each shown list whose adapter holds items
     * while the list is 0 px, as "id N items 0px".
     */
    public static List<String> unseen(View root) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        List<String> faults = new ArrayList<>();
        unseen(root, bitmap, faults);
        return faults;
    }

    private static void unseen(View view, Bitmap window, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > 0 && (view.getWidth() == 0 || view.getHeight() == 0)) {
            faults.add(name(view) + " " + ((RecyclerView) view).getAdapter().getItemCount() + " items 0px");
        }
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().toString().trim().length() > 0) {
            Rect shown = new Rect();
            if (view.getGlobalVisibleRect(shown) && shown.intersect(0, 0, window.getWidth(), window.getHeight())) {
                int first = window.getPixel(shown.left, shown.top);
                boolean one = true;
                for (int y = shown.top; y < shown.bottom && one; y++) {
                    for (int x = shown.left; x < shown.right && one; x++) {
                        one = window.getPixel(x, y) == first;
                    }
                }
                if (one) {
                    faults.add(name(view) + " \"" + ((TextView) view).getText() + "\" one colour");
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unseen(((ViewGroup) view).getChildAt(i), window, faults);
            }
        }
    }

    /** The width of a rating bar's numStars stars, as it measures them alone: a bar given a wider row's width draws more stars than it rates on. */
    public static int starsWidth(RatingBar stars) {
        stars.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return stars.getMeasuredWidth();
    }

    /** The view's id name, or its class where it has no id. */
    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
    }

    private static boolean blank(View view) {
        if (view.getBackground() != null) {
            return false;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            return text.getText().length() == 0 && text.getHint() == null
                    && Arrays.stream(text.getCompoundDrawables()).allMatch(d -> d == null);
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() == null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && child.getWidth() > 0 && child.getHeight() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The view that a tap at that window point reaches: the top-most clickable one, as touches go down. */
    private static View taker(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View taker = taker(((ViewGroup) view).getChildAt(i), x, y);
                if (taker != null) {
                    return taker;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    private static boolean isInside(View view, View parent) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == parent) {
                return true;
            }
        }
        return false;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        line.append(view.hasOnClickListeners() ? " * " : " ").append(view.getWidth()).append('x').append(view.getHeight());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
