/*
 * Robolectric tests that launch the app's launcher activity and drive it the way a player would,
 * through its buttons, the back key and the dialogs LdSdkManger shows for login, charging and
 * exit. Results are checked through messages logged under the ralvenorPlatform tag, toasts, dialog
 * text and listener calls recorded by listen. setUp gives each test a fresh platform singleton and
 * an unpaid billing flag, and installs a security manager that turns System.exit into a
 * SecurityException, so exit paths can be asserted without ending the test JVM; tearDown restores
 * the previous manager.
 */
package com.ralvenor.channel.leidian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ld.sdk.LdSdkManger;
import com.ralvenor.channel.leidian.GameSdk;
import com.ralvenor.channel.leidian.R;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.platform.TZGamePlatform;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The manager in place before the test, put back in tearDown so the exit trap does not outlive
     * the test.
     */
    private SecurityManager securityManager;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        // one platform a process: each test starts the app afresh
        Field instance = TZGamePlatform.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The billing flag is static, so a test that set it paid would otherwise turn later tests'
        // payments into successes.
        LdSdkManger.setBillingPaid(false);
        securityManager = System.getSecurityManager();
        // Only checkExit refuses; the permission checks are overridden to allow everything, since
        // the default ones consult the access policy and could block the runner itself.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // assertExits matches this text, so System.exit(0) must produce exactly "exit 0".
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
    }

    @After
    public void tearDown() {
        System.setSecurityManager(securityManager);
    }

    /** Starts the launcher as Android would, from the manifest's launch intent. */
    private MainActivity start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails here if the manifest's launcher is not MainActivity; setup runs create through
        // resume, so the platform's init has already run when this returns.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /**
     * Joins every message logged under the LogUtils tag since the test began, one per line; a test
     * that needs one call's output clears ShadowLog first.
     */
    private static String log() {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ralvenorPlatform")) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    /**
     * Returns the most recently shown dialog, not necessarily one from this click, so null means
     * no dialog has appeared in this test at all.
     */
    private static AlertDialog click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static AlertDialog answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs what the button's handler posted to the main looper, such as toasts, callbacks and
        // follow-up dialogs, before the caller inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Passes only when the action reaches System.exit(0) and Process.killProcess was called for
     * this pid; the AssertionError from fail is not caught here.
     */
    private static void assertExits(Runnable action) {
        try {
            action.run();
            fail("the process did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        }
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** Initialises the platform again with a listener that records each call it gets. */
    private static List<String> listen(Activity activity) {
        List<String> results = new ArrayList<>();
        // Calling init again swaps in a proxy listener that records each call as name plus
        // arguments, for example onLoginResult[0, ...]; returning null suits the void methods, and
        // the first entry is this init's own result.
        TZGamePlatform.getInstance().init(activity, null, (TZGameGlobalListener) Proxy.newProxyInstance(
                MainActivityTest.class.getClassLoader(), new Class<?>[]{TZGameGlobalListener.class},
                (proxy, method, args) -> {
                    results.add(method.getName() + Arrays.toString(args));
                    return null;
                }));
        return results;
    }

    @Test
    public void startsWithAllViewsAndInitSucceeds() throws Exception {
        MainActivity activity = start();
        for (int id : new int[]{R.id.btn_login, R.id.btn_log_out, R.id.edit_text, R.id.btn_pay,
                R.id.create_role_btn, R.id.role_upgrade_btn, R.id.btn_cfg, R.id.btn_kfsd}) {
            TextView view = activity.findViewById(id);
            System.out.println("MainActivity view " + activity.getResources().getResourceEntryName(id) + ": " + view.getText());
            assertFalse(view.getText().toString().isEmpty());
        }
        assertTrue(log().contains("初始化成功"));
        assertTrue(click(activity, R.id.btn_login).isShowing());
    }

    @Test
    public void initWithoutAppIdFailsAndBlocksLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Must happen before start, because init reads the manifest meta-data during activity
        // creation; without this entry init gets an empty app id and fails.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("APP_SECRET_ID");
        MainActivity activity = start();
        assertTrue(log().contains("初始化失败: app id is empty"));
        // After a failed init, login shows no dialog, only a toast.
        assertEquals(null, click(activity, R.id.btn_login));
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginGivesUidThatSignsTheOrder() throws Exception {
        MainActivity activity = start();
        AlertDialog login = click(activity, R.id.btn_login);
        ((EditText) shadowOf(login).getView()).setText("player1");
        answer(login, AlertDialog.BUTTON_POSITIVE);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        Matcher uid = Pattern.compile("\"uid\":\"(\\d+)\"").matcher(log());
        assertTrue(uid.find());

        click(activity, R.id.btn_pay);
        // The pay request carries the uid from login as open_id.
        assertTrue(log().contains("&open_id=" + uid.group(1) + "&"));

        List<String> results = listen(activity);
        AlertDialog empty = click(activity, R.id.btn_login);
        // The same dialog stays latest, showing that an empty account fails without opening a new
        // one.
        assertSame(empty, answer(empty, AlertDialog.BUTTON_POSITIVE));
        assertEquals("[onInitResult[1, 初始化成功], onLoginResult[0, 登录失败, desc: account is empty]]", results.toString());
    }

    @Test
    public void switchAccountAndLogoutOpenLoginAgainAndLoginViewExits() throws Exception {
        MainActivity activity = start();
        AlertDialog login = click(activity, R.id.btn_login);
        // Switching account clears the open id and signals logout, which the app answers with a
        // fresh login dialog.
        AlertDialog switched = answer(login, AlertDialog.BUTTON_NEUTRAL);
        assertNotSame(login, switched);
        assertEquals("登录", shadowOf(switched).getTitle());
        AlertDialog again = click(activity, R.id.btn_log_out);
        assertNotSame(switched, again);
        assertEquals("登录", shadowOf(again).getTitle());
        // The negative button is exit game, which must finish the activity and end the process.
        assertExits(() -> answer(again, AlertDialog.BUTTON_NEGATIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void createRoleAndEnterGameReportOnlyARole() throws Exception {
        MainActivity activity = start();
        click(activity, R.id.create_role_btn);
        assertTrue(log().contains("上报角色数据, code(0) desc:role 1225883 (一台芳辉, level 3) on server 310, vip 13, money 3000"));

        // A fresh channel given a map with no role data must log only this one line; clearing
        // first leaves just that message in log().
        GameSdk channel = new GameSdk();
        channel.onCreate(activity, null);
        Map<String, Object> noRole = new HashMap<>();
        noRole.put("server_id", 310);
        ShadowLog.clear();
        channel.enterGame(noRole);
        assertEquals("没有角色数据不用调用\n", log());
    }

    @Test
    public void payShowsTheOrderAndAnswersUnpaidCancelledOrPaid() throws Exception {
        MainActivity activity = start();
        ((EditText) activity.findViewById(R.id.edit_text)).setText("");
        // An empty amount gives a toast instead of the charge dialog.
        assertEquals(null, click(activity, R.id.btn_pay));
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edit_text)).setText("30");
        AlertDialog charge = click(activity, R.id.btn_pay);
        // Captures the order id from the logged pay request so the dialog text and outcomes can be
        // matched to it.
        Matcher order = Pattern.compile("order_id=(\\d+)&price=30&").matcher(log());
        assertTrue(order.find());
        assertEquals("订单号: " + order.group(1) + "\n商品: 8号电池\n金额: 30", shadowOf(charge).getMessage());
        answer(charge, AlertDialog.BUTTON_POSITIVE);
        // Billing answers unpaid by default, which gives a pay failure.
        assertTrue(log().contains("支付失败, desc:order " + order.group(1) + " unpaid"));

        answer(click(activity, R.id.btn_pay), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(log().contains("用户取消支付"));

        LdSdkManger.setBillingPaid(true);
        answer(click(activity, R.id.btn_pay), AlertDialog.BUTTON_POSITIVE);
        assertTrue(log().contains("支付成功, uid:"));

        List<String> results = listen(activity);
        // Text that is not JSON passes through the platform unchanged, and the channel then
        // reports a failed payment.
        TZGamePlatform.getInstance().pay(activity, "order 1");
        assertEquals("[onInitResult[1, 初始化成功], onPayResult[0, payDataObj or payParam is null]]", results.toString());
    }

    @Test
    public void backKeyAsksToExitAndConfirmEndsTheProcess() throws Exception {
        MainActivity activity = start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        // Cancel on the exit dialog keeps the activity running.
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗?", shadowOf(exit).getMessage());
        assertExits(() -> answer(exit, AlertDialog.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }
}
