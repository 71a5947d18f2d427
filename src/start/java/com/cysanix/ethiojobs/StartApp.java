/*
 * Starts the local job site, launches the main activity under Robolectric, and pumps the main
 * looper until the job list has rows or 30 seconds pass. It then prints the toolbar title, the
 * list label and each laid-out job row, and draws the window into a PNG. The site is stopped
 * whatever happens.
 */
package com.cysanix.ethiojobs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.cysanix.ethiojobs.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start on its host here, Robolectric: the manifest's Application and launcher activity,
 * with the job-site replacement beside it (-Djobsite.data=FILE for another jobs file). Prints what
 * the main screen shows and saves target/start-screenshot.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        JobSiteProcess.start(System.getProperty("jobsite.data", JobSiteProcess.DEFAULT_DATA));
        try {
            // Runs the lifecycle-process initializer as the manifest's provider would on a device,
            // so ProcessLifecycleOwner is ready before the activity starts.
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.job_list_recycler_view);
            long deadline = System.currentTimeMillis() + 30_000;
            // Idling runs results posted to the main thread, and the sleep gives background loads
            // time; reaching the deadline does not fail, and the output then shows whatever is on
            // screen.
            while ((list.getAdapter() == null || list.getChildCount() == 0) && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            System.out.println("Toolbar: " + activity.getTitle());
            System.out.println("List: " + ((TextView) activity.findViewById(R.id.job_category_tv)).getText());
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.job_title);
                TextView company = list.getChildAt(i).findViewById(R.id.job_company);
                // Rows without a job_title view, such as other row types, are skipped; a row with
                // a title is expected to have a company view too.
                if (title != null) {
                    System.out.println("  " + title.getText() + " | " + company.getText());
                }
            }

            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; native graphics mode makes draw
            // render real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start-screenshot.png");
        } finally {
            // Runs even when setup or waiting throws, so the site process does not outlive the
            // run.
            JobSiteProcess.stop();
        }
    }
}
