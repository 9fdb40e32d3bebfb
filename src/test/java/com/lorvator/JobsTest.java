/*
 * Robolectric tests that drive MainActivity and each screen its buttons open, checking screens,
 * dialogs, the stored wallet and the share intent. Before each test a fresh pocket.Server starts
 * on a free local port. App.server() is pointed at it through the server system property, so every
 * request goes to 127.0.0.1. open is the shared path: it builds MainActivity, waits for
 * getdata.php to fill MainActivity.id, taps a tagged button and builds the activity that the click
 * requested. Replies from Volley and Picasso are awaited by pumping the main looper.
 */
package com.lorvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvator.utils.preff;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pocket.Server;

/** The app's jobs, each from MainActivity's button, against the server stand-in in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Reassigned when messages restarts the server, so stopServer always stops the current
     * instance.
     */
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. Server state is rebuilt on each start, so
        // withdrawals in one test never change another test's balances.
        server = Server.start(0);
        // App.server() reads this property on every call, so it must be set before any activity
        // sends a request.
        System.setProperty("server", "http://127.0.0.1:" + server.getAddress().getPort() + "/pocket/");
        // Picasso.get() takes its context from PicassoProvider, so the provider is created before
        // any screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The default account for every test; per start's assertions it holds 2000 coins and code
        // ASHA50.
        signIn("asha@example.com");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Sign-in is not part of this code: it leaves the e-mail in preff. */
    static void signIn(String email) {
        preff.setString("email", email, RuntimeEnvironment.getApplication());
    }

    /** Volley and Picasso answer on the main looper: runs it until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, each advancing the looper by 100 ms and sleeping 25 ms. That gives
        // about 5 s of real time for the HTTP threads to answer and post back to the looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        // Checked once more after the loop, so a timeout fails the test here rather than at a
        // later assertion.
        assertTrue(done.getAsBoolean());
    }

    /** Starts the app, waits for the user's data, taps the home button of the screen named by tag. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(String tag) throws Exception {
        // Cleared because the static id survives from the previous open; otherwise await would
        // pass before this instance's reply arrives.
        MainActivity.id = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> MainActivity.id != null);
        main.getWindow().getDecorView().findViewWithTag(tag).performClick();
        // The click only records the intent in the shadow. The named class is then loaded and
        // built with that same intent, so its extras reach the new screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        return (T) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    static void tap(Activity screen, String word) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // Matches views whose text contains word, ignoring case, and clicks the first. If nothing
        // matches, get(0) throws IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static View row(Activity screen, int position) {
        // findViewHolderForAdapterPosition gives null for a position not laid out yet. Callers
        // therefore first await the list's child count.
        return ((RecyclerView) screen.findViewById(R.id.mainlist)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void start() throws Exception {
        // Paired by index: the screen opened by each tag must contain the view at the same index
        // in views.
        String[] tags = {"googlepay", "paytm", "income_details", "messageArea", "refer"};
        int[] views = {R.id.amount, R.id.btn_with, R.id.totalprize, R.id.mainlist, R.id.refcode};
        for (int i = 0; i < tags.length; i++) {
            Activity screen = open(tags[i]);
            assertEquals("com.lorvator." + tags[i], screen.getClass().getName());
            assertNotNull(screen.findViewById(views[i]));
        }
        String wallet = preff.getString("wallet", RuntimeEnvironment.getApplication());
        System.out.println("MainActivity holds wallet " + wallet + " and referral code " + MainActivity.id);
        // Set by getdata.php for the default account: the wallet went to preff and the code to
        // MainActivity.id.
        assertEquals("2000", wallet);
        assertEquals("ASHA50", MainActivity.id);
    }

    @Test
    public void googlePlayWithdrawal() throws Exception {
        googlepay screen = open("googlepay");
        assertEquals("2000", text(screen, R.id.wallet));
        ((EditText) screen.findViewById(R.id.amount)).setText("500");
        ((EditText) screen.findViewById(R.id.number)).setText("India");
        tap(screen, "Withdraw");
        await(() -> text(screen, R.id.error).length() > 0);
        // 500 taken from 2000 leaves 1500. The reply's message fills the error view and the new
        // balance fills the wallet view.
        assertEquals("500 coins sent to Google Play", text(screen, R.id.error));
        assertEquals("1500", text(screen, R.id.wallet));
        tap(screen, "Back");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paytmWithdrawal() throws Exception {
        paytm screen = open("paytm");
        // Choosing the second plan relabels the button to 550 coins. It also swaps backgrounds, so
        // the chosen option shows round_white and the other shows boxround.
        screen.findViewById(R.id.paytmrel2).performClick();
        assertEquals("Withdraw 550 Coins", text(screen, R.id.btn_with));
        assertEquals(R.drawable.round_white, shadowOf(screen.findViewById(R.id.paytmrel2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.boxround, shadowOf(screen.findViewById(R.id.paytmrel1).getBackground()).getCreatedFromResId());
        ((EditText) screen.findViewById(R.id.number)).setText("9876543210");
        screen.findViewById(R.id.btn_with).performClick();
        // Waits until two dialogs have been shown in this test; the latest one carries the reply's
        // message.
        await(() -> ShadowDialog.getShownDialogs().size() == 2);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("550 coins sent to Paytm", text(popup.getWindow().getDecorView(), R.id.error));
        // 2000 minus 550 is 1450.
        assertEquals("1450", text(screen, R.id.wallet));
        // The popup's image loads asynchronously, so accept is tapped only once it has arrived;
        // accept must then dismiss the popup.
        await(() -> ((ImageView) popup.findViewById(R.id.pop_img)).getDrawable() != null);
        popup.findViewById(R.id.accept).performClick();
        assertFalse(popup.isShowing());

        paytm first = open("paytm"); // no option tapped: the first one, as the button says
        ((EditText) first.findViewById(R.id.number)).setText("9876543210");
        first.findViewById(R.id.btn_with).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.error) != null);
        // Server state persists within the test, so 110 is taken from the 1450 left by the first
        // withdrawal; only the message is checked.
        assertEquals("110 coins sent to Paytm", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.error));
    }

    @Test
    public void withdrawalsRefused() throws Exception {
        signIn("ravi@example.com");
        googlepay google = open("googlepay");
        ((EditText) google.findViewById(R.id.amount)).setText("500");
        tap(google, "Withdraw");
        // With the number empty, the error appears at once, without awaiting, and no dialog opens.
        assertEquals("Fill details Carefully", text(google, R.id.error));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        ((EditText) google.findViewById(R.id.number)).setText("India");
        tap(google, "Withdraw");
        await(() -> text(google, R.id.error).length() > 0);
        // This account holds 150 coins, fewer than 500, so the server refuses and the wallet stays
        // at 150.
        assertEquals("Not enough coins", text(google, R.id.error));
        assertEquals("150", text(google, R.id.wallet));

        paytm pay = open("paytm");
        int shown = ShadowDialog.getShownDialogs().size();
        pay.findViewById(R.id.btn_with).performClick();
        // Empty fields on the paytm screen add exactly one dialog holding the message, and the
        // button stays enabled for another try.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("Fill Correct Details", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.error));
        assertTrue(pay.findViewById(R.id.btn_with).isEnabled());
    }

    @Test
    public void incomeHistory() throws Exception {
        income_details screen = open("income_details");
        // The default account has two history entries, listed newest first, so TXN1002 comes
        // before TXN1001.
        await(() -> ((RecyclerView) screen.findViewById(R.id.mainlist)).getChildCount() == 2);
        assertEquals("2000 Coins", text(screen, R.id.totalprize));
        String[][] rows = {{"250", "Google Play", "Paid", "TXN1002"}, {"110", "Paytm", "Paid", "TXN1001"}};
        int[] views = {R.id.point, R.id.type, R.id.status, R.id.tnx};
        for (int r = 0; r < rows.length; r++) {
            for (int v = 0; v < views.length; v++) {
                assertEquals(rows[r][v], text(row(screen, r), views[v]));
            }
        }
        tap(screen, "Close");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void messages() throws Exception {
        messageArea screen = open("messageArea");
        await(() -> ((RecyclerView) screen.findViewById(R.id.mainlist)).getChildCount() == 2);
        assertEquals("50", text(row(screen, 0), R.id.points));
        assertEquals("Welcome bonus for joining", text(row(screen, 0), R.id.type));
        assertEquals("Daily check-in reward", text(row(screen, 1), R.id.type));
        // The progress dialog shown while loading must be dismissed once the rows appear.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(screen, "Skip");
        assertTrue(screen.isFinishing());

        int port = server.getAddress().getPort();
        server.stop(0); // each failed request retries: one progress dialog at a time, none once loaded
        // Built directly rather than through open, because open waits for getdata.php, which
        // cannot answer while the server is stopped.
        messageArea retrying = Robolectric.buildActivity(messageArea.class).setup().get();
        int shown = ShadowDialog.getShownDialogs().size();
        // More than two new dialogs means at least three attempts, and at most one of them may be
        // showing at a time.
        await(() -> ShadowDialog.getShownDialogs().size() > shown + 2);
        assertTrue(ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count() <= 1);
        // Restarting on the same port lets the next retry, already aimed at that address, succeed.
        server = Server.start(port);
        await(() -> ((RecyclerView) retrying.findViewById(R.id.mainlist)).getChildCount() == 2);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /**
     * Returns the short link, which is the last line of the shared text. The regex requires a
     * blank line before it and a hexadecimal path.
     */
    String shareReferral(String code) throws Exception {
        refer screen = open("refer");
        assertEquals(code, text(screen, R.id.refcode));
        await(() -> ((ImageView) screen.findViewById(R.id.banner)).getDrawable() != null);
        tap(screen, "Refer");
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.matches("(?s).*\n\nhttps://app-links\\.example/[0-9a-f]+"));
        return text.substring(text.lastIndexOf('\n') + 1);
    }

    @Test
    public void referral() throws Exception {
        String asha = shareReferral("ASHA50");
        signIn("ravi@example.com");
        // Each account has its own code, and the link shared for it must differ too.
        assertNotEquals(asha, shareReferral("RAVI77"));
    }
}
