/*
 * The start: the real Application and the launcher activity under Robolectric, with the
 * YouTube stand-in serving the web. The splash fetches the key and, after 4 s, opens
 * MainActivity; a picture of the screen it reaches is written to target/main-screen.png.
 */
package com.norrano.player;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrano.player.main.AppContext;
import com.norrano.player.main.MainActivity;
import com.norrano.player.main.SplashActivity;
import com.norrano.player.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.YoutubeStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    @Test
    public void splashFetchesKeyAndOpensMainActivityWithItsTabs() throws Exception {
        // These AppHost steps run before the splash is built, because setup() already runs its
        // onCreate and the rest of its start.
        AppHost.pointAppAtStandIn();
        AppHost.signPackage();
        AppHost.registerLoadingService();
        // Robolectric creates the application class named in the manifest, so the test checks that
        // this is the app's own AppContext.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Enter Norrano Player",
                ((TextView) splash.findViewById(R.id.enetr_text)).getText().toString());
        // No ad shows here, so the enter button stays hidden and the timer alone moves on.
        assertEquals(View.GONE, splash.findViewById(R.id.enter_btn_ll).getVisibility());
        AppHost.waitFor(() -> YoutubeStandIn.API_KEY.equals(AppConstants.youtubeApiKey));

        // The main looper is paused under Robolectric, so idleFor moves its clock forward 4
        // seconds. Only then do the delayed posts due by that time run, such as the splash timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // getNextStartedActivity also removes the intent it returns, so a second call would not
        // see it again.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building MainActivity with the splash's own intent gives it the same extras it would get
        // on a device.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        android.support.design.widget.TabLayout tabs = main.findViewById(R.id.main_tabs);
        assertEquals(4, tabs.getTabCount());
        RecyclerView topList = main.findViewById(R.id.top_recycler_view);
        // Waiting for more than five rows ensures the screenshot shows a filled list and not an
        // empty one.
        AppHost.waitFor(() -> topList.getAdapter() != null && topList.getAdapter().getItemCount() > 5);

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() {
        AppHost.pointAppAtStandIn();
        AppHost.signPackage();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is backed out and taken through pause, stop and destroy before its 4-second
        // timer is due.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // Five seconds passes the 4-second timer, so any start it would still make has had time to
        // run. A null result then means nothing was opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }
}
