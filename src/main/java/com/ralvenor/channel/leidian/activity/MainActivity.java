/*
 * Demo host activity that drives a channel SDK through the TZGamePlatform singleton: it forwards
 * each lifecycle callback, initializes the platform with a listener and maps buttons to login,
 * logout, role reports, payment and event calls. The listener's onInitResult sets isInitSuccess,
 * which gates login and pay, and onLoginResult stores the uid as userId, which later goes into the
 * role and pay payloads. Pay builds a JSON order carrying an MD5 signature over selected fields.
 * The back key defers to the platform's exit dialog when the platform has one, otherwise a local
 * confirmation dialog is shown.
 */
package com.ralvenor.channel.leidian.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvenor.channel.leidian.R;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
    public Button btnkf;
    public Button btnLogOut;
    private Button btnLogin;
    private Button btnPay;
    private Button createRoleBtn;
    private Button roleGradeUpBtn;
    private EditText pay_edt;
    private Button btnCfg;
    /**
     * Set only by onInitResult; login and pay are refused while it is false, which includes the
     * time before the asynchronous init answers.
     */
    private boolean isInitSuccess = false;
    /**
     * Filled from the login JSON's "uid" with optLong, so a non-numeric uid gives 0; stays 0 until
     * a successful login.
     */
    private long userId;
    private Button btnEnter;
    private Button btnLoadNewPlugin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The platform receives onCreate before init, so it already has this activity when
        // initialization starts.
        TZGamePlatform.getInstance().onCreate(this, savedInstanceState);
        // Passes null params; the listener's methods run whenever the platform reports back.
        TZGamePlatform.getInstance().init(this, null, new TZGameGlobalListener() {
            @Override
            public void onInitResult(int code, String msg) {
                if (code == 1) {
                    isInitSuccess = true;
                } else {
                    isInitSuccess = false;
                }
            }

            @Override
            public void onLoginResult(int code, String msg) {
                if (code == 1) {
                    LogUtils.d("onLoginResult msg:" + msg);
                    Toast.makeText(MainActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

                    try {
                        JSONObject json = new JSONObject(msg);
                        // The token is read but not stored; a msg that is not valid JSON is
                        // rethrown as a RuntimeException.
                        userId = json.optLong("uid");
                        json.optString("token");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void onPayResult(int code, String msg) {

            }

            @Override
            public void onLogOut() {
                // After a logout the login view is opened again at once, so a switch-account
                // action loops straight back to login.
                TZGamePlatform.getInstance().login(MainActivity.this);
            }

            @Override
            public void doExitGame() {
                LogUtils.d("MainActivity doExitGame");

            }
        });
        initView();
    }


    /**
     * Binds the eight buttons and the amount field to this activity as click listener; onClick
     * tells them apart by reference.
     */
    private void initView() {
        btnLogin = findViewById(R.id.btn_login);
        btnPay = findViewById(R.id.btn_pay);
        createRoleBtn = findViewById(R.id.create_role_btn);
        roleGradeUpBtn = findViewById(R.id.role_upgrade_btn);
        btnLogOut = findViewById(R.id.btn_log_out);
        pay_edt = findViewById(R.id.edit_text);
        btnCfg = findViewById(R.id.btn_cfg);
        btnkf = findViewById(R.id.btn_kfsd);

        btnLogin.setOnClickListener(this);
        btnLogOut.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        createRoleBtn.setOnClickListener(this);
        roleGradeUpBtn.setOnClickListener(this);
        btnCfg.setOnClickListener(this);
        btnkf.setOnClickListener(this);


    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is reapplied each time the window regains focus, since the system can
        // clear these flags, for example after a dialog or a swipe.
        hideNavigationBarStatusBar(hasFocus);
    }

    /**
     * 隐藏状态栏和底部导航栏
     *
     * @param hasFocus
     */
    public void hideNavigationBarStatusBar(boolean hasFocus) {
        if (hasFocus) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            // Hides both the status bar and the navigation bar and lays content out behind them;
            // the sticky flag lets a swipe reveal the bars briefly before they hide again.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(option);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        TZGamePlatform.getInstance().onStart(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        TZGamePlatform.getInstance().onRestart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TZGamePlatform.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TZGamePlatform.getInstance().onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TZGamePlatform.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TZGamePlatform.getInstance().onDestroy(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TZGamePlatform.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TZGamePlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TZGamePlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The platform's own exit dialog is preferred; the local dialog below only
                // finishes this activity and leaves the process alive.
                if (TZGamePlatform.getInstance().hasExitGameDialog()) {
                    TZGamePlatform.getInstance().showExitGameDialog(this);
                } else {
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("是否退出游戏？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            MainActivity.this.finish();
                        }
                    }).create().show();
                }
                break;
            case KeyEvent.KEYCODE_HOME:
                break;
        }
        // super.onKeyDown is never called, so the default back action does not run here; false
        // reports the key as not consumed.
        return false;
    }

    @Override
    public void onClick(View view) {

        if (view == btnLogin) {
            if (!isInitSuccess) {
                Toast.makeText(this, "初始化失败", Toast.LENGTH_SHORT).show();
                return;
            }
            TZGamePlatform.getInstance().login(this);
        } else if (view == btnLogOut) {
            TZGamePlatform.getInstance().logout(this);
        } else if (view == createRoleBtn) {
            // Sample role data: server_id is an Integer and has_gold a String, and GameSdk's
            // doReport turns both into strings with String.valueOf.
            Map<String, Object> data = new HashMap<>();
            data.put("uid", userId);
            data.put("server_id", 310);
            data.put("server_name", "测试服1");
            data.put("role_id", "1225883");
            data.put("role_name", "一台芳辉");
            data.put("role_level", "3");
            data.put("party_name", "");
            data.put("game_name", "");
            data.put("role_type", "战士");
            data.put("vip_level", "13");
            data.put("game_money", 999);
            data.put("create_role_time", 1616136064L);
            data.put("level_up_role_time", 1616136064L);
            data.put("has_gold", "3000");
            TZGamePlatform.getInstance().createRole(data);
        } else if (view == roleGradeUpBtn) {
            Map<String, Object> data = new HashMap<>();
            data.put("uid", userId);
            data.put("server_id", 310);
            data.put("server_name", "测试服1");
            data.put("role_id", "1225883");
            data.put("role_name", "一台芳辉");
            data.put("role_level", "3");
            data.put("party_name", "");
            data.put("game_name", "");
            data.put("role_type", "战士");
            data.put("vip_level", "13");
            data.put("game_money", 999);
            data.put("create_role_time", 1616136064L);
            data.put("level_up_role_time", 1616136064L);
            data.put("has_gold", "3000");
            // Uses the same sample map as the create-role button.
            TZGamePlatform.getInstance().roleUpGrade(data);
        } else if (view == btnPay) {
            if (!isInitSuccess) {
                Toast.makeText(this, "初始化失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Empty or non-numeric input makes parseInt throw, which shows a toast and stops the
            // order.
            int price;//充值价格
            try {
                price = Integer.parseInt(pay_edt.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                return;
            }
            // The current time in milliseconds serves as the order id.
            long order_id = System.currentTimeMillis();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("open_id", userId);
                jsonObject.put("order_id", order_id);
                jsonObject.put("price", price);
                jsonObject.put("goods_id", 52);
                jsonObject.put("goods_desc", "买电池送空调");
                jsonObject.put("goods_name", "8号电池");
                jsonObject.put("buy_num", 1);
                jsonObject.put("level", 123);
                jsonObject.put("role_id", "19283");
                jsonObject.put("role_name", "天纵一枝花");
                jsonObject.put("server_id", 34435);
                jsonObject.put("server_name", "test");
                jsonObject.put("fv", 1000);
                jsonObject.put("onlineSecond", 1827838);
                jsonObject.put("vip", 0);

                // the signing key is appended after the parameters and kept out of the log
                String result = "buy_num=" + 1 + "&goods_id=" + 52 + "&open_id=" + userId + "&order_id=" + order_id + "&price=" + price + "&role_id=" + 19283 + "&server_id=" + 34435;
                // The signed text lists keys alphabetically as key=value pairs joined by &, for
                // example
                // buy_num=1&goods_id=52&open_id=0&order_id=...&price=6&role_id=19283&server_id=34435;
                // the key is appended, the result MD5-hashed and hex-encoded by toHexString, and
                // getBytes uses the platform's default charset.
                String sign = toHexString(MessageDigest.getInstance("MD5").digest((result + "YOUR_HTTP_KEY").getBytes()));
                jsonObject.put("sign", sign);
                Log.i("ralvenorPlatform", "支付签名字符串:" + result);
                Log.i("ralvenorPlatform", "支付签名结果：" + sign);
                // The order travels as a JSON string carrying these top-level fields plus sign.
                TZGamePlatform.getInstance().pay(this, jsonObject.toString());
            } catch (JSONException | NoSuchAlgorithmException e) {

            }
        } else if (view == btnCfg) {
            // Events are JSON strings with sdk_action and sdk_params, handed unchanged to tzEvent
            // for the platform to interpret.
            String event = "{\"sdk_action\": \"openWJX\",\"sdk_params\": {" +
                    "\"target_id\": 562469720534473972," +
                    "\"target_type\": 1," +
                    "\"target_args\":\"\"" +
                    " }}";
            TZGamePlatform.getInstance().tzEvent(event);
        } else if (view == btnkf) {
            String event = "{\n" +
                    "\t\"sdk_action\": \"openKeFu\",\n" +
                    "\t\"sdk_params\": {\n" +
                    "\t\t\"target_id\": 2,\n" +
                    "\t\t\"target_type\": 2,\n" +
                    "\t\t\"target_args\": \"\"\n" +
                    "\t}\n" +
                    "}";
            TZGamePlatform.getInstance().tzEvent(event);
        }

    }

    /**
     * Copies an asset to a file path in 1024-byte chunks, stopping when read returns 0 or -1;
     * FileOutputStream creates or overwrites the target, and an IOException is only printed.
     */
    private void copyFileFromAssets(String assetFileName, String targetFilePath) {
        try {
            // 获取assets管理器
            AssetManager assetManager = getAssets();

            // 打开指定文件的 InputStream
            InputStream inputStream = assetManager.open(assetFileName);

            // 创建目标文件
            File targetFile = new File(targetFilePath);

            // 创建 FileOutputStream 以写入文件内容
            FileOutputStream outputStream = new FileOutputStream(targetFile);

            // 读取并写入文件内容
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }

            // 关闭流
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Masks each byte with 255 so negatives become 0 to 255, writes it in base 16 and pads single
     * digits; byte -1 becomes 255 and "ff", byte 10 becomes "a" and "0a". The output is twice the
     * input length, so 32 characters for a 16-byte MD5 digest.
     */
    private static String toHexString(byte[] keyData) {
        int expectedStringLen = keyData.length * 2;
        StringBuilder sb = new StringBuilder(expectedStringLen);

        for (int i = 0; i < keyData.length; ++i) {
            String hexStr = Integer.toString(keyData[i] & 255, 16);
            if (hexStr.length() == 1) {
                hexStr = "0" + hexStr;
            }

            sb.append(hexStr);
        }

        return sb.toString();
    }
}
