/*
 * Base for app-level Robolectric tests. Before each test it makes sure the local job site serves
 * the default jobs file and resets static app state. After each test it closes every activity
 * started through start. Its helpers pump the main looper until a condition holds, bind list rows
 * straight through the adapter, and find drawer items and popup menu entries by walking the view
 * tree, then fire their click handlers directly.
 */
package com.cysanix.ethiojobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.cysanix.ethiojobs.Activities.MainActivity;
import com.cysanix.ethiojobs.Helpers.Utils;
import com.mikepenz.fastadapter.IExpandable;
import com.mikepenz.materialdrawer.model.AbstractDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as its host would, with the job-site replacement running, and gives the tests
 * ways to wait for the main looper and to reach the drawer, lists and menus.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A system property naming the data file the running site serves; it lasts across tests, so
     * the site is restarted only after a test has switched files or stopped it.
     */
    private static final String RUNNING = "jobsite.running";
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private ActivityController<MainActivity> main;

    @Before
    public void resetApp() throws Exception {
        if (!JobSiteProcess.DEFAULT_DATA.equals(System.getProperty(RUNNING))) {
            site(JobSiteProcess.DEFAULT_DATA);
        }
        // Static state outlives the activity between tests: clearing the database makes the next
        // MainActivity build a fresh one, and the ad counter starts again from 0.
        MainActivity.appDatabase = null;
        Utils.AD_LOAD_COUNT = 0;
    }

    @After
    public void closeActivities() {
        // Covers every activity started through start, the launcher one included, so none stays
        // alive into the next test.
        for (ActivityController<?> controller : controllers) {
            controller.close();
        }
    }

    static void site(String dataFile) throws Exception {
        // start returns only once port 443 accepts connections, so the file is recorded for a site
        // that is up.
        JobSiteProcess.start(dataFile);
        System.setProperty(RUNNING, dataFile);
    }

    static void stopSite() {
        JobSiteProcess.stop();
        System.clearProperty(RUNNING);
    }

    <T extends Activity> T start(ActivityController<T> controller) {
        // Added before setup, so the controller is still closed after the test if setup throws.
        controllers.add(controller);
        return controller.setup().get();
    }

    /** The app's start: the manifest's provider, then the launcher activity. */
    MainActivity launch() {
        // Readies ProcessLifecycleOwner as the manifest's provider would; the controller is kept
        // so tests can drive the activity's lifecycle through main.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        main = Robolectric.buildActivity(MainActivity.class);
        return start(main);
    }

    /** The app's start, until its list shows. */
    MainActivity startApp() {
        MainActivity activity = launch();
        waitForList(activity);
        return activity;
    }

    ActivityController<MainActivity> main() {
        return main;
    }

    static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        // Each round idles the looper so posted callbacks run, then sleeps 20 ms so background
        // threads can progress; after 20 s the loop ends, one last idle runs, and the assertion
        // fails with timed out if the condition still does not hold.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.job_list_recycler_view);
    }

    static void waitForList(Activity activity) {
        waitUntil(() -> list(activity) != null && list(activity).getAdapter() != null
                && list(activity).getAdapter().getItemCount() > 0);
    }

    /** The row at a position, bound by the list's adapter. */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a fresh holder instead of reading a laid-out child, so any position
        // works even off screen; the view returned is not attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The titles of the list's job rows, in order. */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only rows of view type 0 are read; rows of every other type are left out.
            if (list.getAdapter().getItemViewType(i) == 0) {
                titles.add(text(row(list, i), R.id.job_title));
            }
        }
        return titles;
    }

    /** The newest drawer item of that name, sub-items included, or null while there is none. */
    static IDrawerItem findDrawerItem(Activity activity, String name) {
        List<IDrawerItem> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), name, found);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    static IDrawerItem drawerItem(Activity activity, String name) {
        IDrawerItem item = findDrawerItem(activity, name);
        assertTrue("no drawer item " + name, item != null);
        return item;
    }

    private static void collect(View view, String name, List<IDrawerItem> found) {
        // The drawer's own RecyclerView is matched by id and not searched further; items come from
        // its FastAdapter rather than bound views, so collapsed sub-items, one level deep, are
        // found too, and names are compared after trimming.
        if (view.getId() == com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view) {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            List<IDrawerItem> items = new ArrayList<>();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                IDrawerItem item = ((com.mikepenz.fastadapter.FastAdapter<IDrawerItem>) adapter).getItem(i);
                items.add(item);
                if (item instanceof IExpandable && ((IExpandable) item).getSubItems() != null) {
                    items.addAll(((IExpandable) item).getSubItems());
                }
            }
            for (IDrawerItem item : items) {
                if (item instanceof Nameable && name.equals(((Nameable) item).getName()
                        .getText(view.getContext()).toString().trim())) {
                    found.add(item);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), name, found);
            }
        }
    }

    static void clickDrawerItem(Activity activity, String name) {
        IDrawerItem item = drawerItem(activity, name);
        ((AbstractDrawerItem) item).getOnDrawerItemClickListener().onItemClick(null, 0, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row menu's item of that title in the popup menu that the view opens. */
    static void clickMenu(View options, String title) {
        options.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is taken to be the newest window, the last in the window manager's list, and
        // its first ListView holds the entries.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(menu.getAdapter().getItem(i).toString())) {
                // Clicks position i with id i and no row view, then idles so the menu's handler
                // runs.
                menu.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static ListView findList(View view) {
        // Depth-first: the first ListView found wins, and null means the tree holds none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
