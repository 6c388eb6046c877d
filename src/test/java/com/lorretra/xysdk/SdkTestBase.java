/*
 * Shared Robolectric setup for the SDK tests. Before each test it starts the in-process SdkServer,
 * points PayApi at it, and builds an Activity whose instance and context it stores in AppState's
 * static fields. After each test it stops the server. Subclasses attach fragments with show, wait
 * for asynchronous results with waitFor, which pumps the main looper, and read views through the
 * text, tagged and shown helpers.
 */
package com.lorretra.xysdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.xysdk.core.AppState;
import com.lorretra.xysdk.core.PayApi;
import com.lorretra.xysdk.stub.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Does the host's part: the stand-in server in-process, an Activity and AppState as a game sets them. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    protected Activity activity;

    @Before
    public void startHost() {
        server = new SdkServer(Paths.get("stubs"));
        // Port 0 makes the OS pick a free port, which start returns, so the URL is only known
        // here. PayApi.baseUrl must be set before any fragment is shown, or its requests miss this
        // server.
        PayApi.baseUrl = "http://localhost:" + server.start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AppState is set through static fields, so each test overwrites whatever Activity the
        // previous test left there.
        AppState.activity = activity;
        AppState.currentActivity = activity;
        AppState.appContext = activity.getApplicationContext();
        AppState.phoneNumber = "13812345678";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected <T extends Fragment> T show(T fragment) {
        // commitNow runs the transaction synchronously, so the fragment's view already exists
        // under the content root when show returns.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) {
        // 500 rounds of idle plus a 20 ms sleep bound the wait at about 10 s. The sleep gives the
        // server's worker threads real time to answer between looper passes.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 10 s");
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the child whose tag is the given view_tag_* string. */
    protected static String tagged(View root, int tagId) {
        // findViewWithTag matches by equals against the resolved string, so the tag must be
        // exactly that string. A missing view gives null and then a NullPointerException here.
        return ((TextView) root.findViewWithTag(root.getResources().getString(tagId))).getText().toString();
    }

    protected static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
